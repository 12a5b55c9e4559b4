/*
 * Reveals lottery prizes as reel animations end. onStop compares the stopped action, by reference,
 * with the layer's eight awardActions. On the first match it gives that slot's sprite the texture
 * for the prize type at awardIndex and shows a label with the count and a unit text, or a fixed
 * one-card text for type 6. When the layer's finishAction stops, it calls one of two layer
 * methods, chosen by the continuous flag and selectedIndex.
 */
package com.garrato;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;

final class LotteryActionCallback implements Action.Callback {
	/**
	 * Layer whose awardActions, awardSprites, awardLabels and awardUnits arrays onStop reads and
	 * writes.
	 */
	final LotteryLayer layer;
	/**
	 * Compared with ==, so this must be the very object held in awardActions or finishAction, or
	 * onStop changes nothing.
	 */
	IntervalAction action;
	/**
	 * Index into KaKa.awardInfo's awardTypes and awardCounts for the prize this reel shows.
	 */
	int awardIndex;
	public LotteryActionCallback (LotteryLayer lotteryLayer , IntervalAction intervalAction , int index) {
		layer=lotteryLayer;
		action=intervalAction;
		awardIndex=index;
	}

	/**
	 * Start and update need no work; everything happens when the action stops.
	 */
	public final void onStart (int m) {}

	public final void onStop (int m) {
		// Slots are tried in order 0 to 7, and each branch repeats the same steps with its own
		// index.
		if (layer.awardActions[0]==action) {
			// The texture path holds the prize type: type 3 loads LotteryLayer/award_3.png.
			layer.awardSprites[0].setTexture (MainActivity.loadTexture (String.format ("LotteryLayer/award_%d.png" , KaKa.awardInfo.awardTypes[awardIndex])));
			// Type 6 always reads 1 张, whatever its count; other types show the count followed by
			// awardUnits[type], so a count of 50 of type 2 shows "50" plus awardUnits[2], and
			// awardUnits needs an entry for every type that occurs.
			if (KaKa.awardInfo.awardTypes[awardIndex]==6) 
				layer.awardLabels[0].setText ("1 张");
			else 
				layer.awardLabels[0].setText (new StringBuilder (String.valueOf (KaKa.awardInfo.awardCounts[awardIndex])).append (layer.awardUnits[KaKa.awardInfo.awardTypes[awardIndex]]).toString ());
			// The label is made visible only here, after its text is set.
			layer.awardLabels[0].setVisible (true);
		} else if (layer.awardActions[1]==action) {
			layer.awardSprites[1].setTexture (MainActivity.loadTexture (String.format ("LotteryLayer/award_%d.png" , KaKa.awardInfo.awardTypes[awardIndex])));
			if (KaKa.awardInfo.awardTypes[awardIndex]==6) 
				layer.awardLabels[1].setText ("1 张");
			else 
				layer.awardLabels[1].setText (new StringBuilder (String.valueOf (KaKa.awardInfo.awardCounts[awardIndex])).append (layer.awardUnits[KaKa.awardInfo.awardTypes[awardIndex]]).toString ());
			layer.awardLabels[1].setVisible (true);
		} else if (layer.awardActions[2]==action) {
			layer.awardSprites[2].setTexture (MainActivity.loadTexture (String.format ("LotteryLayer/award_%d.png" , KaKa.awardInfo.awardTypes[awardIndex])));
			if (KaKa.awardInfo.awardTypes[awardIndex]==6) 
				layer.awardLabels[2].setText ("1 张");
			else 
				layer.awardLabels[2].setText (new StringBuilder (String.valueOf (KaKa.awardInfo.awardCounts[awardIndex])).append (layer.awardUnits[KaKa.awardInfo.awardTypes[awardIndex]]).toString ());
			layer.awardLabels[2].setVisible (true);
		} else if (layer.awardActions[3]==action) {
			layer.awardSprites[3].setTexture (MainActivity.loadTexture (String.format ("LotteryLayer/award_%d.png" , KaKa.awardInfo.awardTypes[awardIndex])));
			if (KaKa.awardInfo.awardTypes[awardIndex]==6) 
				layer.awardLabels[3].setText ("1 张");
			else 
				layer.awardLabels[3].setText (new StringBuilder (String.valueOf (KaKa.awardInfo.awardCounts[awardIndex])).append (layer.awardUnits[KaKa.awardInfo.awardTypes[awardIndex]]).toString ());
			layer.awardLabels[3].setVisible (true);
		} else if (layer.awardActions[4]==action) {
			layer.awardSprites[4].setTexture (MainActivity.loadTexture (String.format ("LotteryLayer/award_%d.png" , KaKa.awardInfo.awardTypes[awardIndex])));
			if (KaKa.awardInfo.awardTypes[awardIndex]==6) 
				layer.awardLabels[4].setText ("1 张");
			else 
				layer.awardLabels[4].setText (new StringBuilder (String.valueOf (KaKa.awardInfo.awardCounts[awardIndex])).append (layer.awardUnits[KaKa.awardInfo.awardTypes[awardIndex]]).toString ());
			layer.awardLabels[4].setVisible (true);
		} else if (layer.awardActions[5]==action) {
			layer.awardSprites[5].setTexture (MainActivity.loadTexture (String.format ("LotteryLayer/award_%d.png" , KaKa.awardInfo.awardTypes[awardIndex])));
			if (KaKa.awardInfo.awardTypes[awardIndex]==6) 
				layer.awardLabels[5].setText ("1 张");
			else 
				layer.awardLabels[5].setText (new StringBuilder (String.valueOf (KaKa.awardInfo.awardCounts[awardIndex])).append (layer.awardUnits[KaKa.awardInfo.awardTypes[awardIndex]]).toString ());
			layer.awardLabels[5].setVisible (true);
		} else if (layer.awardActions[6]==action) {
			layer.awardSprites[6].setTexture (MainActivity.loadTexture (String.format ("LotteryLayer/award_%d.png" , KaKa.awardInfo.awardTypes[awardIndex])));
			if (KaKa.awardInfo.awardTypes[awardIndex]==6) 
				layer.awardLabels[6].setText ("1 张");
			else 
				layer.awardLabels[6].setText (new StringBuilder (String.valueOf (KaKa.awardInfo.awardCounts[awardIndex])).append (layer.awardUnits[KaKa.awardInfo.awardTypes[awardIndex]]).toString ());
			layer.awardLabels[6].setVisible (true);
		} else if (layer.awardActions[7]==action) {
			layer.awardSprites[7].setTexture (MainActivity.loadTexture (String.format ("LotteryLayer/award_%d.png" , KaKa.awardInfo.awardTypes[awardIndex])));
			if (KaKa.awardInfo.awardTypes[awardIndex]==6) 
				layer.awardLabels[7].setText ("1 张");
			else 
				layer.awardLabels[7].setText (new StringBuilder (String.valueOf (KaKa.awardInfo.awardCounts[awardIndex])).append (layer.awardUnits[KaKa.awardInfo.awardTypes[awardIndex]]).toString ());
			layer.awardLabels[7].setVisible (true);
		} else if (layer.finishAction==action) {
			if (layer.continuous) {
				// In continuous mode with no selection (-1), access$2200 runs; every other case
				// runs access$2300.
				if (layer.selectedIndex==-1) 
					LotteryLayer.access$2200 (layer);
				else 
					LotteryLayer.access$2300 (layer);
			} else 
				LotteryLayer.access$2300 (layer);
		}
	}

	/**
	 * Progress ticks are ignored.
	 */
	public final void onUpdate (int t , float f) {}
	
}

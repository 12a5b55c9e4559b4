/*
 * Adapter for the bargain list that draws rows from CardBargain's static arrays: buyInfos when
 * isBuyList is set, sellInfos otherwise. Each getView inflates a fresh row, binds its views into a
 * CardBargainListHolder, places every view at absolute scaled coordinates and fills it from the
 * entry at that position. It then hands the row to setupBuyItem or setupSellItem on the bargain.
 * Flipping isBuyList or replacing an array changes both the count and the content, so the list
 * needs a refresh after either.
 */
package com.garrato;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class CardListAdapter extends BaseAdapter {

    final CardBargain cardBargain;

    /**
     * Built once from the constructor's context and used for every row.
     */
    private LayoutInflater inflater;

    public CardListAdapter(CardBargain bargain, Context context) {
        cardBargain = bargain;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Reads the static flag and arrays on each call; getView reads the same flag and must find
        // the same array, or its indexing can run past the array's end.
        return CardBargain.isBuyList ? CardBargain.buyInfos.length : CardBargain.sellInfos.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position; row data is reached by index into CardBargain's arrays, not
        // through this method.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertview, ViewGroup viewgroup) {
        // The passed-in convertview is replaced, not reused: every call inflates a new row without
        // a parent and builds a new holder, so each row is laid out and filled from scratch.
        convertview = inflater.inflate(R.layout.card_bargain_list_style, null);
        CardBargainListHolder listholder = new CardBargainListHolder(cardBargain);
        listholder.background = (ImageView) convertview.findViewById(R.id.layout_bg);
        listholder.roleImage = (ImageView) convertview.findViewById(R.id.card_bargain_list_role);
        listholder.dbSnImage = (ImageView) convertview.findViewById(R.id.card_bargain_list_card_db_sn);
        listholder.powerIcon = (ImageView) convertview.findViewById(R.id.card_bargain_power_icon);
        listholder.powerText = (TextView) convertview.findViewById(R.id.card_bargain_list_card_power);
        listholder.damageIcon = (ImageView) convertview.findViewById(R.id.card_bargain_damage_icon);
        listholder.damageText = (TextView) convertview.findViewById(R.id.card_bargain_list_card_damage);
        listholder.levelImage = (ImageView) convertview.findViewById(R.id.card_bargain_list_card_level);
        listholder.progressBg = (ImageView) convertview.findViewById(R.id.progress_bg);
        listholder.progressImage = (ImageView) convertview.findViewById(R.id.progress);
        listholder.purseImage = (ImageView) convertview.findViewById(R.id.card_bargain_list_purse);
        listholder.buyValueText = (TextView) convertview.findViewById(R.id.card_bargain_list_card_buy_value);
        listholder.joinButton = (Button) convertview.findViewById(R.id.btn_join_card_group);
        listholder.quitButton = (Button) convertview.findViewById(R.id.btn_quit_card_group);
        listholder.sellButton = (Button) convertview.findViewById(R.id.btn_sell);
        listholder.goldIcon = (ImageView) convertview.findViewById(R.id.card_bargain_list_gold_icon);
        listholder.sellValueText = (TextView) convertview.findViewById(R.id.card_bargain_list_card_sell_value);
        listholder.sellerNameText = (TextView) convertview.findViewById(R.id.card_bargain_list_card_sell_username);
        listholder.buyButton = (Button) convertview.findViewById(R.id.btn_buy);
        listholder.leadImage = (ImageView) convertview.findViewById(R.id.card_bargain_list_lead);
        convertview.setTag(listholder);
        // Both lists use one rule for the backdrop: a highlighted entry gets highlightBgBitmap and
        // any other gets normalBgBitmap, sized to that bitmap and placed at the row's origin.
        if (CardBargain.isBuyList) {
            if (CardBargain.buyInfos[position].highlighted) {
                KaKa.setAbsoluteLayoutParams(listholder.background, KaKa.getBitmapWidth(CardBargain.highlightBgBitmap), KaKa.getBitmapHeight(CardBargain.highlightBgBitmap), 0, 0);
                listholder.background.setBackgroundDrawable(KaKa.toDrawable(CardBargain.highlightBgBitmap));
            } else {
                KaKa.setAbsoluteLayoutParams(listholder.background, KaKa.getBitmapWidth(CardBargain.normalBgBitmap), KaKa.getBitmapHeight(CardBargain.normalBgBitmap), 0, 0);
                listholder.background.setBackgroundDrawable(KaKa.toDrawable(CardBargain.normalBgBitmap));
            }
        } else if (CardBargain.sellInfos[position].highlighted) {
            KaKa.setAbsoluteLayoutParams(listholder.background, KaKa.getBitmapWidth(CardBargain.highlightBgBitmap), KaKa.getBitmapHeight(CardBargain.highlightBgBitmap), 0, 0);
            listholder.background.setBackgroundDrawable(KaKa.toDrawable(CardBargain.highlightBgBitmap));
        } else {
            KaKa.setAbsoluteLayoutParams(listholder.background, KaKa.getBitmapWidth(CardBargain.normalBgBitmap), KaKa.getBitmapHeight(CardBargain.normalBgBitmap), 0, 0);
            listholder.background.setBackgroundDrawable(KaKa.toDrawable(CardBargain.normalBgBitmap));
        }
        // From here on, sizes come from each bitmap via KaKa.getBitmapWidth and getBitmapHeight,
        // while offsets go through KaKa.scaleX and scaleY. The role image, for example, takes
        // roleBitmap's size at scaled (5, 2); its drawable is chosen later, per list.
        KaKa.setAbsoluteLayoutParams(listholder.roleImage, KaKa.getBitmapWidth(CardBargain.roleBitmap), KaKa.getBitmapHeight(CardBargain.roleBitmap), KaKa.scaleX(5.0F), KaKa.scaleY(2.0F));
        // The card image instead gets a fixed scaled box of 26 by 25.5 at (7, 4.5), so every
        // dbIcon, set later as its background, fills the same box.
        KaKa.setAbsoluteLayoutParams(listholder.dbSnImage, KaKa.scaleX(26F), KaKa.scaleY(25.5F), KaKa.scaleX(7.0F), KaKa.scaleY(4.5F));
        KaKa.setAbsoluteLayoutParams(listholder.powerIcon, KaKa.getBitmapWidth(CardBargain.powerIconBitmap), KaKa.getBitmapHeight(CardBargain.powerIconBitmap), KaKa.scaleX(40.0F), KaKa.scaleY(6.0F));
        listholder.powerIcon.setBackgroundDrawable(KaKa.toDrawable(CardBargain.powerIconBitmap));
        // Text views size to their text.
        KaKa.setAbsoluteLayoutParams(listholder.powerText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(58.0F), KaKa.scaleY(4.0F));
        KaKa.setScaledTextSize(listholder.powerText, 22);
        KaKa.setAbsoluteLayoutParams(listholder.damageIcon, KaKa.getBitmapWidth(CardBargain.damageIconBitmap), KaKa.getBitmapHeight(CardBargain.damageIconBitmap), KaKa.scaleX(72.0F), KaKa.scaleY(6.0F));
        listholder.damageIcon.setBackgroundDrawable(KaKa.toDrawable(CardBargain.damageIconBitmap));
        KaKa.setAbsoluteLayoutParams(listholder.damageText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(90.0F), KaKa.scaleY(4.0F));
        KaKa.setScaledTextSize(listholder.damageText, 22);
        // The level image takes the size of this entry's own levelIcon, so rows with different
        // level icons can differ in size; all sit at scaled (105, 10).
        if(CardBargain.isBuyList) {
        	KaKa.setAbsoluteLayoutParams(listholder.levelImage, KaKa.getBitmapWidth(CardBargain.buyInfos[position].levelIcon), KaKa.getBitmapHeight(CardBargain.buyInfos[position].levelIcon), KaKa.scaleX(105.0F), KaKa.scaleY(10.0F));
        } else {
        	KaKa.setAbsoluteLayoutParams(listholder.levelImage, KaKa.getBitmapWidth(CardBargain.sellInfos[position].levelIcon), KaKa.getBitmapHeight(CardBargain.sellInfos[position].levelIcon), KaKa.scaleX(105.0F), KaKa.scaleY(10.0F));
        }
        // The bar backdrop and the cropped bar set further down start at the same scaled point
        // (40, 24), so the bar's filled part is measured from the backdrop's left edge.
        KaKa.setAbsoluteLayoutParams(listholder.progressBg, KaKa.getBitmapWidth(CardBargain.progressBgBitmap), KaKa.getBitmapHeight(CardBargain.progressBgBitmap), KaKa.scaleX(40.0F), KaKa.scaleY(24.0F));
        listholder.progressBg.setBackgroundDrawable(KaKa.toDrawable(CardBargain.progressBgBitmap));
        KaKa.setAbsoluteLayoutParams(listholder.purseImage, KaKa.getBitmapWidth(CardBargain.purseBitmap), KaKa.getBitmapHeight(CardBargain.purseBitmap), KaKa.scaleX(150.0F), KaKa.scaleY(10.0F));
        listholder.purseImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.purseBitmap));
        KaKa.setAbsoluteLayoutParams(listholder.buyValueText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(180.0F), KaKa.scaleY(10.0F));
        KaKa.setScaledTextSize(listholder.buyValueText, 18);
        // Join and quit are placed at the same scaled point (145, 10), as are sell and buy at
        // (195, 10), so each pair overlaps when both are visible.
        KaKa.setAbsoluteLayoutParams(listholder.joinButton, KaKa.getBitmapWidth(CardBargain.joinButtonBitmap), KaKa.getBitmapHeight(CardBargain.joinButtonBitmap), KaKa.scaleX(145.0F), KaKa.scaleY(10.0F));
        listholder.joinButton.setBackgroundDrawable(ButtonDrawables.create(CardBargain.joinButtonBitmap, CardBargain.joinButtonPressedBitmap));
        KaKa.setAbsoluteLayoutParams(listholder.quitButton, KaKa.getBitmapWidth(CardBargain.quitButtonBitmap), KaKa.getBitmapHeight(CardBargain.quitButtonBitmap), KaKa.scaleX(145.0F), KaKa.scaleY(10.0F));
        listholder.quitButton.setBackgroundDrawable(ButtonDrawables.create(CardBargain.quitButtonBitmap, CardBargain.quitButtonPressedBitmap));
        KaKa.setAbsoluteLayoutParams(listholder.sellButton, KaKa.getBitmapWidth(CardBargain.sellButtonBitmap), KaKa.getBitmapHeight(CardBargain.sellButtonBitmap), KaKa.scaleX(195.0F), KaKa.scaleY(10.0F));
        // Only the sell button passes a third bitmap, sellButtonDisabledBitmap, to
        // ButtonDrawables.create; the other buttons pass two.
        listholder.sellButton.setBackgroundDrawable(ButtonDrawables.create(CardBargain.sellButtonBitmap, CardBargain.sellButtonPressedBitmap, CardBargain.sellButtonDisabledBitmap));
        KaKa.setAbsoluteLayoutParams(listholder.goldIcon, KaKa.getBitmapWidth(CardBargain.goldIconBitmap), KaKa.getBitmapHeight(CardBargain.goldIconBitmap), KaKa.scaleX(150.0F), KaKa.scaleY(6.0F));
        listholder.goldIcon.setBackgroundDrawable(KaKa.toDrawable(CardBargain.goldIconBitmap));
        KaKa.setAbsoluteLayoutParams(listholder.sellValueText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(170.0F), KaKa.scaleY(4.0F));
        KaKa.setScaledTextSize(listholder.sellValueText, 19);
        KaKa.setAbsoluteLayoutParams(listholder.sellerNameText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(150.0F), KaKa.scaleY(18.0F));
        KaKa.setScaledTextSize(listholder.sellerNameText, 16);
        KaKa.setAbsoluteLayoutParams(listholder.buyButton, KaKa.getBitmapWidth(CardBargain.buyButtonBitmap), KaKa.getBitmapHeight(CardBargain.buyButtonBitmap), KaKa.scaleX(195.0F), KaKa.scaleY(10.0F));
        listholder.buyButton.setBackgroundDrawable(ButtonDrawables.create(CardBargain.buyButtonBitmap, CardBargain.buyButtonPressedBitmap));
        KaKa.setAbsoluteLayoutParams(listholder.leadImage, KaKa.getBitmapWidth(CardBargain.leadBitmap), KaKa.getBitmapHeight(CardBargain.leadBitmap), KaKa.scaleX(230.0F), KaKa.scaleY(10.0F));
        listholder.leadImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.leadBitmap));
        // All four buttons start hidden; setupBuyItem and setupSellItem show those the row offers.
        listholder.joinButton.setVisibility(View.INVISIBLE);
        listholder.quitButton.setVisibility(View.INVISIBLE);
        listholder.sellButton.setVisibility(View.INVISIBLE);
        listholder.buyButton.setVisibility(View.INVISIBLE);
        if (CardBargain.isBuyList) {
            // With selectedId 0, an entry with stateFlag 1 gets roleStateBitmap; with any other
            // selectedId, ownedFlag 1 gets roleOwnedBitmap instead. Every other case falls back to
            // roleBitmap, so stateFlag 1 is ignored once something is selected.
            if(CardBargain.selectedId == 0L) {
                if(CardBargain.buyInfos[position].stateFlag == 1) {
                	listholder.roleImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.roleStateBitmap));
                } else {
                	listholder.roleImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.roleBitmap));
                }
            } else if(CardBargain.buyInfos[position].ownedFlag == 1) {
            	listholder.roleImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.roleOwnedBitmap));
            } else {
            	listholder.roleImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.roleBitmap));
            }
            listholder.dbSnImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.buyInfos[position].dbIcon));
            listholder.powerText.setText(CardBargain.buyInfos[position].power);
            listholder.damageText.setText(CardBargain.buyInfos[position].damage);
            listholder.levelImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.buyInfos[position].levelIcon));
            // Crops progressBitmap from its left edge to progressRatio of its width, truncating.
            // For example, a 120-pixel bar at ratio 0.25 gives a 30-pixel slice, while 0.005 gives
            // 0, which skips the bar because createBitmap rejects a zero width. A ratio above 1
            // asks for more than the bitmap holds, which createBitmap also rejects, so ratios must
            // stay within 0 to 1.
            if ((int) (CardBargain.progressBitmap.getWidth() * CardBargain.buyInfos[position].progressRatio) > 0) {
            	Bitmap bitmap = Bitmap.createBitmap(CardBargain.progressBitmap, 0, 0, (int) (CardBargain.progressBitmap.getWidth() * CardBargain.buyInfos[position].progressRatio), CardBargain.progressBitmap.getHeight());
                // The slice gets its own size at the backdrop's origin; when the width truncates
                // to 0, the progress view gets neither a drawable nor new layout params.
                KaKa.setAbsoluteLayoutParams(listholder.progressImage, KaKa.getBitmapWidth(bitmap), KaKa.getBitmapHeight(bitmap), KaKa.scaleX(40.0F), KaKa.scaleY(24.0F));
                listholder.progressImage.setBackgroundDrawable(KaKa.toDrawable(bitmap));
            }
            // Buy rows show the purse and buy value and hide the gold icon, sell value and seller
            // name; the sell branch below does the reverse.
            listholder.purseImage.setVisibility(View.VISIBLE);
            listholder.buyValueText.setVisibility(View.VISIBLE);
            listholder.buyValueText.setText(CardBargain.buyInfos[position].buyValue);
            listholder.goldIcon.setVisibility(View.INVISIBLE);
            listholder.sellValueText.setVisibility(View.INVISIBLE);
            listholder.sellerNameText.setVisibility(View.INVISIBLE);
            // Runs last, after every view of the row is placed, filled and shown or hidden, and
            // receives the row view, its position and its buy entry.
            cardBargain.setupBuyItem(convertview, position, CardBargain.buyInfos[position]);
        } else {
        	// Sell rows always show plain roleBitmap; selectedId plays no part here.
        	listholder.roleImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.roleBitmap));
        	listholder.dbSnImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.sellInfos[position].dbIcon));
        	listholder.powerText.setText(CardBargain.sellInfos[position].power);
        	listholder.damageText.setText(CardBargain.sellInfos[position].damage);
        	listholder.levelImage.setBackgroundDrawable(KaKa.toDrawable(CardBargain.sellInfos[position].levelIcon));
            // Same crop and zero-width skip as the buy branch, using the sell entry's
            // progressRatio.
            if ((int) (CardBargain.progressBitmap.getWidth() * CardBargain.sellInfos[position].progressRatio) > 0) {
            	Bitmap bitmap = Bitmap.createBitmap(CardBargain.progressBitmap, 0, 0, (int) (CardBargain.progressBitmap.getWidth() * CardBargain.sellInfos[position].progressRatio), CardBargain.progressBitmap.getHeight());
                KaKa.setAbsoluteLayoutParams(listholder.progressImage, KaKa.getBitmapWidth(bitmap), KaKa.getBitmapHeight(bitmap), KaKa.scaleX(40.0F), KaKa.scaleY(24.0F));
                listholder.progressImage.setBackgroundDrawable(KaKa.toDrawable(bitmap));
            }
            listholder.purseImage.setVisibility(View.INVISIBLE);
            listholder.buyValueText.setVisibility(View.INVISIBLE);
            listholder.goldIcon.setVisibility(View.VISIBLE);
            listholder.sellValueText.setVisibility(View.VISIBLE);
            listholder.sellValueText.setText(CardBargain.sellInfos[position].sellValue);
            listholder.sellerNameText.setVisibility(View.VISIBLE);
            listholder.sellerNameText.setText(CardBargain.sellInfos[position].sellerName);
            // Same hand-off as the buy branch, with the sell entry.
            cardBargain.setupSellItem(convertview, position, CardBargain.sellInfos[position]);
        }
        return convertview;
    }
}

/*
 * Drives the CardBargain screen end to end against a local GameServer. open logs in, asks for the
 * pawnshop data and starts CardBargain from the intent that the request produces. Tests read rows
 * by building them straight from the list adapter, and identify images by comparing backgrounds
 * with CardBargain's static bitmaps by identity. Much of the checked state lives in static fields
 * of CardBargain (the list flag, the selection, the card arrays), so assertions go through the
 * class rather than the activity.
 */
package com.garrato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.garrato.stub.GameServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pawnshop as its reply opens it, against the game server stand-in. The player logs in with
 * camp 1, so owns cards 0-2 (天庭·1 to ·3), all in the starter group; on sale are 1001 (天庭·2)
 * and 1002 (花果山·2, a camp the player has none of).
 */
@RunWith(RobolectricTestRunner.class)
public class CardBargainTest {
    GameServer server;
    ActivityController<KaKa> login;
    ActivityController<CardBargain> controller;

    CardBargain open() throws Exception {
        server = new GameServer(KaKaTest.HOST, 9001);
        login = KaKaTest.logIn("wukong");
        KaKa kaka = login.get();
        // Takes the activity the login started off the queue, so the next one peeked for is the
        // pawnshop's.
        shadowOf(kaka).getNextStartedActivity();
        // What the card shop's pawnshop tab (PawnTabListener) calls.
        CardShop.requestPawnshopData();
        // The connect dialog is up when the request call returns, and the activity starts only
        // once the reply arrives, which waitFor polls for.
        assertTrue(KaKa.connectDialog.isShowing());
        KaKaTest.waitFor(() -> shadowOf(kaka).peekNextStartedActivity() != null);
        Intent next = shadowOf(kaka).getNextStartedActivity();
        assertEquals(CardBargain.class.getName(), next.getComponent().getClassName());
        assertFalse(KaKa.connectDialog.isShowing());
        // setup brings the activity built from the reply's intent up to resumed and visible.
        controller = Robolectric.buildActivity(CardBargain.class, next).setup();
        return controller.get();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (login != null) login.pause().stop().destroy();
        if (server != null) server.close();
        // playerSn is static, so it outlives the activities; it is zeroed for the next test.
        KaKa.playerSn = 0;
    }

    static ListView list(CardBargain bargain) {
        return bargain.findViewById(R.id.card_bargain_list);
    }

    static CardBargainListHolder row(CardBargain bargain, int position) {
        ListView list = list(bargain);
        // A null convertView makes the adapter build a fresh row, so the holder reflects the
        // current data rather than a row recycled on screen.
        return (CardBargainListHolder) list.getAdapter().getView(position, null, list).getTag();
    }

    static Bitmap background(View view) {
        // Assumes any background is a BitmapDrawable, whose bitmap is what the tests compare by
        // identity.
        return view.getBackground() == null ? null : ((BitmapDrawable) view.getBackground()).getBitmap();
    }

    static String coins(CardBargain bargain) {
        return ((TextView) bargain.findViewById(R.id.card_bargain_coins)).getText().toString();
    }

    void choose(CardBargain bargain, int position) {
        // Clicking the card image selects the card and opens the style dialog; the close button
        // dismisses the dialog again.
        row(bargain, position).dbSnImage.performClick();
        bargain.closeButton.performClick();
    }

    @Test
    public void showsTheBuyListAndTheTabsSwitchToTheSellList() throws Exception {
        CardBargain bargain = open();
        assertTrue(CardBargain.isBuyList);
        assertEquals("金币：1000", coins(bargain));
        assertEquals(3, list(bargain).getAdapter().getCount());
        CardBargainListHolder mine = row(bargain, 0);
        assertEquals("11", mine.powerText.getText().toString());
        assertEquals("20", mine.damageText.getText().toString());
        // 50 is what selling this card pays, as the sell test later shows when 1000 becomes 1050.
        assertEquals("50", mine.buyValueText.getText().toString());
        assertEquals(View.INVISIBLE, mine.sellerNameText.getVisibility());
        // Nothing chosen (selectedId 0): the group's cards show the role state, and no row offers actions.
        assertEquals(0, CardBargain.selectedId);
        assertSame(CardBargain.roleStateBitmap, background(mine.roleImage));
        assertEquals(View.INVISIBLE, mine.sellButton.getVisibility());
        // The whole camp owned: the full fill.
        assertEquals(CardBargain.progressBitmap.getWidth(), background(mine.progressImage).getWidth());

        // The tabs switch on focus, not on click, so requestFocus is enough to change lists.
        bargain.findViewById(R.id.btn_card_bargain_sell).requestFocus();
        assertEquals(1, bargain.currentTab);
        assertFalse(CardBargain.isBuyList);
        assertEquals(2, list(bargain).getAdapter().getCount());
        CardBargainListHolder onSale = row(bargain, 1);
        // cards lists the three owned cards and then the two on sale, so the fifth card is 1002,
        // the one row 1 shows.
        assertEquals("花果山·2", CardBargain.cards[4].face.charName);
        assertEquals("200", onSale.sellValueText.getText().toString());
        assertEquals("当铺", onSale.sellerNameText.getText().toString());
        assertEquals(View.INVISIBLE, onSale.buyValueText.getVisibility());
        assertSame(CardBargain.roleBitmap, background(onSale.roleImage));
        // None of its camp owned: a fill under one pixel is left out.
        assertNull(onSale.progressImage.getBackground());

        bargain.findViewById(R.id.btn_card_bargain_buy).requestFocus();
        assertEquals(0, bargain.currentTab);
        assertTrue(CardBargain.isBuyList);
        assertEquals(3, list(bargain).getAdapter().getCount());
    }

    @Test
    public void choosingACardShowsTheCardsOfItsKindAndMarksThoseOwned() throws Exception {
        CardBargain bargain = open();
        bargain.findViewById(R.id.btn_card_bargain_sell).requestFocus();
        row(bargain, 0).dbSnImage.performClick();
        // Row 0 of the sale list is 1001, so its id becomes the selection.
        assertEquals(1001, CardBargain.selectedId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The player's 天庭·2 and the one on sale, the chosen one on the selected background.
        assertEquals(2, bargain.cardStyleInfos.length);
        ListView styles = bargain.cardStyleList;
        CardBargainCardHolder face = (CardBargainCardHolder) styles.getAdapter().getView(1, null, styles).getTag();
        assertEquals("天庭·2", face.charName.getText().toString());
        assertEquals("同阵营攻击+2", face.abilityBonusText.getText().toString());
        assertSame(CardBargain.cardSelectedBgBitmap, background(face.selectBgImage));
        // This compares the stored field, not a view background; entry 0 is the player's card, not
        // the chosen one.
        assertSame(CardBargain.cardBgBitmap, bargain.cardStyleInfos[0].selectBgImage);
        bargain.closeButton.performClick();
        assertFalse(dialog.isShowing());

        CardBargainListHolder chosen = row(bargain, 0);
        // Closing the dialog keeps the selection: the chosen row is highlighted, and only that row
        // offers the buy button.
        assertSame(CardBargain.highlightBgBitmap, background(chosen.background));
        assertEquals(View.VISIBLE, chosen.buyButton.getVisibility());
        assertEquals(View.INVISIBLE, row(bargain, 1).buyButton.getVisibility());
        // A card chosen: the player's cards of its kind show as owned, the others plain, group or not.
        bargain.findViewById(R.id.btn_card_bargain_buy).requestFocus();
        assertSame(CardBargain.roleOwnedBitmap, background(row(bargain, 1).roleImage));
        // On the buy list, row 1 is the player's 天庭·2, the chosen kind, while row 0 (天庭·1) stays
        // plain.
        assertSame(CardBargain.roleBitmap, background(row(bargain, 0).roleImage));
    }

    @Test
    public void rowButtonsQuitSellBuyAndJoin() throws Exception {
        CardBargain bargain = open();
        choose(bargain, 0);
        CardBargainListHolder chosen = row(bargain, 0);
        // Card 0 starts in the group, so it can be quit but not sold or joined.
        assertFalse(chosen.sellButton.isEnabled());
        assertEquals(View.INVISIBLE, chosen.joinButton.getVisibility());
        chosen.quitButton.performClick();
        // The server answers asynchronously, so the test polls until the flag it expects has
        // changed.
        KaKaTest.waitFor(() -> CardBargain.buyInfos[0].stateFlag == 0);
        assertEquals("卡组已更新", ShadowToast.getTextOfLatestToast());
        chosen = row(bargain, 0);
        assertEquals(View.VISIBLE, chosen.joinButton.getVisibility());
        assertTrue(chosen.sellButton.isEnabled());

        chosen.sellButton.performClick();
        KaKaTest.waitFor(() -> CardBargain.buyInfos.length == 2);
        assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
        // 1000 plus the 50 the row offered; the sale also clears the selection and puts the card
        // on sale at 100.
        assertEquals("金币：1050", coins(bargain));
        assertEquals(1050, KaKa.userInfo.coins);
        assertEquals(0, CardBargain.selectedId);
        assertEquals("100", CardBargain.sellInfos[2].sellValue);

        bargain.findViewById(R.id.btn_card_bargain_sell).requestFocus();
        choose(bargain, 1);
        row(bargain, 1).buyButton.performClick();
        KaKaTest.waitFor(() -> CardBargain.buyInfos.length == 3);
        // Buying 1002 at 200 takes 1050 down to 850, and moves the card from the sale list (three
        // entries down to two) to the owned cards.
        assertEquals("金币：850", coins(bargain));
        assertEquals(2, CardBargain.sellInfos.length);

        bargain.findViewById(R.id.btn_card_bargain_buy).requestFocus();
        assertEquals(0, CardBargain.selectedId);
        // The bought card comes third among the owned cards, after the two left, so row 2 is that
        // card.
        assertEquals("花果山·2", CardBargain.cards[2].face.charName);
        choose(bargain, 2);
        row(bargain, 2).joinButton.performClick();
        KaKaTest.waitFor(() -> CardBargain.buyInfos[2].stateFlag == 1);
        assertEquals(View.VISIBLE, row(bargain, 2).quitButton.getVisibility());
    }
}

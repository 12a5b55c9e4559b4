/*
 * Drives the card shop screen end to end after CardShopTestBase has logged in against GameServer.
 * Each test opens CardShop on one panel through open, clicks its buttons, lists and dialogs, and
 * uses waitFor to run the main looper until the server's replies have reached the screen. tap
 * imitates a finger on a mall gallery cell by feeding the same down event to the cell's touch
 * listener and the shop's gesture detector, and dialogText reads a view of whichever dialog opened
 * last. The tests rely on static fields of KaKa and CardShop, which the base resets before each
 * test.
 */
package com.garrato;

import static com.garrato.KaKaTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardShopTest extends CardShopTestBase {
    /**
     * Looks the view up in the dialog that opened last, so call it after that dialog is shown and
     * before another one opens. The view must be a TextView.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps cell i of the mall gallery's first row, as CellTouchListener and the gesture detector see it. */
    static void tap(CardShop shop, int i) {
        Gallery gallery = shop.findViewById(R.id.mall_goods_gallery);
        // getView(0, null, gallery) builds a fresh first row rather than fetching the one on
        // screen. Child i of that row is the cell whose touch listener is used.
        View cell = ((ViewGroup) gallery.getAdapter().getView(0, null, gallery)).getChildAt(i);
        long now = SystemClock.uptimeMillis();
        // Down and up land on the same point (5, 5), 10 ms apart, so the detector sees a tap with
        // no movement rather than a scroll or fling.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The cell's own listener gets only the down event; the up event goes to the detector
        // alone.
        shadowOf(cell).getOnTouchListener().onTouch(cell, down);
        shop.gestureDetector.onTouchEvent(down);
        shop.gestureDetector.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs what the tap posted, so the dialog it opens already exists when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void campsListTheCardStatisticsAndShowACampsCards() throws Exception {
        CardShop shop = open(0);
        ListView camps = shop.findViewById(R.id.card_shop_camp_list);
        // The three counts are owned, not owned and all: 1 + 11 = 12, the cardStatTotal the base
        // waits for. The base sets campFilter to 0, which is why the list starts with the single
        // owned camp.
        assertEquals("(1)", text(shop, R.id.btn_card_shop_have_card));
        assertEquals("(11)", text(shop, R.id.btn_card_shop_no_have_card));
        assertEquals("(12)", text(shop, R.id.btn_card_shop_all_card));
        assertEquals(1, camps.getAdapter().getCount());
        assertEquals("3/3张卡牌（3张在卡组）", ((CampItem) camps.getAdapter().getItem(0)).summary);
        // Each filter button rebuilds the camp list from the same statistics: 12 camps for all, 11
        // for the ones not owned, then back to the one owned camp for the clicks below.
        shop.findViewById(R.id.btn_card_shop_all_card).performClick();
        assertEquals(12, camps.getAdapter().getCount());
        shop.findViewById(R.id.btn_card_shop_no_have_card).performClick();
        assertEquals(11, camps.getAdapter().getCount());
        shop.findViewById(R.id.btn_card_shop_have_card).performClick();

        // Clicking a camp shows its cards in an alert, which appears only after the looper runs,
        // hence the waitFor.
        camps.performItemClick(null, 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("天庭", alert.getTitle().toString());
        assertEquals("天庭·1，天庭·2，天庭·3", alert.getMessage().toString());
        // Closes the alert so that the disconnect dialog below becomes the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After a reconnect the statistics come again, as new strings; the shown camps still match them.
        CardStat[] before = KaKa.cardStatList;
        // Dropping the server's connections makes the client show the disconnect dialog, and its
        // positive button starts the reconnect.
        server.dropClients();
        waitFor(() -> KaKaTest.latestDialogText().equals("与服务器的连接已断开"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // before is compared by reference. The reconnect has finished once KaKa holds a new
        // statistics array and the connect dialog has closed.
        waitFor(() -> KaKa.cardStatList != before && !KaKa.connectDialog.isShowing());
        // The same list row must still lead to the camp's three cards. This shows the shown camps
        // are matched against the new statistics.
        camps.performItemClick(null, 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("天庭·1，天庭·2，天庭·3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void topTabsShowTheirPanels() throws Exception {
        CardShop shop = open(0);
        // Clicking the tab that is already shown sends no request, so the connect dialog stays
        // closed.
        shop.findViewById(R.id.btn_card_shop_card).performClick();
        assertFalse(KaKa.connectDialog.isShowing());
        // Each tab swaps the shop's content. The asserts only check that a view belonging to the
        // new panel is present.
        shop.findViewById(R.id.btn_card_shop_group).performClick();
        assertEquals("初始卡组", text(shop, R.id.group_current_name));
        shop.findViewById(R.id.btn_card_shop_shop).performClick();
        assertNotNull(shop.findViewById(R.id.mall_goods_gallery));
        shop.findViewById(R.id.btn_gfan).performClick();
        assertNotNull(shop.findViewById(R.id.exchange_gfan));
        shop.findViewById(R.id.btn_open_card).performClick();
        assertNotNull(shop.findViewById(R.id.open_card_number));
        // The open-card panel sets the static layoutState to 10; the card panel below sets it back
        // to 0.
        assertEquals(10, CardShop.layoutState);

        shop.findViewById(R.id.btn_card_shop_card).performClick();
        // Coming back to the card panel shows the connect dialog at once, before the camp list
        // arrives, and it closes when the list is built.
        assertTrue(KaKa.connectDialog.isShowing());
        waitFor(() -> shop.findViewById(R.id.card_shop_camp_list) != null);
        assertEquals(0, CardShop.layoutState);
        assertFalse(KaKa.connectDialog.isShowing());
    }

    @Test
    public void groupsAreCreatedLoadedDeletedAndShown() throws Exception {
        CardShop shop = open(1);
        // Saving with the name field left empty closes the dialog without sending a request, so
        // the connect dialog is not showing.
        shop.findViewById(R.id.btn_new_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_save).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(KaKa.connectDialog.isShowing());

        shop.findViewById(R.id.btn_new_group).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_group_name)).setText("火焰山");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_save).performClick();
        // The new group appears in the list of other groups only once the server's reply has been
        // handled.
        waitFor(() -> ((ListView) shop.findViewById(R.id.group_list)).getAdapter().getCount() == 1);
        // Tapping the current group's area shows that group's title and cards, here the group the
        // account starts with.
        shop.findViewById(R.id.group_current_layout).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("初始卡组", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("天庭·1，天庭·2，天庭·3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ListView others = shop.findViewById(R.id.group_list);
        // getView builds a detached row, used to read the name and to reach the row's load and
        // delete buttons. The item click opens an alert titled with that group.
        View row = others.getAdapter().getView(0, null, others);
        assertEquals("火焰山", ((TextView) row.findViewById(R.id.group_list_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        others.performItemClick(row, 0, 0);
        waitFor(() -> "火焰山".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        // Loading makes the row's group current. The group list is then fetched from the shop
        // again instead of reusing others, and row 0 of the new list is deleted.
        row.findViewById(R.id.btn_group_list_load).performClick();
        waitFor(() -> "火焰山".equals(text(shop, R.id.group_current_name)));
        others = shop.findViewById(R.id.group_list);
        others.getAdapter().getView(0, null, others).findViewById(R.id.btn_group_list_delete).performClick();
        // bagCount is back at 1, the count the base waited for after login, and no other group is
        // left listed.
        waitFor(() -> KaKa.bagCount == 1);
        assertEquals(0, ((ListView) shop.findViewById(R.id.group_list)).getAdapter().getCount());

        // A name longer than the request's 16 bytes is cut to them.
        shop.findViewById(R.id.btn_new_group).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_group_name)).setText("一二三四五六七八九");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_save).performClick();
        waitFor(() -> ((ListView) shop.findViewById(R.id.group_list)).getAdapter().getCount() == 1);
        ListView groups = shop.findViewById(R.id.group_list);
        // Nine characters go in and eight come out: the first eight fill the 16 bytes at two bytes
        // each, and the ninth is dropped.
        assertEquals("一二三四五六七八", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.group_list_name)).getText().toString());
    }

    @Test
    public void mallSellsGoodsClanPacksAndProps() throws Exception {
        // open(2) shows the mall with the balance of 1000 that the login brings.
        CardShop shop = open(2);
        assertEquals("1000", text(shop, R.id.mall_player_gold));
        // Cell 0 opens a confirm dialog. Buying costs 300 (1000 − 300 = 700), and the result
        // dialog lists the drawn cards.
        tap(shop, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> "700".equals(text(shop, R.id.mall_player_gold)));
        assertTrue(dialogText(R.id.mall_goods_buy_other_dialog_goods_info).startsWith("你抽到的卡牌："));

        // Cell 1 is a clan pack. Its OK button is enabled only while exactly two clans are picked,
        // and picking a picked clan again unpicks it: 5; then 5 and 9; back to 5; then 5 and 12.
        tap(shop, 1);
        Dialog clans = ShadowDialog.getLatestDialog();
        Button ok = clans.findViewById(R.id.btn_dialog_ok);
        assertFalse(ok.isEnabled());
        clans.findViewById(R.id.dialog_clan_5).performClick();
        assertFalse(ok.isEnabled());
        clans.findViewById(R.id.dialog_clan_9).performClick();
        assertTrue(ok.isEnabled());
        clans.findViewById(R.id.dialog_clan_9).performClick();
        assertFalse(ok.isEnabled());
        clans.findViewById(R.id.dialog_clan_12).performClick();
        // The pack costs 500, so 700 − 500 = 200, and one card comes from each of the two picked
        // clans.
        ok.performClick();
        waitFor(() -> "200".equals(text(shop, R.id.mall_player_gold)));
        assertEquals("你抽到的卡牌：地府·1，黑风山·1。", dialogText(R.id.mall_goods_buy_other_dialog_goods_info));

        // Cell 0 again costs 300, more than the 200 left, so the purchase is refused with a toast.
        tap(shop, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> "余额不足，购买失败".equals(ShadowToast.getTextOfLatestToast()));

        // The VIP tab shows the other balance, 50. Its cell 0 offers two prices in a list alert
        // instead of a confirm dialog.
        shop.findViewById(R.id.btn_mall_vip).performClick();
        assertEquals("50", text(shop, R.id.mall_player_gold));
        tap(shop, 0);
        AlertDialog prices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, prices.getListView().getAdapter().getCount());
        assertEquals("经验卡5张：45元宝（原价60）", prices.getListView().getAdapter().getItem(1));
        // Cancelling leaves selectedPrice at 0 and sends nothing, so no connect dialog appears.
        prices.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shop.selectedPrice);
        assertFalse(KaKa.connectDialog.isShowing());

        tap(shop, 0);
        prices = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 1 and confirming buys it for 45, which leaves 50 − 45 = 5.
        shadowOf(prices).clickOnItem(1);
        prices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "5".equals(text(shop, R.id.mall_player_gold)));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMainMenuOpensTheShopAndItsKeysLeadOut() throws Exception {
        // The main screen is built from the Intent the login left as its next started activity, so
        // the menu popup belongs to main.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(kaka.get()).getNextStartedActivity()).setup().get();
        KaKa.showMenu(main);
        GridView grid = main.menuPopup.getContentView().findViewById(R.id.menu_grid);
        // Every grid entry with the shop's label is clicked. The click starts CardShop through an
        // Intent, which is then used to build the shop.
        for (int i = 0; i < grid.getCount(); i++)
            if ("卡牌商城".equals(grid.getAdapter().getItem(i).toString()))
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CardShop.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CardShop.class, intent).setup();
        CardShop shop = controller.get();
        assertNotNull(shop.findViewById(R.id.card_shop_camp_list));

        // The shop's menu key shows the popup owned by main; the shop has no popup of its own.
        shop.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(main.menuPopup.isShowing());
        main.menuPopup.dismiss();
        // Back starts MainActivity with the zoom_enter enter animation and finishes the shop.
        shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.zoom_enter, shadowOf(shop).getPendingTransitionEnterAnimationResourceId());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void afterThePawnshopClosesTheShopHandlesRepliesAndKeysAgain() throws Exception {
        CardShop shop = open(1);
        // The pawnshop button starts CardBargain. It is built from that Intent, backed out of, and
        // taken through its whole teardown.
        shop.findViewById(R.id.btn_card_shop_pawnshop).performClick();
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        ActivityController<CardBargain> pawnshop = Robolectric.buildActivity(CardBargain.class, shadowOf(shop).getNextStartedActivity()).setup();
        pawnshop.get().onBackPressed();
        assertTrue(pawnshop.get().isFinishing());
        pawnshop.pause().stop().destroy();

        // After CardBargain is gone, the shop must still handle server replies and keys: the new
        // group shows in the list, and back finishes the shop.
        shop.findViewById(R.id.btn_new_group).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_group_name)).setText("火焰山");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_save).performClick();
        waitFor(() -> ((ListView) shop.findViewById(R.id.group_list)).getAdapter().getCount() == 1);
        shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shop.isFinishing());
    }
}

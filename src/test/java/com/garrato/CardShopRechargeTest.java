/*
 * Tests the card shop's recharge panel: exchanging vouchers through PaymentsActivity, SMS and card
 * recharges against the test server, and card opening against OpenCardServer. pay answers the
 * shop's startActivityForResult itself with the extras PaymentsActivity.finishWithResult sets, so
 * the shop's handling of that result is tested without running the SDK screen. The toasts' totals
 * show a starting gold of 50.
 */
package com.garrato;

import static com.garrato.KaKaTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.garrato.stub.OpenCardServer;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.payment.PaymentsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardShopRechargeTest extends CardShopTestBase {
    static void type(CardShop shop, int id, String text) {
        ((EditText) shop.findViewById(id)).setText(text);
    }

    /** Pays through the SDK as the shop starts it; the SDK's answer comes back with the given type. */
    static PaymentInfo pay(CardShop shop, int button, int resultCode, String type) {
        shop.findViewById(button).performClick();
        IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(PaymentsActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent data = new Intent().putExtra("com.mappn.sdk.paymenttype", type)
                .putExtra("jifengquan_balance", 7).putExtra("key.username", "gfan_user").putExtra("orderId", "order-1");
        shadowOf(shop).receiveResult(started.intent, resultCode, data);
        // Returns what the shop sent, so tests can check the amount and type it asked for.
        return (PaymentInfo) started.intent.getSerializableExtra("com.mappn.sdk.paymentinfo");
    }

    @Test
    public void gfanExchangeBuysGoldWithTheEnteredAmount() throws Exception {
        server.setPaid(true);
        CardShop shop = open(4);
        EditText amount = shop.findViewById(R.id.exchange_gfan);
        // A touch clears the field before any typing.
        amount.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("", amount.getText().toString());
        amount.setText("20000");
        // The DONE action is what recomputes the gold shown beside the field.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("2.0W", text(shop, R.id.exchange_glod));

        PaymentInfo info = pay(shop, R.id.btn_exchange, Activity.RESULT_OK, "overage");
        assertEquals(20000, info.getAmount());
        assertEquals("overage", info.getPayType());
        // The balance line takes the user name and the balance 7 from the result extras.
        assertEquals("gfan_user 机锋券余额：7", text(shop, R.id.gfan_balance));
        assertTrue(KaKa.connectDialog.isShowing());
        // After paying, the shop reports to the game server behind the connect dialog; 50 gold
        // plus 20000 makes 20050.
        waitFor(() -> "兑换成功，获得20000金币，现有20050金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20050, KaKa.userInfo.gold);
        assertFalse(KaKa.connectDialog.isShowing());
    }

    @Test
    public void emptyAmountUnpaidSmsAndCancelledPayments() throws Exception {
        CardShop shop = open(4);
        EditText amount = shop.findViewById(R.id.exchange_gfan);
        amount.setText("300");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        amount.setText("");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty amount leaves the last valid one, 300, in place.
        assertEquals("300", text(shop, R.id.exchange_glod));
        amount.setText("99999999999999999999");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // So does a 20-digit number, which is too large even for a long.
        assertEquals("300", text(shop, R.id.exchange_glod));

        // SMS: the row shows the amount, the payment says SMS, and the balance line is left alone.
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.layout_sms_exchange).getVisibility());
        shop.findViewById(R.id.btn_sms).performClick();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.layout_sms_exchange).getVisibility());
        assertEquals("300", text(shop, R.id.exchange_glod_sms));
        assertEquals("SMS", pay(shop, R.id.btn_exchange_sms, Activity.RESULT_OK, "SMS").getPayType());
        assertEquals("机锋券余额：0", text(shop, R.id.gfan_balance));
        // Billing answers unpaid unless the test sets it paid.
        waitFor(() -> "兑换失败：未能支付，现有50金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, KaKa.userInfo.gold);

        // Reset so that the toast checked next can only come from this payment.
        ShadowToast.reset();
        pay(shop, R.id.btn_exchange, Activity.RESULT_CANCELED, "overage");
        // Even a cancelled result updates the balance line from its extras, but no game server
        // request follows and the dialog stays down.
        assertEquals("gfan_user 机锋券余额：7", text(shop, R.id.gfan_balance));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(KaKa.connectDialog.isShowing());
    }

    @Test
    public void otherChannelsRechargeWithACard() throws Exception {
        // Another channel gets the card recharge panel instead of the voucher exchange field.
        KaKa.channelId = 3;
        CardShop shop = open(4);
        assertNull(shop.findViewById(R.id.exchange_gfan));
        Spinner type = shop.findViewById(R.id.recharge_type);
        assertEquals(6, type.getCount());
        type.setSelection(2);
        // The spinner's selection callback is posted to the main looper, so the looper must run
        // before rechargeType changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shop.rechargeType);
        assertEquals(shop.getResources().getStringArray(R.array.recharge_type_imporatnt_tips)[2], text(shop, R.id.important_tips));
        // With the fields still empty, nothing is sent, so no connect dialog appears.
        shop.findViewById(R.id.btn_recharge).performClick();
        assertFalse(KaKa.connectDialog.isShowing());
        type(shop, R.id.recharge_denomination, "30");
        type(shop, R.id.card_number, "1234567890");
        type(shop, R.id.card_password, "654321");
        shop.findViewById(R.id.btn_recharge).performClick();
        assertTrue(KaKa.connectDialog.isShowing());
        waitFor(() -> "充值失败：未能支付，现有50金币".equals(ShadowToast.getTextOfLatestToast()));

        server.setPaid(true);
        shop.findViewById(R.id.btn_recharge).performClick();
        // A denomination of 30 brings 300 gold, making 350 with the 50 already held.
        waitFor(() -> "充值成功，获得300金币，现有350金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(350, KaKa.userInfo.gold);
    }

    @Test
    public void openCardAsksTheServiceOffTheUiThread() throws Exception {
        OpenCardServer service = new OpenCardServer(KaKaTest.setting("open_card_url"));
        try {
            CardShop shop = open(4);
            shop.openCardButton.performClick();
            TextView result = shop.findViewById(R.id.result);
            View ok = shop.rightPanel.findViewById(R.id.btn_open_card);
            type(shop, R.id.open_card_number, "KK0001");
            type(shop, R.id.open_card_password, "8888");
            ok.performClick();
            // The click returns before any answer: the result is still empty while the connect
            // dialog shows.
            assertEquals("", result.getText().toString());
            assertTrue(KaKa.connectDialog.isShowing());
            waitFor(() -> "卡号或密码错误".equals(result.getText().toString()));
            assertFalse(KaKa.connectDialog.isShowing());

            // Registers the card with the service so the next attempt succeeds; a third attempt
            // then reports it as already opened.
            service.issue("KK0001", "8888");
            ok.performClick();
            waitFor(() -> "开卡成功".equals(result.getText().toString()));
            ok.performClick();
            waitFor(() -> "此卡已开通".equals(result.getText().toString()));

            // With the service gone, the shop shows its connection message and takes the dialog
            // down.
            service.close();
            ok.performClick();
            waitFor(() -> "无法连接服务器，请检查网络后重试".equals(result.getText().toString()));
            assertFalse(KaKa.connectDialog.isShowing());
        } finally {
            // Closes the service even when an assertion fails early.
            service.close();
        }
    }
}

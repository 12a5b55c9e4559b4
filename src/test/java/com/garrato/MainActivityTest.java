/*
 * Tests MainActivity's menu, dialogs and handler messages after a real login. open logs in as
 * wukong through KaKaTest.logIn and builds the main screen from the Intent that login started.
 * Much of the screen is static state in MainActivity and KaKa (handler, headSprite, connectDialog,
 * sceneState, sessionId). So the tests post messages to the static handler and idle the looper to
 * run them, and tearDown resets those statics. pick clicks a menu entry by its label, and
 * popupText reads the progress text that KaKa.connectDialog shows.
 */
package com.garrato;

import static com.garrato.KaKaTest.latestDialogText;
import static com.garrato.KaKaTest.setting;
import static com.garrato.KaKaTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import com.garrato.stub.GameServer;
import com.garrato.stub.WeiboServer;
import com.wiyun.engine.opengl.Texture2D;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;
import net.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the program opens it: log in through KaKa against GameServer, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    GameServer server;
    WeiboServer weibo;
    ActivityController<KaKa> login;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void open() throws Exception {
        // The main screen shows the login's account and balance, so the server must be running
        // before logIn.
        server = new GameServer(setting("server_ip"), 9001);
        login = KaKaTest.logIn("wukong");
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        main = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (login != null) login.pause().stop().destroy();
        if (server != null) server.close();
        if (weibo != null) weibo.close();
        KaKa.playerSn = 0;
        KaKa.sessionId = -1;
        MainActivity.sceneState = 0;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void pick(String label) {
        GridView grid = main.menuPopup.getContentView().findViewById(R.id.menu_grid);
        // Every entry with the label is clicked. A label that is absent does nothing, so a
        // misspelled label shows up only in the later asserts.
        for (int i = 0; i < grid.getCount(); i++)
            if (grid.getAdapter().getItem(i).toString().equals(label))
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    static String popupText() {
        // The text is the first child of the dialog's content view. A closed dialog gives null,
        // which the tests use to check that it was dismissed.
        ViewGroup content = KaKa.connectDialog.findViewById(android.R.id.content);
        return KaKa.connectDialog.isShowing() ? ((TextView) content.getChildAt(0)).getText().toString() : null;
    }

    @Test
    public void menuOpensFromTheKeyAndShowMenuAndItsItemsAct() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(main.menuPopup.isShowing());
        pick("主页"); // the screen shown: disabled, does nothing
        assertTrue(main.menuPopup.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A touch on the popup's content dismisses the popup.
        main.menuPopup.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(main.menuPopup.isShowing());

        // Even when given the application context, showMenu shows main's popup.
        KaKa.showMenu(KaKa.appContext);
        assertTrue(main.menuPopup.isShowing());
    }

    @Test
    public void headIconDialogChangesTheIconThroughTheServer() throws Exception {
        KaKa.showMenu(KaKa.appContext);
        pick("更换头像");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.head_grid);
        // Six head icons are offered, and the last one, at position 5, has a bitmap.
        assertEquals(6, grid.getCount());
        assertNotNull(((ArrayAdapter<Bitmap>) grid.getAdapter()).getItem(5));
        Texture2D before = MainActivity.headSprite.getTexture();
        // Picking icon 3 stores it, closes the grid and shows the progress text. When the server's
        // reply sets userInfo.headIcon to 3, the head sprite gets a new texture and the progress
        // text goes away.
        grid.performItemClick(null, 3, 3);
        assertEquals(3, MainActivity.selectedHeadIcon);
        assertFalse(dialog.isShowing());
        assertEquals("修改头像中......", popupText());
        waitFor(() -> KaKa.userInfo.headIcon == 3);
        assertNotSame(before, MainActivity.headSprite.getTexture());
        assertNull(popupText());
    }

    @Test
    public void shareDialogFillsFromPresetsAndPostsToWeibo() throws Exception {
        // WeiboServer records every post in posts, which the asserts read.
        weibo = new WeiboServer(setting("weibo_url"));
        String[] presets = main.getResources().getStringArray(R.array.twitter);
        KaKa.showMenu(KaKa.appContext);
        pick("分享");
        Spinner spinner = main.shareDialog.findViewById(R.id.share_presets);
        main.inputField.setText("typed");
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0); // the hint only
        assertEquals("typed", main.inputField.getText().toString());
        assertEquals(presets[0], main.inputField.getHint().toString());
        // Any later position replaces the typed text with that preset.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        assertEquals(presets[2], main.inputField.getText().toString());
        // Posting closes the share dialog and shows the progress text until the service's answer
        // brings the success toast. Exactly the chosen preset was sent.
        main.shareDialog.findViewById(R.id.share_post).performClick();
        assertFalse(main.shareDialog.isShowing());
        assertEquals("正在发微博，请稍等...", popupText());
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(presets[2]), weibo.posts);
        assertNull(popupText());

        KaKa.showMenu(KaKa.appContext); // an empty text: the service refuses it
        pick("分享");
        main.shareDialog.findViewById(R.id.share_post).performClick();
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        KaKa.showMenu(KaKa.appContext);
        pick("分享");
        // Closing sends nothing, so posts still holds only the earlier message.
        main.shareDialog.findViewById(R.id.share_close).performClick();
        assertFalse(main.shareDialog.isShowing());
        assertEquals(1, weibo.posts.size());
    }

    @Test
    public void uiMessagesActAsWritten() {
        Texture2D before = MainActivity.headSprite.getTexture();
        // With sceneState 1, message 0x3 only swaps the head texture and starts no activity.
        MainActivity.sceneState = 1;
        MainActivity.handler.sendEmptyMessage(0x3);
        idle();
        assertNotSame(before, MainActivity.headSprite.getTexture());
        assertNull(shadowOf(main).getNextStartedActivity());

        // 0x8 and 0xf each show a progress text, the second replacing the first, and 0x9 closes
        // it.
        MainActivity.handler.sendEmptyMessage(0x8);
        idle();
        assertEquals("连接新浪微博，请稍等......", popupText());
        MainActivity.handler.sendEmptyMessage(0xf);
        idle();
        assertEquals("连接腾讯微博，请稍等......", popupText());
        MainActivity.handler.sendEmptyMessage(0x9);
        idle();
        assertNull(popupText());

        // 0xa copies userInfo's coins and points into the screen's texts. After its toast, 0x13
        // likewise copies KaKa.account into the account text.
        KaKa.userInfo.coins = 7;
        KaKa.userInfo.points = 9;
        MainActivity.handler.sendEmptyMessage(0xa);
        idle();
        assertEquals("7", MainActivity.coinsText.getText().toString());
        assertEquals("9", MainActivity.pointsText.getText().toString());
        MainActivity.handler.sendEmptyMessage(0x11);
        idle();
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        KaKa.account = "wujing";
        MainActivity.handler.sendEmptyMessage(0x13);
        idle();
        assertEquals("修改个人信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wujing", MainActivity.accountText.getText().toString());

        // 0x6 asks for confirmation first, and only the positive button starts MainActivity again.
        MainActivity.handler.sendEmptyMessage(0x6);
        idle();
        assertEquals("确定要投降吗？", latestDialogText());
        assertNull(shadowOf(main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity.sceneState = 3; // not 1, 2 or 4: home
        MainActivity.handler.sendEmptyMessage(0x3);
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // This path also finishes the current screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void battleRequestKeepsSessionOneOnlyUpToLevelFive() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Requests go to this in-memory stream instead of the socket, so their bytes can be
        // checked.
        KaKa.dataOutput = new DataOutputStream(sent);
        KaKa.userInfo.level = 5;
        MainActivity.handler.sendEmptyMessage(0x5); // level 5, no session: session 1 from now on
        idle();
        assertEquals("申请对战......", popupText());
        KaKa.userInfo.level = 6;
        MainActivity.handler.sendEmptyMessage(0x5); // keeps 1
        idle();
        KaKa.sessionId = -1;
        MainActivity.handler.sendEmptyMessage(0x5); // above level 5: still -1
        idle();
        // Waits until all three requests, 3 × 14 = 42 bytes, have been written.
        waitFor(() -> sent.size() == 42);
        byte[] bs = sent.toByteArray();
        short[] sessions = {1, 1, -1};
        for (int i = 0; i < 3; i++) {
            // Packet i starts at i × 14 (0, 14, 28). Within it, the player's id is read as an int
            // at offset 8 and the session as a short at offset 12.
            Packet packet = Packet.parse(bs, i * 14);
            assertEquals(110, packet.command);
            assertEquals(14, packet.length);
            assertEquals(KaKa.userInfo.userId, Packet.readInt(bs, i * 14 + 8));
            assertEquals(sessions[i], Packet.readShort(bs, i * 14 + 12));
        }
        // The last request left sessionId at the -1 it was set to before it.
        assertEquals(-1, KaKa.sessionId);
    }
}

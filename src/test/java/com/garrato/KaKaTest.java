/*
 * Tests the login screen KaKa, either against GameServer or against a bare ServerSocket on the
 * same host and port 9001 when a reply must be shaped byte by byte. Static helpers that other
 * tests share read assets/settings.properties, poll the main looper with waitFor, read the latest
 * dialog's message and log in. The instance helpers start KaKa and type in an account. KaKa keeps
 * its state in statics such as connectDialog, requestTimeout and playerSn, so tearDown puts them
 * back, and each test starts and closes its own server.
 */
package com.garrato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.garrato.stub.GameServer;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KaKaTest {
    /**
     * Read once when the class loads. A missing file makes that load fail through the
     * RuntimeException below, and a missing key gives null.
     */
    static final String HOST = setting("server_ip");
    GameServer server;
    ActivityController<KaKa> controller;

    static String setting(String key) {
        // The path is relative to the working directory the tests run in.
        try (InputStream in = new FileInputStream("assets/settings.properties")) {
            Properties settings = new Properties();
            settings.load(in);
            return settings.getProperty(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of idling plus a 20 ms sleep, so 250 × 20 ms = 5 s. The sleep gives
        // server and socket threads time to post their results to the looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check, so a condition that is still false after the 5 s fails the test
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without the standard message view, such as one with a custom layout, gives an
        // empty string.
        return message != null ? message.getText().toString() : "";
    }

    /** Starts the program and logs in; the main screen's Intent is the next started activity. */
    static ActivityController<KaKa> logIn(String account) throws InterruptedException {
        ActivityController<KaKa> controller = Robolectric.buildActivity(KaKa.class).setup();
        KaKa kaka = controller.get();
        // KaKa shows connectDialog while it connects on start, and logging in waits for the dialog
        // to close first.
        waitFor(() -> !KaKa.connectDialog.isShowing());
        ((EditText) kaka.findViewById(R.id.login_account)).setText(account);
        ((EditText) kaka.findViewById(R.id.login_password)).setText("secret");
        kaka.findViewById(R.id.login_button).performClick();
        // The started main screen's Intent is peeked, not taken, so the caller can still pass it
        // to MainActivity.
        waitFor(() -> shadowOf(kaka).peekNextStartedActivity() != null);
        return controller;
    }

    KaKa start() throws InterruptedException {
        controller = Robolectric.buildActivity(KaKa.class).setup();
        KaKa kaka = controller.get();
        waitFor(() -> !KaKa.connectDialog.isShowing());
        return kaka;
    }

    void enter(KaKa kaka, String account, String password) {
        ((EditText) kaka.findViewById(R.id.login_account)).setText(account);
        ((EditText) kaka.findViewById(R.id.login_password)).setText(password);
        kaka.findViewById(R.id.login_button).performClick();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.close();
        // requestTimeout is static and one test shortens it, so it is set back to 10 s (10 × 1000
        // ms).
        KaKa.requestTimeout = 10 * 1000;
        KaKa.playerSn = 0;
    }

    @Test
    public void logsInAndOpensTheMainScreen() throws Exception {
        server = new GameServer(HOST, 9001);
        KaKa kaka = start();
        // Spinner position 1 is stored as camp 2, one more than the position.
        assertEquals(3, kaka.campSpinner.getAdapter().getCount());
        kaka.campSpinner.setSelection(1);
        enter(kaka, "wukong", "peach");
        // The connect dialog shows as soon as login is clicked, before any reply arrives.
        assertTrue(KaKa.connectDialog.isShowing());
        waitFor(() -> shadowOf(kaka).peekNextStartedActivity() != null);
        Intent next = shadowOf(kaka).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(KaKa.connectDialog.isShowing());
        assertEquals("wukong", KaKa.userInfo.account);
        assertEquals(2, KaKa.userInfo.camp);
        assertEquals(KaKa.userInfo.userId, KaKa.playerSn);
        assertTrue(KaKa.playerSn > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("wukong", MainActivity.accountText.getText().toString());
        assertEquals("1000", MainActivity.coinsText.getText().toString());
        assertEquals("0", MainActivity.pointsText.getText().toString());
        assertSame(main, KaKa.activity);
    }

    @Test
    public void refusesEmptyFieldsAndWrongPassword() throws Exception {
        server = new GameServer(HOST, 9001);
        KaKa kaka = start();
        TextView status = kaka.findViewById(R.id.login_status);
        // Empty fields are caught on the screen before any request is made: the account first,
        // then the password. No connect dialog shows.
        enter(kaka, "", "peach");
        assertEquals("请输入帐号", status.getText().toString());
        enter(kaka, "wukong", "");
        assertEquals("请输入密码", status.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(KaKa.connectDialog.isShowing());

        enter(kaka, "bajie", "rake");
        waitFor(() -> shadowOf(kaka).peekNextStartedActivity() != null);
        // Takes the successful login's Intent, so the assertNull below concerns only the wrong
        // password.
        shadowOf(kaka).getNextStartedActivity();
        enter(kaka, "bajie", "wrong");
        waitFor(() -> "帐号或密码错误".equals(status.getText().toString()));
        assertNull(shadowOf(kaka).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheNetworkDialog() throws Exception {
        start();
        waitFor(() -> latestDialogText().startsWith("无法连接服务器"));
    }

    @Test
    public void aRequestAnsweredOnlyByAHeartbeatTimesOut() throws Exception {
        // A plain ServerSocket takes GameServer's host and port, so no GameServer runs in this
        // test. Its single accept thread scripts the whole conversation.
        try (ServerSocket silent = new ServerSocket(9001, 1, InetAddress.getByName(HOST))) {
            Thread acceptor = new Thread(() -> {
                try (Socket client = silent.accept()) {
                    // The connect header and the login request's header, then a heartbeat (command 98).
                    new DataInputStream(client.getInputStream()).readFully(new byte[16]);
                    client.getOutputStream().write(new net.Packet((short) 8, (byte) 1, (byte) 1, (short) 98, (short) 0).toBytes());
                    // The sleep keeps the socket open for 3 s, well past the 500 ms timeout, so
                    // the request ends by timeout rather than by disconnection. interrupt ends the
                    // sleep early, and the exception is ignored.
                    Thread.sleep(3000);
                } catch (Exception ignored) {
                }
            });
            acceptor.start();
            KaKa kaka = start();
            // Shortened after start, so only the login request runs under it. The heartbeat alone
            // does not count as its answer.
            KaKa.requestTimeout = 500;
            enter(kaka, "wukong", "peach");
            waitFor(() -> "请求超时，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(KaKa.connectDialog.isShowing());
            acceptor.interrupt();
        }
    }

    @Test
    public void aReplySplitOverTwoReadsIsHandledWhole() throws Exception {
        try (ServerSocket split = new ServerSocket(9001, 1, InetAddress.getByName(HOST))) {
            Thread acceptor = new Thread(() -> {
                try (Socket client = split.accept()) {
                    new DataInputStream(client.getInputStream()).readFully(new byte[16]);
                    // The login reply "wrong password": its header, then result 1, sent in two parts.
                    byte[] reply = Arrays.copyOf(new net.Packet((short) 10, (byte) 1, (byte) 1, (short) 100, (short) 1).toBytes(), 10);
                    // Arrays.copyOf has padded the packet's bytes with zeros up to 10, and the
                    // last byte is now set to 1.
                    reply[9] = 1;
                    // Writing 5 bytes, pausing 300 ms and writing the other 5 makes the client see
                    // an incomplete packet first. The wrong-password status proves both halves
                    // were read as one reply.
                    client.getOutputStream().write(reply, 0, 5);
                    Thread.sleep(300);
                    client.getOutputStream().write(reply, 5, 5);
                    Thread.sleep(3000);
                } catch (Exception ignored) {
                }
            });
            acceptor.start();
            KaKa kaka = start();
            enter(kaka, "wukong", "peach");
            TextView status = kaka.findViewById(R.id.login_status);
            waitFor(() -> "帐号或密码错误".equals(status.getText().toString()));
            acceptor.interrupt();
        }
    }

    @Test
    public void droppedConnectionTellsTheUser() throws Exception {
        server = new GameServer(HOST, 9001);
        start();
        // The server drops its clients after start, and KaKa shows the disconnect dialog even with
        // no request pending.
        server.dropClients();
        waitFor(() -> latestDialogText().equals("与服务器的连接已断开"));
    }
}

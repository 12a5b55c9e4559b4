/*
 * Starts GameServer, WeiboServer, OpenCardServer and PayServiceStub with the addresses from the
 * settings file, then runs KaKa, waits for its connect dialog and prints the visible views of the
 * login screen as an indented tree. The servers are closed in finally, so a failing start still
 * frees their ports.
 */
package com.garrato;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.garrato.stub.GameServer;
import com.garrato.stub.OpenCardServer;
import com.garrato.stub.WeiboServer;
import com.vellazo.stub.PayServiceStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (README): runs the stand-ins and the program together under Robolectric, its
 * host here, and prints what the launcher's first screen shows. Surefire runs it only when asked
 * for by name (-Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(KaKaTest.setting("server_ip"), 9001);
        WeiboServer weibo = new WeiboServer(KaKaTest.setting("weibo_url"));
        OpenCardServer openCard = new OpenCardServer(KaKaTest.setting("open_card_url"));
        PayServiceStub.start();
        try {
            ActivityController<KaKa> controller = Robolectric.buildActivity(KaKa.class).setup();
            KaKa kaka = controller.get();
            // Waits at most 100 × 20 ms = 2 s for the connection. Whether it succeeded is read
            // from KaKa.dataOutput being set.
            for (int i = 0; i < 100 && KaKa.connectDialog.isShowing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + kaka.getClass().getSimpleName() + " (" + (KaKa.dataOutput != null ? "connected" : "not connected") + ")");
            print(kaka.getWindow().getDecorView(), "");
            controller.pause().stop().destroy();
        } finally {
            server.close();
            weibo.close();
            openCard.close();
        }
    }

    static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getClass().getSimpleName();
        // EditText is checked before TextView because an EditText is a TextView too. Its hint
        // tells what an empty field is for.
        if (view instanceof EditText) {
            System.out.println(indent + name + " [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView) {
            System.out.println(indent + name + " " + ((TextView) view).getText());
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            System.out.println(indent + name + " (" + spinner.getCount() + " items)");
            // Only the Spinner's selected view is printed, one level deeper, and the Spinner's
            // children are not walked below.
            print(spinner.getSelectedView(), indent + "  ");
        }
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            // Children keep their parent's indent, so only a Spinner's selection is indented.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}

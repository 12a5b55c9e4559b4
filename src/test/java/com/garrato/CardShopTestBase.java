/*
 * Gives the card shop tests a shared start. Before each test it runs GameServer, logs in through
 * KaKa and waits for the login data; after each test it tears the activities and the server down.
 * open starts CardShop on a chosen panel.
 */
package com.garrato;

import static com.garrato.KaKaTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.garrato.stub.GameServer;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The card shop's tests start from the program's start: the game server, then a login through KaKa. */
abstract class CardShopTestBase {
    GameServer server;
    ActivityController<KaKa> kaka;
    ActivityController<CardShop> controller;

    @Before
    public void logIn() throws Exception {
        server = new GameServer(KaKaTest.HOST, 9001);
        kaka = KaKaTest.logIn("tangseng");
        // Waits until the login data is in KaKa's statics: 12 card statistics, 2 goods and 1 bag.
        waitFor(() -> KaKa.cardStatTotal == 12 && KaKa.goodsTotal == 2 && KaKa.bagCount == 1);
        // These CardShop statics keep their values from one test to the next, so each test starts
        // from the same values.
        CardShop.campFilter = 0;
        CardShop.mallTab = 0;
        CardShop.groupClicksIgnored = true;
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        kaka.pause().stop().destroy();
        server.close();
        // playerSn is static and would otherwise carry over into the next test's login.
        KaKa.playerSn = 0;
    }

    /** Opens the shop as the program does, with "mLayoutStates" and "bag_sn". */
    CardShop open(int state) {
        Intent intent = new Intent().putExtra("mLayoutStates", state).putExtra("bag_sn", 0L);
        controller = Robolectric.buildActivity(CardShop.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static String text(Activity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }
}

/*
 * Acts only when CardShop.layoutState is not 0. It clears the pending-request flags, sends a
 * card-load packet carrying the player's id, and shows a loading dialog. It then installs a
 * CardLoader as the shop's request task.
 */
package com.garrato;

import android.view.View;

import net.Packet;

final class LoadCardListener implements View.OnClickListener {
    final  CardShop shop;

    LoadCardListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(View view) {
        if (CardShop.layoutState != 0) {
            CardShop.pendingRequest = 0;
            KaKa.cardShopPending = false;
            short command = 201;
            Packet packet = new Packet((short) 12, (byte) 1, (byte) 1, command, (short) 18);
            // The packet header is copied to the start of this 12-byte buffer, and the player id
            // is copied in from offset 8.
            byte[] bytes = new byte[12];
            System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
            long playerId = KaKa.userInfo.userId;
            System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes
                    (playerId).length);
            KaKa.sendBytes(bytes);
            KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "读取卡牌中......");
            // The loader is installed only after the bytes are sent and the dialog is shown.
            CardShop.requestTask = new CardLoader(shop);
        }
    }
}

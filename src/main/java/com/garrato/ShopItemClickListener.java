package com.garrato;

import android.view.View;
import android.widget.AdapterView;

/**
 * Clicking a camp row sends a 17-byte card request for that camp, then shows the loading dialog.
 */
final class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final  CardShop shop;

    ShopItemClickListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        short command = 201;
        short length = 17;
        Protocol.Packet packet = new Protocol.Packet(length, (byte) 1, (byte) 1, command, (short) 19);
        // Fields sit at fixed offsets: header at 0, player id from 8, bag serial from 12, camp id
        // from 16. The buffer size must match the length given to the header.
        byte[] bytes = new byte[17];
        System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
        long playerId = KaKa.player.playerId;
        System.arraycopy(Protocol.Packet.longToBytes(playerId), 0, bytes, 8, Protocol.Packet.longToBytes
                (playerId).length);
        // bagSn is reset to 0 first, so this request always carries 0 there.
        CardShop.bagSn = 0L;
        System.arraycopy(Protocol.Packet.longToBytes(CardShop.bagSn),
                0, bytes, 12, Protocol.Packet.longToBytes(CardShop.bagSn).length);
        String campName;
        // campFilter decides which list i indexes: 0 owned, 1 unowned, anything else all camps.
        if (CardShop.campFilter == 0) {
            campName = shop.ownedCamps[i].name;
        } else if (CardShop.campFilter == 1) {
            campName = shop.unownedCamps[i].name;
        } else {
            campName = shop.camps[i].name;
        }
        // Camp id stays 0 when no stat entry matches the chosen camp
        short campId = 0;
        for (int j = 0; j < KaKa.cardStatTotal; j++) {
            if ((KaKa.cardStatList[j]).campName == campName) {
                campId = KaKa.cardStatList[j].campId;
                // tabIndex is left unchanged when no stat entry matches.
                CardShop.tabIndex = j;
                break;
            }
        }
        System.arraycopy(Protocol.Packet.shortToBytes(campId), 0, bytes, 16, Protocol.Packet.shortToBytes(campId).length);
        KaKa.sendBytes(bytes);
        KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "读取阵营卡牌数据中......");
    }
}

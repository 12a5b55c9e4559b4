package com.garrato;

import android.view.View;
import android.widget.AdapterView;

import net.Packet;

/**
 * Clicking a camp row sends an 18-byte card request for that camp, then shows the loading dialog.
 */
final class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final  CardShop shop;

    ShopItemClickListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        short command = 201;
        short length = 18;
        Packet packet = new Packet(length, (byte) 1, (byte) 1, command, (short) 19);
        // Fields sit at fixed offsets: header at 0, player id from 8, bag serial from 12, camp id
        // from 16. The buffer size must match the length given to the header.
        byte[] bytes = new byte[18];
        System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
        long playerId = KaKa.userInfo.userId;
        System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes
                (playerId).length);
        // bagSn is reset to 0 first, so this request always carries 0 there.
        CardShop.bagSn = 0L;
        System.arraycopy(Packet.longBytes(CardShop.bagSn),
                0, bytes, 12, Packet.longBytes(CardShop.bagSn).length);
        String campName;
        // campFilter decides which list position indexes: 0 owned, 1 unowned, anything else all camps.
        if (CardShop.campFilter == 0) {
            campName = shop.ownedCamps[position].name;
        } else if (CardShop.campFilter == 1) {
            campName = shop.unownedCamps[position].name;
        } else {
            campName = shop.camps[position].name;
        }
        // Camp id stays 0 when no stat entry matches the chosen camp
        short campId = 0;
        for (int j = 0; j < KaKa.cardStatTotal; j++) {
            if (KaKa.cardStatList[j].name.equals(campName)) {
                campId = KaKa.cardStatList[j].id;
                // selectedCamp is left unchanged when no stat entry matches.
                CardShop.selectedCamp = j;
                break;
            }
        }
        System.arraycopy(Packet.shortBytes(campId), 0, bytes, 16, Packet.shortBytes(campId).length);
        KaKa.sendBytes(bytes);
        KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "读取阵营卡牌数据中......");
    }
}

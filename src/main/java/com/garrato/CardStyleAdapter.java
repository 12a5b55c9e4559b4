/*
 * Adapter over cardBargain.cardStyleInfos, one cell per entry. Each getView inflates a new
 * card_bargain_card_style_show view and collects its views into a CardBargainCardHolder stored as
 * the tag. It then sizes every image from its own bitmap, places it and each text view at scaled
 * offsets, and fills it from the entry at that position.
 */
package com.garrato;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class CardStyleAdapter extends BaseAdapter {
	
	final CardBargain cardBargain;

    private LayoutInflater inflater;

    public CardStyleAdapter(CardBargain bargain, Context context) {
        cardBargain = bargain;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Reads the bargain's own cardStyleInfos on each call, unlike CardListAdapter's static
        // arrays; getView indexes the same array.
        return cardBargain.cardStyleInfos.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position; cell data is reached by index into cardStyleInfos.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertview, ViewGroup viewgroup) {
        // A fresh holder and a freshly inflated cell are made on every call; the incoming
        // convertview is discarded.
        CardBargainCardHolder cardholder = new CardBargainCardHolder(cardBargain);
        convertview = inflater.inflate(R.layout.card_bargain_card_style_show, null);
        cardholder.dbSnImage = (ImageView)convertview.findViewById(R.id.card_bargain_db_sn);
        cardholder.selectBgImage = (ImageView)convertview.findViewById(R.id.card_select_bg);
        cardholder.clanSnImage = (ImageView)convertview.findViewById(R.id.card_bargain_clan_sn);
        cardholder.charName = (TextView)convertview.findViewById(R.id.card_bargain_char_name);
        cardholder.powerText = (TextView)convertview.findViewById(R.id.card_bargain_char_power);
        cardholder.damageText = (TextView)convertview.findViewById(R.id.card_bargain_char_damage);
        cardholder.levelImage = (ImageView)convertview.findViewById(R.id.card_bargain_level);
        cardholder.abilityText = (TextView)convertview.findViewById(R.id.card_bargain_char_abi_text);
        cardholder.abilityBonusText = (TextView)convertview.findViewById(R.id.card_bargain_char_abi_bon_text);
        convertview.setTag(cardholder);
        // Each image view takes its own bitmap's size and a scaled offset, such as the db image at
        // (1.3, 9.3), and the bitmap then becomes its background.
        KaKa.setAbsoluteLayoutParams(cardholder.dbSnImage, KaKa.getBitmapWidth(cardBargain.cardStyleInfos[position].dbSnImage), KaKa.getBitmapHeight(cardBargain.cardStyleInfos[position].dbSnImage), KaKa.scaleX(1.3F), KaKa.scaleY(9.3F));
        cardholder.dbSnImage.setBackgroundDrawable(KaKa.toDrawable(cardBargain.cardStyleInfos[position].dbSnImage));
        // The select backdrop alone sits at the cell's unscaled origin (0, 0), covering its
        // bitmap's full size.
        KaKa.setAbsoluteLayoutParams(cardholder.selectBgImage, KaKa.getBitmapWidth(cardBargain.cardStyleInfos[position].selectBgImage), KaKa.getBitmapHeight(cardBargain.cardStyleInfos[position].selectBgImage), 0, 0);
        cardholder.selectBgImage.setBackgroundDrawable(KaKa.toDrawable(cardBargain.cardStyleInfos[position].selectBgImage));
        KaKa.setAbsoluteLayoutParams(cardholder.clanSnImage, KaKa.getBitmapWidth(cardBargain.cardStyleInfos[position].clanSnImage), KaKa.getBitmapHeight(cardBargain.cardStyleInfos[position].clanSnImage), KaKa.scaleX(49.5F), KaKa.scaleY(3.3F));
        cardholder.clanSnImage.setBackgroundDrawable(KaKa.toDrawable(cardBargain.cardStyleInfos[position].clanSnImage));
        // Each text view sizes to its text.
        KaKa.setAbsoluteLayoutParams(cardholder.charName, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(6.7F), KaKa.scaleY(1.3F));
        // The name uses scaled text size 10; power, damage and both ability lines use 12.
        KaKa.setScaledTextSize(cardholder.charName, 10);
        cardholder.charName.setText(cardBargain.cardStyleInfos[position].charName);
        // Power and damage share the scaled y of 10.7, at x 5.3 and 13.3; with wrap-content
        // widths, a long power string can overlap the damage text.
        KaKa.setAbsoluteLayoutParams(cardholder.powerText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(5.3F), KaKa.scaleY(10.7F));
        KaKa.setScaledTextSize(cardholder.powerText, 12);
        cardholder.powerText.setText(cardBargain.cardStyleInfos[position].powerText);
        KaKa.setAbsoluteLayoutParams(cardholder.damageText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(13.3F), KaKa.scaleY(10.7F));
        KaKa.setScaledTextSize(cardholder.damageText, 12);
        cardholder.damageText.setText(cardBargain.cardStyleInfos[position].damageText);
        // The level image sits low in the cell at scaled (3.3, 48.7), sized to its bitmap.
        KaKa.setAbsoluteLayoutParams(cardholder.levelImage, KaKa.getBitmapWidth(cardBargain.cardStyleInfos[position].levelImage), KaKa.getBitmapHeight(cardBargain.cardStyleInfos[position].levelImage), KaKa.scaleX(3.3F), KaKa.scaleY(48.7F));
        cardholder.levelImage.setBackgroundDrawable(KaKa.toDrawable(cardBargain.cardStyleInfos[position].levelImage));
        // The ability text and its bonus line share x 15.3 and stack at y 55.7 and 67.
        KaKa.setAbsoluteLayoutParams(cardholder.abilityText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(15.3F), KaKa.scaleY(55.7F));
        KaKa.setScaledTextSize(cardholder.abilityText, 12);
        cardholder.abilityText.setText(cardBargain.cardStyleInfos[position].abilityText);
        KaKa.setAbsoluteLayoutParams(cardholder.abilityBonusText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, KaKa.scaleX(15.3F), KaKa.scaleY(67F));
        KaKa.setScaledTextSize(cardholder.abilityBonusText, 12);
        cardholder.abilityBonusText.setText(cardBargain.cardStyleInfos[position].abilityBonusText);
        return convertview;
    }
}

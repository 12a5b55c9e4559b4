package com.wiyun.engine.library;

/**
 * IDs do not follow field order, so never derive one ID from another by offset.
 */
public final class R$array {
    public static final int clan_name = 0x7f070004;
    public static final int gameplayer_tips = 0x7f070003;
    public static final int race_group = 0x7f070001;
    public static final int race_group_info = 0x7f070000;
    public static final int recharge_type_imporatnt_tips = 0x7f070006;
    public static final int recharge_type_name = 0x7f070005;
    public static final int twitter = 0x7f070002;
}

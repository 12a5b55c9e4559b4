package com.wiyun.engine.library;

/**
 * The engine library's resource ids.
 */
public final class R {
    /**
     * Each ID must match the compiled resource table. The 0x7f04 prefix marks anim entries, and the
     * low bits number them in name order.
     */
    public static final class anim {
        public static final int alpha_in = 0x7f040000;
        public static final int alpha_out = 0x7f040001;
        public static final int pop_buttom = 0x7f040002;
        public static final int pop_in = 0x7f040003;
        public static final int pop_left_enter = 0x7f040004;
        public static final int pop_left_exit = 0x7f040005;
        public static final int pop_out = 0x7f040006;
        public static final int pop_top = 0x7f040007;
        public static final int pop_up_dis = 0x7f040008;
        public static final int pop_up_show = 0x7f040009;
        public static final int tasklist_in = 0x7f04000a;
        public static final int tasklist_out = 0x7f04000b;
        public static final int zoom_enter = 0x7f04000c;
        public static final int zoom_exit = 0x7f04000d;
    }

    /**
     * IDs do not follow field order, so never derive one ID from another by offset.
     */
    public static final class array {
        public static final int clan_name = 0x7f070004;
        public static final int gameplayer_tips = 0x7f070003;
        public static final int race_group = 0x7f070001;
        public static final int race_group_info = 0x7f070000;
        public static final int recharge_type_imporatnt_tips = 0x7f070006;
        public static final int recharge_type_name = 0x7f070005;
        public static final int twitter = 0x7f070002;
    }

    /**
     * This class holds no attribute IDs, so none can be referenced.
     */
    public static final class attr {
    }

    /**
     * Values carry the 0x7f02 drawable prefix and must match packaged resources.
     */
    public static final class drawable {
        public static final int alert_dialog_icon = 0x7f020000;
        public static final int icon = 0x7f020001;
    }
}

package com.wiyun.engine.library;

/**
 * Each ID must match the compiled resource table. The 0x7f04 prefix marks anim entries, and the
 * low bits number them in name order.
 */
public final class R$anim {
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

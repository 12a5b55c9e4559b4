package com.wiyun.engine.library;

/**
 * Values carry the 0x7f02 drawable prefix and must match packaged resources.
 */
public final class R$drawable {
    public static final int alert_dialog_icon = 0x7f020000;
    public static final int icon = 0x7f020001;
}

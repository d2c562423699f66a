package com.weldano.wnl.az;

/**
 * These fields are not final, so they are not compile-time constants and cannot be switch case
 * labels.
 */
public final class R$color {
    public static int alc_base_background = 2131034139;
    public static int alc_base_background_new = 2131034140;
    public static int alc_base_black = 2131034141;
    public static int alc_base_colorPrimary = 2131034142;
    public static int alc_base_colorPrimaryDark = 2131034143;
    public static int alc_base_colorPrimaryPressed = 2131034144;
    public static int fateWindowBgColor = 2131034182;
    public static int white = 2131034223;

    private R$color() {
    }
}

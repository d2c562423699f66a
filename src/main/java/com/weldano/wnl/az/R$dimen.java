package com.weldano.wnl.az;

/**
 * A name such as dp_10 or sp12 only labels a resource id. Resolve it through Resources to get an
 * actual size.
 */
public final class R$dimen {
    public static int alc_widget_height_x1 = 2131099729;
    public static int alc_widget_height_x2 = 2131099730;
    public static int alc_widget_height_x3 = 2131099731;
    public static int alc_widget_height_x4 = 2131099732;
    public static int alc_widget_width_1x = 2131099733;
    public static int alc_widget_width_2x = 2131099734;
    public static int alc_widget_width_3x = 2131099735;
    public static int alc_widget_width_4x = 2131099736;
    public static int dp_10 = 2131099748;
    public static int dp_12 = 2131099749;
    public static int dp_14 = 2131099750;
    public static int dp_15 = 2131099751;
    public static int dp_16 = 2131099752;
    public static int dp_20 = 2131099753;
    public static int dp_24 = 2131099754;
    /**
     * Ids follow name sort order rather than number order. dp_24 is 2131099754, so dp_4 gets
     * 2131099755.
     */
    public static int dp_4 = 2131099755;
    public static int dp_40 = 2131099756;
    public static int dp_5 = 2131099757;
    public static int dp_50 = 2131099758;
    public static int dp_6 = 2131099759;
    public static int dp_8 = 2131099760;
    public static int sp12 = 2131099789;
    public static int sp13 = 2131099790;
    public static int sp14 = 2131099791;
    public static int sp16 = 2131099792;
    public static int sp18 = 2131099793;
    public static int sp20 = 2131099794;
    public static int sp24 = 2131099795;

    private R$dimen() {
    }
}

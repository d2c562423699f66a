package com.weldano.wnl.az;

/**
 * Layout ids are sorted by name, not grouped by feature.
 */
public final class R$layout {
    public static int alc_dialog_widget_shortcut = 2131427356;
    public static int alc_layout_caiwei_2x2 = 2131427357;
    public static int alc_layout_calendar_2x2 = 2131427358;
    public static int alc_layout_huangli_4x2 = 2131427359;
    public static int alc_layout_huangli_4x4 = 2131427360;
    public static int alc_layout_week_4x2 = 2131427361;
    public static int alc_layout_yiji_2x2 = 2131427362;
    public static int alc_layout_yiji_4x2 = 2131427363;
    public static int alc_layout_yiji_4x4 = 2131427364;
    public static int alc_wdt_holder_2x2 = 2131427365;
    public static int alc_wdt_holder_4x2 = 2131427366;
    public static int alc_wdt_holder_4x4 = 2131427367;
    /**
     * The ids jump from 2131427367 to 2131427379, so the remind_ layouts are not adjacent to the
     * alc_ ones.
     */
    public static int remind_activity_alert = 2131427379;
    public static int remind_activity_dialog = 2131427380;
    public static int remind_activity_float_guide = 2131427381;
    public static int remind_layout_dialog_pager = 2131427382;
    public static int remind_layout_pager = 2131427383;

    private R$layout() {
    }
}

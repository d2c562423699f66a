package com.weldano.wnl.az;

/**
 * String ids are not contiguous. 2131623969 and 2131623975 to 2131624005 belong to no field here.
 */
public final class R$string {
    public static int alc_widget_2x2 = 2131623963;
    public static int alc_widget_2x3 = 2131623964;
    public static int alc_widget_4x2 = 2131623965;
    public static int alc_widget_4x3 = 2131623966;
    public static int alc_widget_4x4 = 2131623967;
    public static int alc_widget_holder_tips = 2131623968;
    public static int app_alert_permission_error = 2131623970;
    public static int app_guide_float = 2131623971;
    public static int app_name = 2131623972;
    public static int app_notify_festival = 2131623973;
    public static int app_notify_huangli = 2131623974;
    public static int main_special_use_remind = 2131624006;
    public static int remind_add_success = 2131624007;
    public static int remind_close = 2131624008;
    public static int remind_later = 2131624009;
    public static int remind_more = 2131624010;

    private R$string() {
    }
}

package com.weldano.wnl.az;

/**
 * Drawable ids follow name order, and the sequence has gaps.
 */
public final class R$drawable {
    public static int alc_bg_b0230f_r12 = 2131165263;
    public static int alc_bg_gray = 2131165264;
    public static int alc_btn_red_r20 = 2131165265;
    public static int alc_icon_close = 2131165266;
    public static int alc_image_caishen = 2131165267;
    public static int base_shape_tint_radius10 = 2131165268;
    /**
     * The ids jump from 2131165268 to 2131165305, so one id can never be derived by adding to
     * another.
     */
    public static int launch_background = 2131165305;
    public static int remind_bg_dialog = 2131165319;
    public static int remind_bg_host_tab = 2131165320;
    public static int remind_bg_pager = 2131165321;
    public static int remind_btn_confirm = 2131165322;
    public static int remind_btn_white_gray = 2131165323;
    public static int remind_icon_close_alert = 2131165324;
    public static int remind_icon_voice_off = 2131165325;
    public static int remind_icon_voice_on = 2131165326;
    public static int remind_pager_border = 2131165327;
    /**
     * The widget_ drawables run without gaps from here to widget_icon_yi2, but only in this build.
     */
    public static int widget_bg_caiwei = 2131165331;
    public static int widget_bg_dialog_top_r10 = 2131165332;
    public static int widget_bg_direction = 2131165333;
    public static int widget_bg_holder = 2131165334;
    public static int widget_bg_huangli_4x2 = 2131165335;
    public static int widget_bg_jrhl = 2131165336;
    public static int widget_bg_jrhl_bottom = 2131165337;
    public static int widget_bg_rili = 2131165338;
    public static int widget_bg_rili_4x2 = 2131165339;
    public static int widget_bg_week = 2131165340;
    public static int widget_bg_week_tag = 2131165341;
    public static int widget_bg_week_today = 2131165342;
    public static int widget_bg_yi_ji = 2131165343;
    public static int widget_bg_yiji = 2131165344;
    public static int widget_bg_yiji_4x2_border = 2131165345;
    public static int widget_bg_yiji_4x4 = 2131165346;
    public static int widget_icon_cloud = 2131165347;
    public static int widget_icon_holder_2x2 = 2131165348;
    public static int widget_icon_holder_4x2 = 2131165349;
    public static int widget_icon_holder_4x4 = 2131165350;
    public static int widget_icon_ji = 2131165351;
    public static int widget_icon_ji2 = 2131165352;
    public static int widget_icon_week_1 = 2131165353;
    public static int widget_icon_week_2 = 2131165354;
    public static int widget_icon_week_3 = 2131165355;
    public static int widget_icon_yi = 2131165356;
    public static int widget_icon_yi2 = 2131165357;

    private R$drawable() {
    }
}

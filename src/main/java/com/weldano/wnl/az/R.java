package com.weldano.wnl.az;

public final class R {

    /**
     * These ids appear again, in the same order, in styleable.DrawableTextView below. Change
     * both together.
     */
    public static final class attr {
        public static int addTail = 2130903078;
        public static int bottomDrawableHeight = 2130903136;
        public static int bottomDrawableWidth = 2130903137;
        public static int leftDrawableHeight = 2130903360;
        public static int leftDrawableWidth = 2130903361;
        public static int rightDrawableHeight = 2130903459;
        public static int rightDrawableWidth = 2130903460;
        public static int topDrawableHeight = 2130903553;
        public static int topDrawableWidth = 2130903554;

        private attr() {
        }
    }

    /**
     * These fields are not final, so they are not compile-time constants and cannot be switch case
     * labels.
     */
    public static final class color {
        public static int alc_base_background = 2131034139;
        public static int alc_base_background_new = 2131034140;
        public static int alc_base_black = 2131034141;
        public static int alc_base_colorPrimary = 2131034142;
        public static int alc_base_colorPrimaryDark = 2131034143;
        public static int alc_base_colorPrimaryPressed = 2131034144;
        public static int fateWindowBgColor = 2131034182;
        public static int white = 2131034223;

        private color() {
        }
    }

    /**
     * A name such as dp_10 or sp12 only labels a resource id. Resolve it through Resources to get an
     * actual size.
     */
    public static final class dimen {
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

        private dimen() {
        }
    }

    /**
     * Drawable ids follow name order, and the sequence has gaps.
     */
    public static final class drawable {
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

        private drawable() {
        }
    }

    /**
     * View ids are not final, so they cannot serve as switch case labels. Compare them with if/else
     * instead.
     */
    public static final class id {

        /**
         * The alc_wdt_ ids run from 2131230790 to 2131230799, matching name order.
         */
        public static int alc_wdt_caishen_text = 2131230790;
        public static int alc_wdt_date_text = 2131230791;
        public static int alc_wdt_day_text = 2131230792;
        public static int alc_wdt_ganzhi_text = 2131230793;
        public static int alc_wdt_layout = 2131230794;
        public static int alc_wdt_lunar_text = 2131230795;
        public static int alc_wdt_solar_term_text = 2131230796;
        public static int alc_wdt_time_text = 2131230797;
        public static int alc_wdt_week_text = 2131230798;
        public static int alc_wdt_year_month_text = 2131230799;
        public static int banner = 2131230814;
        public static int btnClose = 2131230830;
        public static int btnSee = 2131230831;
        public static int clContent = 2131230841;
        public static int clRoot = 2131230842;
        public static int container = 2131230844;
        public static int ivBg = 2131230904;
        public static int ivBgBottom = 2131230905;
        public static int ivClose = 2131230906;
        public static int ivCloud = 2131230907;
        public static int ivCornerBottomLeft = 2131230908;
        public static int ivCornerBottomRight = 2131230909;
        public static int ivCornerTopRight = 2131230910;
        public static int ivFinger = 2131230911;
        public static int ivIcon = 2131230912;
        public static int ivJi = 2131230913;
        public static int ivOp = 2131230914;
        /**
         * ivToday1 to ivToday7 are consecutive here (2131230915 to 2131230921). Code should still list
         * each field rather than add an offset to ivToday1.
         */
        public static int ivToday1 = 2131230915;
        public static int ivToday2 = 2131230916;
        public static int ivToday3 = 2131230917;
        public static int ivToday4 = 2131230918;
        public static int ivToday5 = 2131230919;
        public static int ivToday6 = 2131230920;
        public static int ivToday7 = 2131230921;
        public static int ivVoice = 2131230922;
        public static int ivYi = 2131230923;
        public static int llPager = 2131230934;
        public static int llTime = 2131230935;
        public static int rlBottom = 2131230971;
        public static int rlJi = 2131230972;
        public static int rlYi = 2131230973;
        public static int rl_top = 2131230974;
        /**
         * statusView jumps from 2131230974 to 2131231013. The numbers are not evenly spaced.
         */
        public static int statusView = 2131231013;
        public static int tvAppName = 2131231047;
        public static int tvCaiShen = 2131231048;
        public static int tvChongSha = 2131231049;
        /**
         * Each day column has seven ids: tvDay, tvGanZhi, tvJianChu, tvLunar and tvWeek, each numbered
         * 1 to 7.
         */
        public static int tvDay1 = 2131231050;
        public static int tvDay2 = 2131231051;
        public static int tvDay3 = 2131231052;
        public static int tvDay4 = 2131231053;
        public static int tvDay5 = 2131231054;
        public static int tvDay6 = 2131231055;
        public static int tvDay7 = 2131231056;
        public static int tvGanZhi1 = 2131231057;
        public static int tvGanZhi2 = 2131231058;
        public static int tvGanZhi3 = 2131231059;
        public static int tvGanZhi4 = 2131231060;
        public static int tvGanZhi5 = 2131231061;
        public static int tvGanZhi6 = 2131231062;
        public static int tvGanZhi7 = 2131231063;
        public static int tvGuiShen = 2131231064;
        public static int tvHuangDao = 2131231065;
        public static int tvHuangHei = 2131231066;
        public static int tvJi = 2131231067;
        public static int tvJianChu1 = 2131231068;
        public static int tvJianChu2 = 2131231069;
        public static int tvJianChu3 = 2131231070;
        public static int tvJianChu4 = 2131231071;
        public static int tvJianChu5 = 2131231072;
        public static int tvJianChu6 = 2131231073;
        public static int tvJianChu7 = 2131231074;
        public static int tvLater = 2131231075;
        public static int tvLeftTime = 2131231076;
        public static int tvLunar1 = 2131231077;
        public static int tvLunar2 = 2131231078;
        public static int tvLunar3 = 2131231079;
        public static int tvLunar4 = 2131231080;
        public static int tvLunar5 = 2131231081;
        public static int tvLunar6 = 2131231082;
        public static int tvLunar7 = 2131231083;
        public static int tvMore = 2131231084;
        public static int tvPengZu = 2131231085;
        public static int tvRemindTime = 2131231086;
        public static int tvShengMen = 2131231087;
        public static int tvTime = 2131231088;
        public static int tvTips = 2131231089;
        public static int tvTitle = 2131231090;
        public static int tvWeek1 = 2131231091;
        public static int tvWeek2 = 2131231092;
        public static int tvWeek3 = 2131231093;
        public static int tvWeek4 = 2131231094;
        public static int tvWeek5 = 2131231095;
        public static int tvWeek6 = 2131231096;
        public static int tvWeek7 = 2131231097;
        public static int tvXiCai = 2131231098;
        public static int tvXiShen = 2131231099;
        public static int tvYi = 2131231100;
        public static int tv_add_widget = 2131231101;

        private id() {
        }
    }

    /**
     * Layout ids are sorted by name, not grouped by feature.
     */
    public static final class layout {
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

        private layout() {
        }
    }

    public static final class mipmap {
        /**
         * app_icon and ic_launcher are distinct resources with separate ids.
         */
        public static int app_icon = 2131492864;
        public static int ic_launcher = 2131492865;

        private mipmap() {
        }
    }

    /**
     * String ids are not contiguous. 2131623969 and 2131623975 to 2131624005 belong to no field here.
     */
    public static final class string {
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

        private string() {
        }
    }

    public static final class style {
        /**
         * Style ids are sorted by name and are not contiguous.
         */
        public static int AlmanacBaseDialog = 2131689474;
        public static int AppTheme = 2131689478;
        public static int LaunchTheme = 2131689635;
        public static int NormalTheme = 2131689636;
        public static int RemindDialogTheme = 2131689647;
        public static int TransparentTheme = 2131689752;

        private style() {
        }
    }

    /**
     * The array is ascending, and each entry equals the R$attr field of the same name. Index 0 is
     * addTail (2130903078), and index 8 is topDrawableWidth (2130903554).
     */
    public static final class styleable {
        // Attribute ids of DrawableTextView, in the same order as the offsets below.
        public static int[] DrawableTextView = {
                2130903078, 2130903136, 2130903137,
                2130903360, 2130903361, 2130903459,
                2130903460, 2130903553, 2130903554
        };
        // Offsets of each attribute's value in the DrawableTextView array.
        public static int DrawableTextView_addTail = 0;
        /**
         * Each offset below must equal the position of its attribute in the DrawableTextView array.
         */
        public static int DrawableTextView_bottomDrawableHeight = 1;
        public static int DrawableTextView_bottomDrawableWidth = 2;
        public static int DrawableTextView_leftDrawableHeight = 3;
        public static int DrawableTextView_leftDrawableWidth = 4;
        public static int DrawableTextView_rightDrawableHeight = 5;
        public static int DrawableTextView_rightDrawableWidth = 6;
        public static int DrawableTextView_topDrawableHeight = 7;
        public static int DrawableTextView_topDrawableWidth = 8;

        private styleable() {
        }
    }

    /**
     * 2131820547 is skipped, so file_paths does not follow alc_widget_holder_4x4 directly.
     */
    public static final class xml {
        public static int alc_widget_holder_2x2 = 2131820544;
        public static int alc_widget_holder_4x2 = 2131820545;
        public static int alc_widget_holder_4x4 = 2131820546;
        public static int file_paths = 2131820548;

        private xml() {
        }
    }

    private R() {
    }
}

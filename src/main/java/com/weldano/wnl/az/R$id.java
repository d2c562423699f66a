package com.weldano.wnl.az;

/**
 * View ids are not final, so they cannot serve as switch case labels. Compare them with if/else
 * instead.
 */
public final class R$id {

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

    private R$id() {
    }
}

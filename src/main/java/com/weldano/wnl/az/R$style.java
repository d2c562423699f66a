package com.weldano.wnl.az;

public final class R$style {
    /**
     * Style ids are sorted by name and are not contiguous.
     */
    public static int AlmanacBaseDialog = 2131689474;
    public static int AppTheme = 2131689478;
    public static int LaunchTheme = 2131689635;
    public static int NormalTheme = 2131689636;
    public static int RemindDialogTheme = 2131689647;
    public static int TransparentTheme = 2131689752;

    private R$style() {
    }
}

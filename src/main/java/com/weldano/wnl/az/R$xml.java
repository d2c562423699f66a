package com.weldano.wnl.az;

/**
 * 2131820547 is skipped, so file_paths does not follow alc_widget_holder_4x4 directly.
 */
public final class R$xml {
    public static int alc_widget_holder_2x2 = 2131820544;
    public static int alc_widget_holder_4x2 = 2131820545;
    public static int alc_widget_holder_4x4 = 2131820546;
    public static int file_paths = 2131820548;

    private R$xml() {
    }
}

package com.weldano.wnl.az;

/**
 * These ids appear again, in the same order, in R$styleable.DrawableTextView. Change both
 * together.
 */
public final class R$attr {
    public static int addTail = 2130903078;
    public static int bottomDrawableHeight = 2130903136;
    public static int bottomDrawableWidth = 2130903137;
    public static int leftDrawableHeight = 2130903360;
    public static int leftDrawableWidth = 2130903361;
    public static int rightDrawableHeight = 2130903459;
    public static int rightDrawableWidth = 2130903460;
    public static int topDrawableHeight = 2130903553;
    public static int topDrawableWidth = 2130903554;

    private R$attr() {
    }
}

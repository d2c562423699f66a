package com.weldano.wnl.az;

/**
 * The array is ascending, and each entry equals the R$attr field of the same name. Index 0 is
 * addTail (2130903078), and index 8 is topDrawableWidth (2130903554).
 */
public final class R$styleable {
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

    private R$styleable() {
    }
}

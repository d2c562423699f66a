package androidx.activity;

/**
 * Stand-in for the R class that the androidx.activity AAR's own build generates: the ids its
 * classes use as view-tag keys, each unique and outside this app's 0x7f range.
 */
public final class R {
    public static final class id {
        public static int report_drawn = 0x7e000004;
        public static int view_tree_on_back_pressed_dispatcher_owner = 0x7e000005;
    }
}

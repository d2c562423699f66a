package androidx.fragment;

/**
 * Stand-in for the R class that the androidx.fragment AAR's own build generates: the ids its
 * classes use as view-tag keys, each unique and outside this app's 0x7f range.
 */
public final class R {
    public static final class id {
        public static int fragment_container_view_tag = 0x7e000006;
        public static int special_effects_controller_view_tag = 0x7e000007;
        public static int visible_removing_fragment_view_tag = 0x7e000008;
    }
}

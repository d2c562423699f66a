package androidx.lifecycle.viewmodel;

/**
 * Stand-in for the R class that the androidx.lifecycle.viewmodel AAR's own build generates: the ids its
 * classes use as view-tag keys, each unique and outside this app's 0x7f range.
 */
public final class R {
    public static final class id {
        public static int view_tree_view_model_store_owner = 0x7e000002;
    }
}

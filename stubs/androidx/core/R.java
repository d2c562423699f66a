package androidx.core;

/**
 * Stand-in for the R class that the androidx.core AAR's own build generates: the ids its view
 * helpers use as accessibility action and view-tag keys, each unique and outside this app's
 * 0x7f range.
 */
public final class R {
    public static final class id {
        public static int accessibility_action_clickable_span = 0x7e000101;
        public static int accessibility_custom_action_0 = 0x7e000102;
        public static int accessibility_custom_action_1 = 0x7e000103;
        public static int accessibility_custom_action_10 = 0x7e000104;
        public static int accessibility_custom_action_11 = 0x7e000105;
        public static int accessibility_custom_action_12 = 0x7e000106;
        public static int accessibility_custom_action_13 = 0x7e000107;
        public static int accessibility_custom_action_14 = 0x7e000108;
        public static int accessibility_custom_action_15 = 0x7e000109;
        public static int accessibility_custom_action_16 = 0x7e00010a;
        public static int accessibility_custom_action_17 = 0x7e00010b;
        public static int accessibility_custom_action_18 = 0x7e00010c;
        public static int accessibility_custom_action_19 = 0x7e00010d;
        public static int accessibility_custom_action_2 = 0x7e00010e;
        public static int accessibility_custom_action_20 = 0x7e00010f;
        public static int accessibility_custom_action_21 = 0x7e000110;
        public static int accessibility_custom_action_22 = 0x7e000111;
        public static int accessibility_custom_action_23 = 0x7e000112;
        public static int accessibility_custom_action_24 = 0x7e000113;
        public static int accessibility_custom_action_25 = 0x7e000114;
        public static int accessibility_custom_action_26 = 0x7e000115;
        public static int accessibility_custom_action_27 = 0x7e000116;
        public static int accessibility_custom_action_28 = 0x7e000117;
        public static int accessibility_custom_action_29 = 0x7e000118;
        public static int accessibility_custom_action_3 = 0x7e000119;
        public static int accessibility_custom_action_30 = 0x7e00011a;
        public static int accessibility_custom_action_31 = 0x7e00011b;
        public static int accessibility_custom_action_4 = 0x7e00011c;
        public static int accessibility_custom_action_5 = 0x7e00011d;
        public static int accessibility_custom_action_6 = 0x7e00011e;
        public static int accessibility_custom_action_7 = 0x7e00011f;
        public static int accessibility_custom_action_8 = 0x7e000120;
        public static int accessibility_custom_action_9 = 0x7e000121;
        public static int tag_accessibility_actions = 0x7e000122;
        public static int tag_accessibility_clickable_spans = 0x7e000123;
        public static int tag_accessibility_heading = 0x7e000124;
        public static int tag_accessibility_pane_title = 0x7e000125;
        public static int tag_on_apply_window_listener = 0x7e000126;
        public static int tag_on_receive_content_listener = 0x7e000127;
        public static int tag_on_receive_content_mime_types = 0x7e000128;
        public static int tag_screen_reader_focusable = 0x7e000129;
        public static int tag_state_description = 0x7e00012a;
        public static int tag_transition_group = 0x7e00012b;
        public static int tag_unhandled_key_event_manager = 0x7e00012c;
        public static int tag_unhandled_key_listeners = 0x7e00012d;
        public static int tag_window_insets_animation_callback = 0x7e00012e;
    }
}

package android.support.transition;

public final class R {

    public static final class id {

        public static final int action_container = 2131230751;

        public static final int action_divider = 2131230753;

        public static final int action_image = 2131230754;

        public static final int action_text = 2131230760;

        public static final int actions = 2131230761;

        public static final int async = 2131230778;

        public static final int blocking = 2131230793;

        public static final int chronometer = 2131230814;

        public static final int forever = 2131230882;

        public static final int ghost_view = 2131230908;

        public static final int icon = 2131230940;

        public static final int icon_group = 2131230941;

        public static final int info = 2131230960;

        public static final int italic = 2131230963;

        public static final int line1 = 2131230972;

        public static final int line3 = 2131230973;

        public static final int normal = 2131231023;

        public static final int notification_background = 2131231024;

        public static final int notification_main_column = 2131231025;

        public static final int notification_main_column_container = 2131231026;

        public static final int parent_matrix = 2131231037;

        public static final int right_icon = 2131231073;

        public static final int right_side = 2131231074;

        public static final int save_image_matrix = 2131231077;

        public static final int save_non_transition_alpha = 2131231078;

        public static final int save_scale_type = 2131231079;

        public static final int tag_transition_group = 2131231189;

        public static final int text = 2131231190;

        public static final int text2 = 2131231191;

        public static final int time = 2131231197;

        public static final int title = 2131231198;

        public static final int transition_current_scene = 2131231207;

        public static final int transition_layout_save = 2131231208;

        public static final int transition_position = 2131231209;

        public static final int transition_scene_layoutid_cache = 2131231210;

        public static final int transition_transform = 2131231211;
    }
}

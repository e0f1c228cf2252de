/*
 * Holds integer resource identifiers as compile-time constants in two nested classes, one for
 * layouts and one for view ids, so other code can name a resource instead of writing its number.
 * Nothing here runs. Each field is a static final int set from a literal, and the nested classes
 * serve only as namespaces. Within each nested class the entries are declared in ascending value
 * order, which also matches the order of their names. No value appears twice anywhere in the file.
 */
package com.kp;

/**
 * Every field below is a static final int initialized with a literal, so the Java compiler copies
 * the value into each class that reads it. After a value here changes, every class that uses it
 * must be recompiled, or it keeps the old number. The same rule lets these names serve as case
 * labels in a switch statement.
 */
public final class ResourceIds {

    /**
     * Layout identifiers, all between 2131361792 and 2131361907. The numbering has gaps, so the
     * number of entries says nothing about the span. The first twenty-six entries, from 2131361792
     * to 2131361817, run without a break, and the later ones skip values as noted below.
     */
    public static final class Layout {
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout = 2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;
        /**
         * The run breaks here: 2131361818 has no name in this class, so this value is two above
         * the previous entry rather than one.
         */
        public static final int activity_ads = 2131361819;
        /**
         * Fourteen values, 2131361820 through 2131361833, are skipped before this entry.
         */
        public static final int ad_unified = 2131361834;
        /**
         * 2131361835 to 2131361837 are unused in this class, and the five layout constants from
         * here run consecutively up to 2131361842.
         */
        public static final int com_facebook_activity_layout = 2131361838;
        public static final int com_facebook_device_auth_dialog_fragment = 2131361839;
        public static final int com_facebook_login_fragment = 2131361840;
        public static final int com_facebook_smart_device_dialog_fragment = 2131361841;
        public static final int com_facebook_tooltip_bubble = 2131361842;
        /**
         * 2131361843 to 2131361879 carry no name in this class, the widest gap in the layout
         * range. The six button layouts from here then run consecutively.
         */
        public static final int messenger_button_send_blue_large = 2131361880;
        public static final int messenger_button_send_blue_round = 2131361881;
        public static final int messenger_button_send_blue_small = 2131361882;
        public static final int messenger_button_send_white_large = 2131361883;
        public static final int messenger_button_send_white_round = 2131361884;
        public static final int messenger_button_send_white_small = 2131361885;
        /**
         * 2131361886 is skipped, and the fifteen entries from here up to 2131361901 are
         * consecutive.
         */
        public static final int notification_action = 2131361887;
        public static final int notification_action_tombstone = 2131361888;
        public static final int notification_media_action = 2131361889;
        public static final int notification_media_cancel_action = 2131361890;
        public static final int notification_template_big_media = 2131361891;
        public static final int notification_template_big_media_custom = 2131361892;
        public static final int notification_template_big_media_narrow = 2131361893;
        public static final int notification_template_big_media_narrow_custom = 2131361894;
        public static final int notification_template_custom_big = 2131361895;
        public static final int notification_template_icon_group = 2131361896;
        public static final int notification_template_lines_media = 2131361897;
        public static final int notification_template_media = 2131361898;
        public static final int notification_template_media_custom = 2131361899;
        public static final int notification_template_part_chronometer = 2131361900;
        public static final int notification_template_part_time = 2131361901;
        /**
         * 2131361902 is skipped, and the last five layout entries, ending at 2131361907, are
         * consecutive.
         */
        public static final int select_dialog_item_material = 2131361903;
        public static final int select_dialog_multichoice_material = 2131361904;
        public static final int select_dialog_singlechoice_material = 2131361905;
        public static final int support_simple_spinner_dropdown_item = 2131361906;
        public static final int tooltip = 2131361907;
    }

    /**
     * View identifiers, all between 2131230728 and 2131231109. This range does not overlap the
     * layout range above, so a value from one nested class never equals a value from the other.
     * Gaps come much more often here than among the layouts, so an id's position in the list is
     * not a fixed offset from the first value.
     */
    public static final class Id {
        /**
         * 2131230729 and 2131230730 have no name in this class, so the next entry is three above
         * this one.
         */
        public static final int action0 = 2131230728;
        /**
         * From here the values run one apart up to 2131230753, twenty-three entries in a row.
         */
        public static final int action_bar = 2131230731;
        public static final int action_bar_activity_content = 2131230732;
        public static final int action_bar_container = 2131230733;
        public static final int action_bar_root = 2131230734;
        public static final int action_bar_spinner = 2131230735;
        public static final int action_bar_subtitle = 2131230736;
        public static final int action_bar_title = 2131230737;
        public static final int action_container = 2131230738;
        public static final int action_context_bar = 2131230739;
        public static final int action_divider = 2131230740;
        public static final int action_image = 2131230741;
        public static final int action_menu_divider = 2131230742;
        public static final int action_menu_presenter = 2131230743;
        public static final int action_mode_bar = 2131230744;
        public static final int action_mode_bar_stub = 2131230745;
        public static final int action_mode_close_button = 2131230746;
        public static final int action_text = 2131230747;
        public static final int actions = 2131230748;
        public static final int activity_chooser_view_content = 2131230749;
        public static final int ad_app_icon = 2131230750;
        public static final int ad_bg = 2131230751;
        public static final int ad_body = 2131230752;
        public static final int ad_call_to_action = 2131230753;
        /**
         * 2131230754 is skipped between the previous entry and this one.
         */
        public static final int ad_headline = 2131230755;
        public static final int ad_image = 2131230756;
        public static final int ad_media = 2131230757;
        /**
         * Sorted by plain character order, where an underscore comes before a lowercase letter, so
         * this name follows the ad_ entries.
         */
        public static final int add = 2131230758;
        public static final int adjust_height = 2131230761;
        public static final int adjust_width = 2131230762;
        public static final int alertTitle = 2131230763;
        public static final int async = 2131230767;
        public static final int auto = 2131230768;
        public static final int automatic = 2131230769;
        public static final int blocking = 2131230774;
        public static final int bottom = 2131230776;
        public static final int box_count = 2131230777;
        public static final int button = 2131230778;
        public static final int buttonPanel = 2131230779;
        public static final int cancel_action = 2131230785;
        public static final int cancel_button = 2131230786;
        public static final int center = 2131230787;
        public static final int checkbox = 2131230791;
        public static final int chronometer = 2131230792;
        /**
         * Seven values after 2131230792 are skipped. The eleven ids from here through
         * confirmation_code then run consecutively from 2131230800 to 2131230810.
         */
        public static final int com_facebook_body_frame = 2131230800;
        public static final int com_facebook_button_xout = 2131230801;
        public static final int com_facebook_device_auth_instructions = 2131230802;
        public static final int com_facebook_fragment_container = 2131230803;
        public static final int com_facebook_login_fragment_progress_bar = 2131230804;
        public static final int com_facebook_smart_instructions_0 = 2131230805;
        public static final int com_facebook_smart_instructions_or = 2131230806;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230807;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131230808;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230809;
        public static final int confirmation_code = 2131230810;
        public static final int contentPanel = 2131230813;
        public static final int custom = 2131230822;
        public static final int customPanel = 2131230823;
        public static final int dark = 2131230826;
        public static final int decor_content_parent = 2131230827;
        public static final int default_activity_button = 2131230828;
        public static final int display_always = 2131230839;
        public static final int edit_query = 2131230848;
        public static final int end_padder = 2131230851;
        public static final int expand_activities_button = 2131230868;
        public static final int expanded_menu = 2131230869;
        public static final int forever = 2131230881;
        public static final int home = 2131230896;
        public static final int icon = 2131230898;
        public static final int icon_group = 2131230899;
        public static final int icon_only = 2131230900;
        public static final int image = 2131230902;
        public static final int imgCancel = 2131230903;
        public static final int info = 2131230904;
        public static final int inline = 2131230905;
        public static final int italic = 2131230907;
        public static final int large = 2131230911;
        public static final int left = 2131230919;
        public static final int light = 2131230920;
        public static final int line1 = 2131230921;
        public static final int line3 = 2131230922;
        public static final int listMode = 2131230923;
        public static final int list_item = 2131230924;
        public static final int lnNative = 2131230925;
        public static final int media_actions = 2131230930;
        public static final int message = 2131230931;
        public static final int messenger_send_button = 2131230932;
        public static final int multiply = 2131230937;
        public static final int never_display = 2131230953;
        public static final int none = 2131230954;
        public static final int normal = 2131230955;
        public static final int notification_background = 2131230956;
        public static final int notification_main_column = 2131230957;
        public static final int notification_main_column_container = 2131230958;
        public static final int open_graph = 2131230964;
        public static final int page = 2131230966;
        public static final int parentPanel = 2131230969;
        public static final int progress_bar = 2131230987;
        public static final int progress_circular = 2131230988;
        public static final int progress_horizontal = 2131230989;
        public static final int radio = 2131230990;
        public static final int right = 2131230993;
        public static final int right_icon = 2131230994;
        public static final int right_side = 2131230995;
        public static final int screen = 2131231005;
        public static final int scrollIndicatorDown = 2131231007;
        public static final int scrollIndicatorUp = 2131231008;
        public static final int scrollView = 2131231009;
        public static final int search_badge = 2131231011;
        public static final int search_bar = 2131231012;
        public static final int search_button = 2131231013;
        public static final int search_close_btn = 2131231014;
        public static final int search_edit_frame = 2131231016;
        public static final int search_go_btn = 2131231017;
        public static final int search_mag_icon = 2131231018;
        public static final int search_plate = 2131231019;
        public static final int search_src_text = 2131231020;
        public static final int search_voice_btn = 2131231021;
        public static final int select_dialog_listview = 2131231024;
        public static final int shortcut = 2131231025;
        public static final int small = 2131231033;
        public static final int spacer = 2131231038;
        public static final int split_action_bar = 2131231039;
        public static final int src_atop = 2131231042;
        public static final int src_in = 2131231043;
        public static final int src_over = 2131231044;
        public static final int standard = 2131231045;
        public static final int status_bar_latest_event_content = 2131231053;
        public static final int submenuarrow = 2131231055;
        public static final int submit_area = 2131231056;
        public static final int tabMode = 2131231058;
        public static final int tag_transition_group = 2131231064;
        public static final int text = 2131231065;
        public static final int text2 = 2131231066;
        public static final int textSpacerNoButtons = 2131231067;
        public static final int textSpacerNoTitle = 2131231068;
        public static final int time = 2131231076;
        public static final int title = 2131231083;
        public static final int titleDividerNoCustom = 2131231084;
        public static final int title_template = 2131231085;
        public static final int top = 2131231086;
        public static final int topPanel = 2131231087;
        public static final int uniform = 2131231099;
        public static final int unknown = 2131231100;
        public static final int up = 2131231101;
        public static final int wide = 2131231106;
        /**
         * The highest value in this class. Every id above is smaller, in keeping with the
         * ascending order of the list.
         */
        public static final int wrap_content = 2131231109;
    }
}

/*
 * Keeps integer ids of string resources as named constants; PShareImages reads the
 * plugin_shareimages ones for its toasts and progress dialog. The values must match the ids in the
 * app's compiled resource table; if they drift, these names point at other strings or at none.
 */
package com.lt.plugin.shareimages;

public final class ResourceIds {

    /**
     * Values ascend in the same order as the names, with gaps where an id has no field here; e.g.
     * plugin_cancel is 2131624087 and plugin_go_setting is 2131624092.
     */
    public static final class StringIds {
        /**
         * The ids in this first run are consecutive, each one more than the name before it.
         */
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_up_description = 2131623937;
        public static final int abc_action_menu_overflow_description = 2131623938;
        public static final int abc_action_mode_done = 2131623939;
        public static final int abc_activity_chooser_view_see_all = 2131623940;
        public static final int abc_activitychooserview_choose_application = 2131623941;
        public static final int abc_capital_off = 2131623942;
        public static final int abc_capital_on = 2131623943;
        public static final int abc_font_family_body_1_material = 2131623944;
        public static final int abc_font_family_body_2_material = 2131623945;
        public static final int abc_font_family_button_material = 2131623946;
        public static final int abc_font_family_caption_material = 2131623947;
        public static final int abc_font_family_display_1_material = 2131623948;
        public static final int abc_font_family_display_2_material = 2131623949;
        public static final int abc_font_family_display_3_material = 2131623950;
        public static final int abc_font_family_display_4_material = 2131623951;
        public static final int abc_font_family_headline_material = 2131623952;
        public static final int abc_font_family_menu_material = 2131623953;
        public static final int abc_font_family_subhead_material = 2131623954;
        public static final int abc_font_family_title_material = 2131623955;
        public static final int abc_menu_alt_shortcut_label = 2131623956;
        public static final int abc_menu_ctrl_shortcut_label = 2131623957;
        public static final int abc_menu_delete_shortcut_label = 2131623958;
        public static final int abc_menu_enter_shortcut_label = 2131623959;
        public static final int abc_menu_function_shortcut_label = 2131623960;
        public static final int abc_menu_meta_shortcut_label = 2131623961;
        public static final int abc_menu_shift_shortcut_label = 2131623962;
        public static final int abc_menu_space_shortcut_label = 2131623963;
        public static final int abc_menu_sym_shortcut_label = 2131623964;
        public static final int abc_prepend_shortcut_label = 2131623965;
        public static final int abc_search_hint = 2131623966;
        public static final int abc_searchview_description_clear = 2131623967;
        public static final int abc_searchview_description_query = 2131623968;
        public static final int abc_searchview_description_search = 2131623969;
        public static final int abc_searchview_description_submit = 2131623970;
        public static final int abc_searchview_description_voice = 2131623971;
        public static final int abc_shareactionprovider_share_with = 2131623972;
        public static final int abc_shareactionprovider_share_with_application = 2131623973;
        public static final int abc_toolbar_collapse_description = 2131623974;
        /**
         * A new range begins here, well above the first run, and from this point not every id has
         * a field.
         */
        public static final int plugin_cancel = 2131624087;
        public static final int plugin_go_setting = 2131624092;
        public static final int plugin_m_n = 2131624093;
        public static final int plugin_m_n2 = 2131624094;
        public static final int plugin_no_perm = 2131624095;
        public static final int plugin_no_perm_file = 2131624096;
        public static final int plugin_not_packaged = 2131624097;
        public static final int plugin_not_packaged2 = 2131624098;
        public static final int plugin_request_perm_setting = 2131624099;
        /**
         * Five fields are blank finals assigned in the static block below; Java requires each to
         * be assigned exactly once there.
         */
        public static final int plugin_shareimages_mn;
        public static final int plugin_shareimages_perm_no_rw = 2131624101;
        public static final int plugin_shareimages_share_to_dm;
        public static final int plugin_shareimages_share_to_tm;
        public static final int plugin_shareimages_text_copied;
        public static final int plugin_shareimages_wx_not_install;
        /**
         * The id between plugin_shareimages_wx_not_install and rationale_ask has no field here.
         */
        public static final int rationale_ask = 2131624107;
        public static final int rationale_ask_again = 2131624108;
        public static final int search_menu_title = 2131624113;
        public static final int status_bar_notification_info_overflow = 2131624132;
        public static final int title_settings_dialog = 2131624133;

        static {
            plugin_shareimages_mn = 2131624100;
            plugin_shareimages_share_to_dm = 2131624102;
            plugin_shareimages_share_to_tm = 2131624103;
            plugin_shareimages_text_copied = 2131624104;
            plugin_shareimages_wx_not_install = 2131624105;
        }
    }

}

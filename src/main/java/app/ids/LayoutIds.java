/*
 * Gives each of a second set of names a fixed int constant, in the same form as the drawable
 * table. It has no logic or state, and every value is inlined into the classes that read it.
 */
package app.ids;

/**
 * All 39 values are distinct, ascending and between 2131492864 and 2131492981. That range lies
 * wholly above the drawable constants, so a number taken from one table never equals one from the
 * other.
 */
public final class LayoutIds {
    /**
     * Unbroken run of 28 values, one per line, from 2131492864 here to 2131492891 on abc_tooltip.
     */
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout = 2131492866;
    public static final int abc_action_menu_layout = 2131492867;
    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material = 2131492869;
    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_cascading_menu_item_layout = 2131492875;
    public static final int abc_dialog_title_material = 2131492876;
    public static final int abc_expanded_menu_layout = 2131492877;
    public static final int abc_list_menu_item_checkbox = 2131492878;
    public static final int abc_list_menu_item_icon = 2131492879;
    public static final int abc_list_menu_item_layout = 2131492880;
    public static final int abc_list_menu_item_radio = 2131492881;
    public static final int abc_popup_menu_header_item_layout = 2131492882;
    public static final int abc_popup_menu_item_layout = 2131492883;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple = 2131492885;
    public static final int abc_screen_simple_overlay_action_mode = 2131492886;
    public static final int abc_screen_toolbar = 2131492887;
    public static final int abc_search_dropdown_item_icons_2line = 2131492888;
    public static final int abc_search_view = 2131492889;
    public static final int abc_select_dialog_material = 2131492890;
    public static final int abc_tooltip = 2131492891;
    /**
     * Stands alone: 13 numbers go unused before it, and the next constant skips 50 more.
     */
    public static final int custom_dialog = 2131492905;
    /**
     * Six consecutive values, 2131492956 to 2131492961.
     */
    public static final int notification_action = 2131492956;
    public static final int notification_action_tombstone = 2131492957;
    public static final int notification_template_custom_big = 2131492958;
    public static final int notification_template_icon_group = 2131492959;
    public static final int notification_template_part_chronometer = 2131492960;
    public static final int notification_template_part_time = 2131492961;
    /**
     * Three consecutive values, 2131492967 to 2131492969, after a gap of five following
     * 2131492961.
     */
    public static final int select_dialog_item_material = 2131492967;
    public static final int select_dialog_multichoice_material = 2131492968;
    public static final int select_dialog_singlechoice_material = 2131492969;
    /**
     * Largest value in the table, 12 above the previous constant.
     */
    public static final int support_simple_spinner_dropdown_item = 2131492981;
}

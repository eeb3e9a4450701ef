/*
 * Holds a fixed table of named int constants so code can refer to views by name instead of by
 * number. Most fields are initialized inline and so are compile-time constants, which javac copies
 * into every class that reads them. Five are blank finals set in the static block, which makes
 * them ordinary static fields read at run time once the class has initialized. Nothing here is
 * computed or changes after class initialization.
 */
package com.brinedor.mobiledev.commonlibrary.library;

/**
 * Resource ids of the library's views.
 */
public final class ViewIds {
    /**
     * Inline-initialized constants like this one are copied into callers at compile time, so a
     * changed value only reaches other classes once they are recompiled; they can also serve as
     * switch case labels.
     */
    public static final int action0 = 2131624143;
    public static final int action_bar = 2131624035;
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624034;
    public static final int action_bar_root = 2131624030;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131624003;
    public static final int action_bar_title = 2131624002;
    public static final int action_context_bar = 2131624036;
    public static final int action_divider = 2131624147;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624032;
    public static final int action_mode_bar_stub = 2131624031;
    public static final int action_mode_close_button = 2131624004;
    public static final int activity_chooser_view_content = 2131624005;
    /**
     * Declared without a value, so this field, the other three ad_ fields and viewPager are not
     * constant expressions: they cannot be switch case labels, and readers load the current value
     * at run time rather than a copy.
     */
    public static final int ad_act_button;
    public static final int ad_cover;
    public static final int ad_desc;
    public static final int ad_title;
    public static final int add = 2131623962;
    public static final int alertTitle = 2131624017;
    public static final int always = 2131623995;
    public static final int beginning = 2131623993;
    public static final int bottom = 2131623971;
    public static final int buttonPanel = 2131624012;
    public static final int cancel_action = 2131624144;
    public static final int center = 2131623972;
    public static final int centerCrop = 2131623986;
    public static final int centerInside = 2131623987;
    public static final int checkbox = 2131624026;
    public static final int chronometer = 2131624150;
    public static final int collapseActionView = 2131623996;
    public static final int contentPanel = 2131624018;
    public static final int custom = 2131624024;
    public static final int customPanel = 2131624023;
    public static final int decor_content_parent = 2131624033;
    public static final int default_activity_button = 2131624008;
    public static final int disableHome = 2131623950;
    public static final int edit_query = 2131624037;
    public static final int end = 2131623975;
    public static final int end_padder = 2131624155;
    public static final int expand_activities_button = 2131624006;
    public static final int expanded_menu = 2131624025;
    public static final int fitCenter = 2131623988;
    public static final int fitEnd = 2131623989;
    public static final int fitStart = 2131623990;
    public static final int fitXY = 2131623991;
    public static final int focusCrop = 2131623992;
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623951;
    public static final int icon = 2131624010;
    public static final int ifRoom = 2131623997;
    public static final int image = 2131624007;
    public static final int info = 2131624154;
    public static final int line1 = 2131624148;
    public static final int line3 = 2131624152;
    public static final int listMode = 2131623947;
    public static final int list_item = 2131624009;
    public static final int media_actions = 2131624146;
    public static final int middle = 2131623994;
    public static final int multiply = 2131623963;
    public static final int never = 2131623998;
    public static final int none = 2131623952;
    public static final int normal = 2131623948;
    public static final int parentPanel = 2131624014;
    public static final int progress_circular = 2131623942;
    public static final int progress_horizontal = 2131623943;
    public static final int radio = 2131624028;
    public static final int screen = 2131623964;
    public static final int scrollIndicatorDown = 2131624022;
    public static final int scrollIndicatorUp = 2131624019;
    public static final int scrollView = 2131624020;
    public static final int search_badge = 2131624039;
    public static final int search_bar = 2131624038;
    public static final int search_button = 2131624040;
    public static final int search_close_btn = 2131624045;
    public static final int search_edit_frame = 2131624041;
    public static final int search_go_btn = 2131624047;
    public static final int search_mag_icon = 2131624042;
    public static final int search_plate = 2131624043;
    public static final int search_src_text = 2131624044;
    public static final int search_voice_btn = 2131624048;
    public static final int select_dialog_listview = 2131624049;
    public static final int shortcut = 2131624027;
    public static final int showCustom = 2131623953;
    public static final int showHome = 2131623954;
    public static final int showTitle = 2131623955;
    public static final int spacer = 2131624013;
    public static final int split_action_bar = 2131623944;
    public static final int src_atop = 2131623965;
    public static final int src_in = 2131623966;
    public static final int src_over = 2131623967;
    public static final int status_bar_latest_event_content = 2131624145;
    public static final int submenuarrow = 2131624029;
    public static final int submit_area = 2131624046;
    public static final int tabMode = 2131623949;
    public static final int text = 2131624153;
    public static final int text2 = 2131624151;
    public static final int textSpacerNoButtons = 2131624021;
    public static final int time = 2131624149;
    public static final int title = 2131624011;
    public static final int title_template = 2131624016;
    public static final int top = 2131623980;
    public static final int topPanel = 2131624015;
    public static final int up = 2131623945;
    public static final int useLogo = 2131623956;
    /**
     * A blank final like the ad_ fields; Java requires it to be assigned exactly once, which the
     * static block does.
     */
    public static final int viewPager;
    public static final int withText = 2131623999;
    public static final int wrap_content = 2131623968;

    static {
        // Runs once, when ViewIds is first initialized. Every blank final above must be assigned
        // here exactly once or the class does not compile, so adding another blank final means
        // adding its assignment here as well.
        ad_act_button = 2131624124;
        ad_cover = 2131624121;
        ad_desc = 2131624123;
        ad_title = 2131624122;
        viewPager = 2131624129;
    }
}

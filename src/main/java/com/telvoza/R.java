package com.telvoza;

public final class R {
    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] CoordinatorLayout = {2130772194, 2130772195};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201};
        public static final int[] FontFamily = {2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130772216, 2130772217, 2130772218};
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131296371;
        public static final int TextAppearance_Compat_Notification_Info = 2131296372;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131296373;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131296504;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131296505;
        public static final int TextAppearance_Compat_Notification_Media = 2131296374;
        public static final int TextAppearance_Compat_Notification_Time = 2131296375;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131296376;
        public static final int TextAppearance_Compat_Notification_Title = 2131296377;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131296378;
        public static final int Widget_Compat_NotificationActionContainer = 2131296379;
        public static final int Widget_Compat_NotificationActionText = 2131296380;
        public static final int Widget_Support_CoordinatorLayout = 2131296603;
    }

    public static final class string {
        public static final int app_name = 2131165224;
        public static final int status_bar_notification_info_overflow = 2131165210;
    }

    public static final class layout {
        public static final int notification_action = 2130903091;
        public static final int notification_action_tombstone = 2130903092;
        public static final int notification_media_action = 2130903093;
        public static final int notification_media_cancel_action = 2130903094;
        public static final int notification_template_big_media = 2130903095;
        public static final int notification_template_big_media_custom = 2130903096;
        public static final int notification_template_big_media_narrow = 2130903097;
        public static final int notification_template_big_media_narrow_custom = 2130903098;
        public static final int notification_template_custom_big = 2130903099;
        public static final int notification_template_icon_group = 2130903100;
        public static final int notification_template_lines_media = 2130903101;
        public static final int notification_template_media = 2130903102;
        public static final int notification_template_media_custom = 2130903103;
        public static final int notification_template_part_chronometer = 2130903104;
        public static final int notification_template_part_time = 2130903105;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558403;
        public static final int status_bar_notification_info_maxnum = 2131558406;
    }

    public static final class id {
        public static final int action0 = 2131493373;
        public static final int action_container = 2131493370;
        public static final int action_divider = 2131493377;
        public static final int action_image = 2131493371;
        public static final int action_text = 2131493372;
        public static final int actions = 2131493386;
        public static final int all = 2131492885;
        public static final int async = 2131492920;
        public static final int blocking = 2131492921;
        public static final int bottom = 2131492906;
        public static final int cancel_action = 2131493374;
        public static final int center = 2131492907;
        public static final int center_horizontal = 2131492908;
        public static final int center_vertical = 2131492909;
        public static final int chronometer = 2131493382;
        public static final int clip_horizontal = 2131492910;
        public static final int clip_vertical = 2131492911;
        public static final int end = 2131492912;
        public static final int end_padder = 2131493388;
        public static final int fill = 2131492913;
        public static final int fill_horizontal = 2131492914;
        public static final int fill_vertical = 2131492915;
        public static final int forever = 2131492922;
        public static final int icon = 2131492945;
        public static final int icon_group = 2131493387;
        public static final int info = 2131493383;
        public static final int italic = 2131492923;
        public static final int left = 2131492916;
        public static final int line1 = 2131492870;
        public static final int line3 = 2131492871;
        public static final int media_actions = 2131493376;
        public static final int none = 2131492888;
        public static final int normal = 2131492890;
        public static final int notification_background = 2131493384;
        public static final int notification_main_column = 2131493379;
        public static final int notification_main_column_container = 2131493378;
        public static final int right = 2131492917;
        public static final int right_icon = 2131493385;
        public static final int right_side = 2131493380;
        public static final int start = 2131492918;
        public static final int status_bar_latest_event_content = 2131493375;
        public static final int tag_transition_group = 2131492875;
        public static final int text = 2131492876;
        public static final int text2 = 2131492877;
        public static final int time = 2131493381;
        public static final int title = 2131492878;
        public static final int top = 2131492919;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837625;
        public static final int notification_bg = 2130837626;
        public static final int notification_bg_low = 2130837627;
        public static final int notification_bg_low_normal = 2130837628;
        public static final int notification_bg_low_pressed = 2130837629;
        public static final int notification_bg_normal = 2130837630;
        public static final int notification_bg_normal_pressed = 2130837631;
        public static final int notification_icon_background = 2130837632;
        public static final int notification_template_icon_bg = 2130837678;
        public static final int notification_template_icon_low_bg = 2130837679;
        public static final int notification_tile_bg = 2130837633;
        public static final int notify_panel_notification_icon_bg = 2130837634;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131230831;
        public static final int compat_button_inset_vertical_material = 2131230832;
        public static final int compat_button_padding_horizontal_material = 2131230833;
        public static final int compat_button_padding_vertical_material = 2131230834;
        public static final int compat_control_corner_material = 2131230835;
        public static final int notification_action_icon_size = 2131230851;
        public static final int notification_action_text_size = 2131230852;
        public static final int notification_big_circle_margin = 2131230853;
        public static final int notification_content_margin_start = 2131230768;
        public static final int notification_large_icon_height = 2131230854;
        public static final int notification_large_icon_width = 2131230855;
        public static final int notification_main_column_padding_top = 2131230769;
        public static final int notification_media_narrow_margin = 2131230770;
        public static final int notification_right_icon_size = 2131230856;
        public static final int notification_right_side_padding_top = 2131230766;
        public static final int notification_small_icon_background_padding = 2131230857;
        public static final int notification_small_icon_size_as_large = 2131230858;
        public static final int notification_subtext_size = 2131230859;
        public static final int notification_top_pad = 2131230860;
        public static final int notification_top_pad_large_text = 2131230861;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131427328;
        public static final int notification_icon_bg_color = 2131427376;
        public static final int notification_material_background_media_default_color = 2131427377;
        public static final int primary_text_default_material_dark = 2131427382;
        public static final int ripple_material_light = 2131427387;
        public static final int secondary_text_default_material_dark = 2131427388;
        public static final int secondary_text_default_material_light = 2131427389;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131361792;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130771969;
        public static final int font = 2130772217;
        public static final int fontProviderAuthority = 2130772210;
        public static final int fontProviderCerts = 2130772213;
        public static final int fontProviderFetchStrategy = 2130772214;
        public static final int fontProviderFetchTimeout = 2130772215;
        public static final int fontProviderPackage = 2130772211;
        public static final int fontProviderQuery = 2130772212;
        public static final int fontStyle = 2130772216;
        public static final int fontWeight = 2130772218;
        public static final int keylines = 2130772194;
        public static final int layout_anchor = 2130772197;
        public static final int layout_anchorGravity = 2130772199;
        public static final int layout_behavior = 2130772196;
        public static final int layout_dodgeInsetEdges = 2130772201;
        public static final int layout_insetEdge = 2130772200;
        public static final int layout_keyline = 2130772198;
        public static final int statusBarBackground = 2130772195;
    }
}

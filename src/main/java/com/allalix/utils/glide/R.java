package com.allalix.utils.glide;

public final class R
{

    public static final class attr
    {
        public static int alpha = 2130968660;
        public static int coordinatorLayoutStyle = 2130968904;
        public static int font = 2130969004;
        public static int fontProviderAuthority = 2130969006;
        public static int fontProviderCerts = 2130969007;
        public static int fontProviderFetchStrategy = 2130969008;
        public static int fontProviderFetchTimeout = 2130969009;
        public static int fontProviderPackage = 2130969010;
        public static int fontProviderQuery = 2130969011;
        public static int fontStyle = 2130969012;
        public static int fontVariationSettings = 2130969013;
        public static int fontWeight = 2130969014;
        public static int keylines = 2130969144;
        public static int layout_anchor = 2130969313;
        public static int layout_anchorGravity = 2130969314;
        public static int layout_behavior = 2130969316;
        public static int layout_dodgeInsetEdges = 2130969363;
        public static int layout_insetEdge = 2130969377;
        public static int layout_keyline = 2130969378;
        public static int statusBarBackground = 2130969741;
        public static int ttcIndex = 2130969960;

        private attr()
        {
        }
    }

    public static final class bool
    {
        public static int abc_action_bar_embed_tabs = 2131034112;

        private bool()
        {
        }
    }

    public static final class color
    {
        public static int notification_action_color_filter = 2131100064;
        public static int notification_icon_bg_color = 2131100065;
        public static int notification_material_background_media_default_color = 2131100066;
        public static int primary_text_default_material_dark = 2131100105;
        public static int ripple_material_light = 2131100187;
        public static int secondary_text_default_material_dark = 2131100191;
        public static int secondary_text_default_material_light = 2131100192;

        private color()
        {
        }
    }

    public static final class dimen
    {
        public static int compat_button_inset_horizontal_material = 2131165317;
        public static int compat_button_inset_vertical_material = 2131165318;
        public static int compat_button_padding_horizontal_material = 2131165319;
        public static int compat_button_padding_vertical_material = 2131165320;
        public static int compat_control_corner_material = 2131165321;
        public static int compat_notification_large_icon_max_height = 2131165322;
        public static int compat_notification_large_icon_max_width = 2131165323;
        public static int notification_action_icon_size = 2131165727;
        public static int notification_action_text_size = 2131165728;
        public static int notification_big_circle_margin = 2131165729;
        public static int notification_content_margin_start = 2131165730;
        public static int notification_large_icon_height = 2131165731;
        public static int notification_large_icon_width = 2131165732;
        public static int notification_main_column_padding_top = 2131165733;
        public static int notification_media_narrow_margin = 2131165734;
        public static int notification_right_icon_size = 2131165735;
        public static int notification_right_side_padding_top = 2131165736;
        public static int notification_small_icon_background_padding = 2131165737;
        public static int notification_small_icon_size_as_large = 2131165738;
        public static int notification_subtext_size = 2131165739;
        public static int notification_top_pad = 2131165740;
        public static int notification_top_pad_large_text = 2131165741;
        public static int subtitle_corner_radius = 2131165749;
        public static int subtitle_outline_width = 2131165750;
        public static int subtitle_shadow_offset = 2131165751;
        public static int subtitle_shadow_radius = 2131165752;

        private dimen()
        {
        }
    }

    public static final class drawable
    {
        public static int notification_action_background = 2131233014;
        public static int notification_bg = 2131233015;
        public static int notification_bg_low = 2131233016;
        public static int notification_bg_low_normal = 2131233017;
        public static int notification_bg_low_pressed = 2131233018;
        public static int notification_bg_normal = 2131233019;
        public static int notification_bg_normal_pressed = 2131233020;
        public static int notification_icon_background = 2131233021;
        public static int notification_template_icon_bg = 2131233025;
        public static int notification_template_icon_low_bg = 2131233026;
        public static int notification_tile_bg = 2131233027;
        public static int notify_panel_notification_icon_bg = 2131233028;

        private drawable()
        {
        }
    }

    public static final class id
    {
        public static int action0 = 2131296429;
        public static int action_container = 2131296437;
        public static int action_divider = 2131296439;
        public static int action_image = 2131296440;
        public static int action_text = 2131296446;
        public static int actions = 2131296448;
        public static int async = 2131296861;
        public static int blocking = 2131297065;
        public static int bottom = 2131297069;
        public static int cancel_action = 2131297303;
        public static int chronometer = 2131297397;
        public static int end = 2131297687;
        public static int end_padder = 2131297690;
        public static int forever = 2131297908;
        public static int glide_custom_view_target_tag = 2131297949;
        public static int icon = 2131298077;
        public static int icon_group = 2131298082;
        public static int info = 2131298130;
        public static int italic = 2131298167;
        public static int left = 2131299426;
        public static int line1 = 2131299466;
        public static int line3 = 2131299470;
        public static int media_actions = 2131299754;
        public static int none = 2131300072;
        public static int normal = 2131300073;
        public static int notification_background = 2131300088;
        public static int notification_main_column = 2131300090;
        public static int notification_main_column_container = 2131300091;
        public static int right = 2131300621;
        public static int right_icon = 2131300641;
        public static int right_side = 2131300645;
        public static int start = 2131301053;
        public static int status_bar_latest_event_content = 2131301065;
        public static int tag_transition_group = 2131301143;
        public static int tag_unhandled_key_event_manager = 2131301144;
        public static int tag_unhandled_key_listeners = 2131301145;
        public static int text = 2131301154;
        public static int text2 = 2131301156;
        public static int time = 2131301422;
        public static int title = 2131301446;
        public static int top = 2131301491;

        private id()
        {
        }
    }

    public static final class integer
    {
        public static int cancel_button_image_alpha = 2131361797;
        public static int status_bar_notification_info_maxnum = 2131361813;

        private integer()
        {
        }
    }

    public static final class layout
    {
        public static int notification_action = 2131494283;
        public static int notification_action_tombstone = 2131494284;
        public static int notification_media_action = 2131494285;
        public static int notification_media_cancel_action = 2131494286;
        public static int notification_template_big_media = 2131494287;
        public static int notification_template_big_media_custom = 2131494288;
        public static int notification_template_big_media_narrow = 2131494289;
        public static int notification_template_big_media_narrow_custom = 2131494290;
        public static int notification_template_custom_big = 2131494291;
        public static int notification_template_icon_group = 2131494292;
        public static int notification_template_lines_media = 2131494293;
        public static int notification_template_media = 2131494294;
        public static int notification_template_media_custom = 2131494295;
        public static int notification_template_part_chronometer = 2131494296;
        public static int notification_template_part_time = 2131494297;

        private layout()
        {
        }
    }

    public static final class string
    {
        public static int status_bar_notification_info_overflow = 2131821962;

        private string()
        {
        }
    }

    public static final class style
    {
        public static int TextAppearance_Compat_Notification = 2131886615;
        public static int TextAppearance_Compat_Notification_Info = 2131886616;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131886617;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886618;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131886619;
        public static int TextAppearance_Compat_Notification_Media = 2131886620;
        public static int TextAppearance_Compat_Notification_Time = 2131886621;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131886622;
        public static int TextAppearance_Compat_Notification_Title = 2131886623;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131886624;
        public static int Widget_Compat_NotificationActionContainer = 2131886801;
        public static int Widget_Compat_NotificationActionText = 2131886802;
        public static int Widget_Support_CoordinatorLayout = 2131886849;

        private style()
        {
        }
    }

    public static final class styleable
    {
        public static int ColorStateListItem_alpha = 2;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int ColorStateListItem[] = {
                16843173, 16843551, 2130968660
        };
        public static int CoordinatorLayout[] = {
                2130969144, 2130969741
        };
        public static int CoordinatorLayout_Layout[] = {
                16842931, 2130969313, 2130969314, 2130969316, 2130969363, 2130969377, 2130969378
        };
        public static int FontFamily[] = {
                2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011
        };
        public static int FontFamilyFont[] = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130969004, 2130969012, 2130969013,
                2130969014, 2130969960
        };
        public static int GradientColor[] = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
        };
        public static int GradientColorItem[] = {
                16843173, 16844052
        };

        private styleable()
        {
        }
    }
}

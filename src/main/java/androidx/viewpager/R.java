package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130903080;
        public static final int font = 2130903296;
        public static final int fontProviderAuthority = 2130903300;
        public static final int fontProviderCerts = 2130903301;
        public static final int fontProviderFetchStrategy = 2130903302;
        public static final int fontProviderFetchTimeout = 2130903303;
        public static final int fontProviderPackage = 2130903304;
        public static final int fontProviderQuery = 2130903305;
        public static final int fontStyle = 2130903306;
        public static final int fontVariationSettings = 2130903307;
        public static final int fontWeight = 2130903308;
        public static final int ttcIndex = 2130903681;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034242;
        public static final int notification_icon_bg_color = 2131034243;
        public static final int ripple_material_light = 2131034259;
        public static final int secondary_text_default_material_light = 2131034261;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099732;
        public static final int compat_button_inset_vertical_material = 2131099733;
        public static final int compat_button_padding_horizontal_material = 2131099734;
        public static final int compat_button_padding_vertical_material = 2131099735;
        public static final int compat_control_corner_material = 2131099736;
        public static final int compat_notification_large_icon_max_height = 2131099737;
        public static final int compat_notification_large_icon_max_width = 2131099738;
        public static final int notification_action_icon_size = 2131099884;
        public static final int notification_action_text_size = 2131099885;
        public static final int notification_big_circle_margin = 2131099886;
        public static final int notification_content_margin_start = 2131099887;
        public static final int notification_large_icon_height = 2131099888;
        public static final int notification_large_icon_width = 2131099889;
        public static final int notification_main_column_padding_top = 2131099890;
        public static final int notification_media_narrow_margin = 2131099891;
        public static final int notification_right_icon_size = 2131099892;
        public static final int notification_right_side_padding_top = 2131099893;
        public static final int notification_small_icon_background_padding = 2131099894;
        public static final int notification_small_icon_size_as_large = 2131099895;
        public static final int notification_subtext_size = 2131099896;
        public static final int notification_top_pad = 2131099897;
        public static final int notification_top_pad_large_text = 2131099898;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165356;
        public static final int notification_bg = 2131165357;
        public static final int notification_bg_low = 2131165358;
        public static final int notification_bg_low_normal = 2131165359;
        public static final int notification_bg_low_pressed = 2131165360;
        public static final int notification_bg_normal = 2131165361;
        public static final int notification_bg_normal_pressed = 2131165362;
        public static final int notification_icon_background = 2131165363;
        public static final int notification_template_icon_bg = 2131165364;
        public static final int notification_template_icon_low_bg = 2131165365;
        public static final int notification_tile_bg = 2131165366;
        public static final int notify_panel_notification_icon_bg = 2131165367;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230767;
        public static final int action_divider = 2131230769;
        public static final int action_image = 2131230770;
        public static final int action_text = 2131230776;
        public static final int actions = 2131230777;
        public static final int async = 2131230785;
        public static final int blocking = 2131230789;
        public static final int chronometer = 2131230826;
        public static final int forever = 2131230872;
        public static final int icon = 2131230882;
        public static final int icon_group = 2131230883;
        public static final int info = 2131230899;
        public static final int italic = 2131230901;
        public static final int line1 = 2131230908;
        public static final int line3 = 2131230909;
        public static final int normal = 2131230965;
        public static final int notification_background = 2131230966;
        public static final int notification_main_column = 2131230967;
        public static final int notification_main_column_container = 2131230968;
        public static final int right_icon = 2131230984;
        public static final int right_side = 2131230985;
        public static final int tag_transition_group = 2131231037;
        public static final int tag_unhandled_key_event_manager = 2131231038;
        public static final int tag_unhandled_key_listeners = 2131231039;
        public static final int text = 2131231041;
        public static final int text2 = 2131231042;
        public static final int time = 2131231053;
        public static final int title = 2131231054;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296272;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427421;
        public static final int notification_action_tombstone = 2131427422;
        public static final int notification_template_custom_big = 2131427430;
        public static final int notification_template_icon_group = 2131427431;
        public static final int notification_template_part_chronometer = 2131427435;
        public static final int notification_template_part_time = 2131427436;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689565;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755300;
        public static final int TextAppearance_Compat_Notification_Info = 2131755301;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755303;
        public static final int TextAppearance_Compat_Notification_Time = 2131755306;
        public static final int TextAppearance_Compat_Notification_Title = 2131755308;
        public static final int Widget_Compat_NotificationActionContainer = 2131755479;
        public static final int Widget_Compat_NotificationActionText = 2131755480;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130903080};
        public static int ColorStateListItem_alpha = 2;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = new int[]{2130903300, 2130903301, 2130903302, 2130903303, 2130903304,
                2130903305};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144,
                2130903296, 2130903306, 2130903307, 2130903308, 2130903681};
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
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172
                , 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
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

        private styleable() {
        }
    }
}

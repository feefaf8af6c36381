package ai.meldavex.mobile.framework.baseapp;

public final class R {

    private R() {
    }

    public static final class bool {
        public static final int sdk_strict_mode = 2131034115;
        public static final int usesCleartextTraffic = 2131034116;

        private bool() {
        }
    }

    public static final class color {
        public static final int black = 2131099685;
        public static final int purple_200 = 2131100263;
        public static final int purple_500 = 2131100264;
        public static final int purple_700 = 2131100265;
        public static final int teal_200 = 2131100281;
        public static final int teal_700 = 2131100282;
        public static final int white = 2131100288;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_grow_notification = 2131230850;
        public static final int ic_launcher_background = 2131230852;
        public static final int image_image_app_icon_updated2023_1685452197 = 2131230863;
        public static final int image_image_pink_notification_screen5_1685452731 = 2131230864;
        public static final int image_image_splash_1685452248 = 2131230865;
        public static final int image_image_yellow_nointernetscreen_5_1685453036 = 2131230866;
        public static final int optin_accept_btn = 2131230911;
        public static final int set1_back1 = 2131230918;
        public static final int set1_home = 2131230919;
        public static final int set1_menu1 = 2131230920;
        public static final int set1_share1 = 2131230921;
        public static final int set2_nointernet = 2131230922;

        private drawable() {
        }
    }

    public static final class font {
        public static final int avenirltstd_book = 2131296256;
        public static final int lato_bold = 2131296258;
        public static final int lato_regular = 2131296259;

        private font() {
        }
    }

    public static final class id {
        public static final int customSplash = 2131361966;
        public static final int introBackground = 2131362077;
        public static final int notification_desc_layout = 2131362206;
        public static final int onboarding_textview_desc_bot = 2131362218;
        public static final int onboarding_textview_desc_top = 2131362219;
        public static final int onboarding_textview_title = 2131362220;
        public static final int opt_accept_btn = 2131362221;
        public static final int opt_not_now_btn = 2131362222;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131558433;
        public static final int activity_splash = 2131558435;
        public static final int push_opt_in_layout = 2131558543;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_id = 2131820573;
        public static final int app_name = 2131820574;
        public static final int biometrics_cancel = 2131820576;
        public static final int biometrics_title = 2131820577;
        public static final int build_sdk_app_update_cta_close = 2131820581;
        public static final int build_sdk_app_update_cta_update = 2131820582;
        public static final int build_sdk_app_update_failed_to_open = 2131820583;
        public static final int build_sdk_app_update_message = 2131820584;
        public static final int build_sdk_app_update_title = 2131820585;
        public static final int default_web_client_id = 2131820614;
        public static final int gcm_defaultSenderId = 2131820630;
        public static final int google_api_key = 2131820634;
        public static final int google_app_id = 2131820635;
        public static final int google_crash_reporting_api_key = 2131820636;
        public static final int google_storage_bucket = 2131820637;
        public static final int host = 2131820639;
        public static final int js_negative = 2131820642;
        public static final int js_positive = 2131820643;
        public static final int offline = 2131820723;
        public static final int ok = 2131820724;
        public static final int opt_in_screen_accept = 2131820726;
        public static final int opt_in_screen_desc_bot = 2131820727;
        public static final int opt_in_screen_desc_top = 2131820728;
        public static final int opt_in_screen_not_now = 2131820729;
        public static final int opt_in_screen_title = 2131820730;
        public static final int project_id = 2131820736;
        public static final int scheme = 2131820737;
        public static final int splash_screen = 2131820740;
        public static final int text_location_permission = 2131820745;
        public static final int title_activity_external_page = 2131820747;
        public static final int title_activity_splash = 2131820748;
        public static final int title_activity_splashscreen = 2131820749;
        public static final int title_location_permission = 2131820751;
        public static final int zxing_msg_default_status = 2131820755;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_BaseApp = 2131886611;

        private style() {
        }
    }

    public static final class xml {
        public static final int data_extraction_rules = 2132017152;
        public static final int provider_paths = 2132017154;

        private xml() {
        }
    }
}

package com.valbetor.clock;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f070000;
    }
    public static final class drawable {
        public static final int clock_thumb=0x7f020000;
        public static final int ic_launcher_alarmclock=0x7f020001;
        public static final int ic_launcher_alarmclock_inv=0x7f020002;
        public static final int ic_launcher_popclock=0x7f020003;
        public static final int ic_menu_alarms=0x7f020004;
        public static final int ic_menu_info_details=0x7f020005;
        public static final int ic_menu_preferences=0x7f020006;
        public static final int icon=0x7f020007;
    }
    public static final class id {
        public static final int alarm=0x7f0a0000;
        public static final int info=0x7f0a0002;
        public static final int pref=0x7f0a0001;
    }
    public static final class layout {
         public static final int main=0x7f030000;
        public static final int pref_container=0x7f030001;
    }
    public static final class menu {
        public static final int options_menu=0x7f090000;
    }
    public static final class raw {
        public static final int robot=0x7f050000;
    }
    public static final class string {
        public static final int app_admob_device_gs=0x7f06001c;
        public static final int app_admob_device_n1=0x7f06001d;
        public static final int app_admob_id_publisher=0x7f06001e;
        public static final int app_name=0x7f060000;
        public static final int dialog_info_positive=0x7f060001;
        public static final int dialog_info_title=0x7f060002;
        public static final int menu_title_alarm=0x7f060003;
        public static final int menu_title_info=0x7f060004;
        public static final int menu_title_settings=0x7f060005;
        public static final int pref_cb_24mode_summary=0x7f060006;
        public static final int pref_cb_24mode_title=0x7f060007;
        public static final int pref_cb_dialmode_summary=0x7f060008;
        public static final int pref_cb_dialmode_title=0x7f060009;
        public static final int pref_cb_keepscreen_summary=0x7f06000a;
        public static final int pref_cb_keepscreen_title=0x7f06000b;
        public static final int pref_cb_secticks_summary=0x7f06000c;
        public static final int pref_cb_secticks_title=0x7f06000d;
        public static final int pref_cb_showdate_summary=0x7f06000e;
        public static final int pref_cb_showdate_title=0x7f06000f;
        public static final int pref_cb_tap2alarms_summary=0x7f060010;
        public static final int pref_cb_tap2alarms_title=0x7f060011;
        public static final int pref_cb_twitter_summary=0x7f060012;
        public static final int pref_cb_twitter_title=0x7f060013;
        public static final int pref_ps_twitter_access_title=0x7f060014;
        public static final int pref_title=0x7f060015;
        public static final int title_default=0x7f060016;
        public static final int title_sync=0x7f060017;
        public static final int twitter_auth_msg_error_connection=0x7f060018;
        public static final int twitter_consumer_key=0x7f06001f;
        public static final int twitter_consumer_secret=0x7f060020;
        public static final int warning_alarm_not_found=0x7f060019;
        public static final int warning_twitter_not_found=0x7f06001a;
        public static final int wp_description=0x7f06001b;
    }
    public static final class style {
        public static final int Theme_Transparent=0x7f080000;
    }
    public static final class xml {
        public static final int clock=0x7f040000;
        public static final int pref=0x7f040001;
    }
}

/*
 * Holds app-wide constants grouped into nested classes: a handler message code, URL property
 * values, control bit flags, shared-preference names, broadcast actions, push payload keys, local
 * HTML entry paths, and the server CGI command names with their numeric flags. Every member is a
 * compile-time constant and is accessed through the class name, as in DefaultConstants.CGI.HOST,
 * without creating instances.
 */
package com.tencent.qqcalendar.manager;

public class DefaultConstants {
    public class Message {
        public class What {
            /**
             * Value for Message.what; 0x65 is decimal 101.
             */
            public final static int WEBVIEW_LOAD_URL = 0x65;
        }
    }

    public class UrlProperties {
        public final static int PERMISSION = 1;
        public final static int FULLSCREEN = 2;
    }

    /**
     * Each flag is a distinct single bit, so flags can be ORed into one int and tested with &; for
     * example, UNEDITABLE | HIDE is 6, and 6 & HIDE is nonzero.
     */
    public class CtrlFlag {
        public final static int JUMPURL = 1;
        public final static int UNEDITABLE = 1 << 1;
        public final static int HIDE = 1 << 2;
        public final static int NO_REMIND = 1 << 3;
        /**
         * Value 32, one bit above NO_REMIND's 8, so 16 is not one of these flags.
         */
        public final static int UNDELETABLE = 1 << 5;
        public final static int UNSAVABLE = 1 << 6;
    }

    public class SharedPreferenceKeys {
        /**
         * Ends with an underscore, which suggests it is used as a prefix with more text appended;
         * it belongs to the preference file named in SharedPreferenceNames.
         */
        public final static String CARE_REMIND_LAST_FRIENDS = "last_care_friend_";
    }

    public class SharedPreferenceNames {
        public final static String CARE_REMIND_LAST_FRIENDS = "care_remind_last_friends";
    }

    public class ReceiveAction {
        public final static String SYN_CARE_REMIND_ACTION = "com.tencent.qqcalendar.syn_care_remind";
        /**
         * The standard Android broadcast action for network connectivity changes.
         */
        public final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    }

    /**
     * Key names read from push message payloads; several carry an "_android" suffix.
     */
    public class PushKeys {
        public final static String APP_ID = "appid";
        public final static String HUIN = "huin";
        public final static String CMD = "cmd";
        public final static String URL_PROPERTY = "m";

        public final static String ALERT = "alert_android";
        public final static String INSIDE = "inside_android";
        public final static String SOUND = "sound_android";
        public final static String TYPE = "type_android";
        public final static String TITLE = "title_android";
        public final static String URL = "url_android";
        public final static String LEVEL = "lv";
        public final static String ID = "id";
    }

    /**
     * Relative paths of HTML entry pages.
     */
    public final static String WX_ENTRY_HTML = "wx_share/main.html";
    public final static String SUB_ENTRY_HTML = "subs_detail/detail.html";
    public final static String SUB_DETAIL_ENTRY_HTML = "subs_detail/touch_info.html";

    /**
     * Directory names as plain relative strings.
     */
    public final static String REMOTE_DIR = "remote";
    public final static String RELEASE_DIR = "wxrelease";

    public class CGI {
        public final static String HOST = "calendar.example";
        /**
         * Prefix string kept alongside the CGI names below.
         */
        public final static String WNS_CMD_STRING_PREFIX = "tx.sig.";

        /**
         * CGI command names; some of them pair by name with one of the FLAG_ integers declared
         * further down, for example CGI_GET_EVENT with FLAG_GET_EVENT.
         */
        public final static String CGI_GET_EVENT = "my_calendar_get";
        public final static String CGI_ADD_EVENT = "my_calendar_add";
        public final static String CGI_UPDATE_EVENT = "my_calendar_update";
        public final static String CGI_DEL_EVENT = "my_calendar_del";
        public final static String CGI_GET_FRIEND_LIST = "my_calendar_friend_memo";
        public final static String CGI_GET_PY_FRIEND_LIST = "my_calendar_py_friend";

        public final static String CGI_APP_GET = "my_calendar_app_get";
        public final static String CGI_APP_SET = "my_calendar_app_set";

        public final static String CGI_MEDIA_SET = "my_calendar_media_seting";

        public final static String CGI_BIRTHDAY_IMPORT = "my_calendar_birthday_import";
        public final static String CGI_ADD_COMMENT = "my_calendar_feed_comment_add";

        public final static String CGI_FRIEND_REMIND_ADD = "my_friend_calendar_add";
        public final static String CGI_FRIEND_REMIND_ACTION = "my_friend_calendar_action";
        public final static String CGI_NEW_REMINDER = "my_calendar_new_reminder";
        
        public final static String CGI_SUBSCRIBE_SHARE="my_subscribe_item_share";
        public final static String CGI_SUBSCRIBE_ACTION="my_subscribe_item_action";
        public final static String CGI_GET_SUBSCRIBE_LIST="my_subscribe_item_list";

        public final static String CGI_CHANNEL_REPORT = "calendar_android_report";
        public final static String CGI_CRASH_REPORT = "calendar_mobile_crash_report";

        public final static String CGI_GET_SUB = "sub_get";
        public final static String CGI_GET_SUB_LIST = "sub_get_list";

        public final static String CGI_GET_RECENT_FRIEND_LIST = "cal_get_recent_uin_list";
        public final static String CGI_GET_BLACK_LIST = "cal_get_black_list";
        public final static String CGI_SET_REMIND_BLACK_LIST = "cal_set_blackuin";

        public final static String CGI_CARE_REMIND_CANCEL = "cal_cancel_tatips";
        public final static String CGI_CARE_REMIND_ADD = "cal_add_tatips";

        public final static String CGI_GET_TEST = "cal_empty";
        public final static String CGI_REPORT_STAT = "my_calendar_oz_report";

        public final static String CGI_REPORT_LOG = "cal_log_upload";

        public final static String CGI_VERSION_CONTROL = "calendar_version_control";

        public final static String CGI_CGI_MOBILE_REPORT = "cgi_mobile_report";
        
        
        
        public final static String CGI_WEATHER="my_calendar_weather";
        
        /**
         * Numeric identifiers tied by name to the CGI commands above.
         */
        public final static int FLAG_ADD_COMMENT = 160969;
        public final static int FLAG_BIRTHDAY_IMPORT = 160968;
        public final static int FLAG_MEDIA_SET = 160966;
        public final static int FLAG_GET_PY_FRIEND_LIST = 160967;
        public final static int FLAG_APP_GET = 160729;
        public final static int FLAG_APP_SET = 160730;
        public final static int FLAG_ADD_EVENT = 160727;
        public final static int FLAG_GET_EVENT = 160728;
        public final static int FLAG_DEL_EVENT = 160731;
        public final static int FLAG_UPDATE_EVENT = 160732;
        public final static int FLAG_GET_FRIEND_LIST = 160733;

        public final static int FLAG_FRIEND_REMIND_ADD = 160972;
        public final static int FLAG_FRIEND_REMIND_ACTION = 160973;
        public final static int FLAG_NEW_REMINDER = 160971;
        
        public final static int FLAG_SUBSCRIBE_SHARE = 160970;

        /**
         * Concatenated at compile time from HOST, so changing HOST also changes this prefix, which
         * ends with a slash.
         */
        public final static String URL_PREFIX = "http://" + HOST + "/cgi-bin/";
    }
}

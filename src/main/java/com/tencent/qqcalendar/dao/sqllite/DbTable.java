/*
 * Collects the table and column name strings that the DAOs and SQLite helpers share, so queries
 * and schemas use the same identifiers. Table holds table names, and each nested Columns class
 * holds the column names of one table. Renaming a constant changes only the Java side: the CREATE
 * statements, any raw SQL such as the UPDATE strings in StatisticsDAOImpl, and columns in existing
 * files must change with it.
 */
package com.tencent.qqcalendar.dao.sqllite;

public class DbTable {

    /**
     * Table names as passed to query, insert and delete calls.
     */
    public static class Table {
        /* 日历表 */
        public static final String EVENT = "event";
        public static final String CRASH = "crash";
        public static final String LOG = "log";
        /* 日历浏览表 */
        public static final String EVENT_READ_RECORD = "EventReadRecord";
        public static final String STATISTICS = "statistics";
        public static final String STATISTICS2 = "statistics2";
        public static final String NET_TRAFFIC = "traffic";
        public static final String SubscriptionData = "SubscriptionData";
    }

    /**
     * These match the columns created by CREATE_LOG_TABEL_SQL in LogSqliteHelper.
     */
    public static class LogRecordColumns {
        public static final String ID = "id";
        public static final String UIN = "uin";
        public static final String TIME = "time";
        public static final String LEVEL = "level";
        public static final String STATUS = "status";
        public static final String TAG = "tag";
        public static final String EXTRA = "extra";
        public static final String CONTENT = "content";
    }

    /**
     * These match the traffic table that NetTrafficSqliteHelper creates.
     */
    public static class NetTrafficColumns {
        public static final String ID = "id";
        public static final String DOWN_STREAM = "down_stream";
        public static final String UP_STREAM = "up_stream";
        public static final String NETWORK_TYPE = "network_type";
    }

    public static class EventExtColumn {
        public static final String BIRTH_IMPORT_UIN = "birth_import_uin";
    }

    /* ---------------日历表--------------------------- */
    public static class EventColumns {
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String ALLDAY = "allday";
        public static final String BEGIN_TIME = "begin_time";
        public static final String END_TIME = "end_time";
        public static final String CONTENT = "content";
        public static final String REMINDERS = "reminders";
        public static final String STATUS = "status";
        public static final String SYNC = "sync";
        public static final String WEEKLY_REPEAT_FLAG = "weekly_repeat_flag";
        public static final String REPEAT = "repeat";
        public static final String MODIFIED_TIME = "modified_time";
        public static final String TYPE = "type";
        public static final String FLOW = "flow";
        public static final String UIN = "uin";
        public static final String SOUND_PATH = "sound_path";
        public static final String ACTIVITY_MEMBERS = "activity_members";
        public static final String DATE_TYPE = "date_type";
        /**
         * ext_fields arrived in version 2 and ctrlflag through titlebar in version 4. Older files
         * gain these columns only through CalendarSqliteHelper.onUpgrade.
         */
        public static final String EXT_FIELDS = "ext_fields";
        public static final String CTRLFLAG = "ctrlflag";
        public static final String URL = "url";
        /**
         * The Java name and the column name differ here: the column is called m. Refer to it
         * through this constant rather than typing the column name.
         */
        public static final String URL_PROPERTY = "m";
        public static final String INSIDE = "inside";
        public static final String TITLEBAR = "titlebar";

    }

    /* --------------------日历浏览记录表------------------------ */
    public static class EventReadRecordColumns {
        /**
         * event_id is the primary key of EventReadRecord.
         */
        public static final String EVENT_ID = "event_id";
        public static final String BEGIN_TIME = "begin_time";
        public static final String REPEAT = "repeat";
        public static final String WEEKLY_REPEAT_FLAG = "weekly_repeat_flag";
        public static final String OCCURE_TIMES = "occure_times";
    }

    /**
     * id, subtype and appid together identify one counter row for StatisticsDAOImpl.incRecord.
     */
    public static class StatisticsRecordColumns {
        public static final String ID = "id";
        public static final String TIMES = "times";
        public static final String SUB_TYPE = "subtype";
        public static final String APP_ID = "appid";
    }

    /**
     * The ID and TIMES strings are the same text as in StatisticsRecordColumns, so either class
     * produces the same column names.
     */
    public static class Statistics2RecordColumns {
        public static final String ID = "id";
        public static final String TIMES = "times";
    }

    /**
     * ID maps to crash_id, not id, unlike the other Columns classes.
     */
    public static class CrashRecordColumns {
        public static final String ID = "crash_id";
        public static final String CONTENT = "content";
        public static final String STATUS = "status";
        public static final String OCCURE_TIMES = "occure_times";
    }

    /**
     * SubscriptionDataDAOImpl looks rows up by uin and sub_id and reads or writes content.
     */
    public static class SubscriptionDataColumns {
        public static final String ID = "id";
        public static final String UIN = "uin";
        public static final String SUB_ID = "sub_id";
        public static final String CONTENT = "content";
    }
}

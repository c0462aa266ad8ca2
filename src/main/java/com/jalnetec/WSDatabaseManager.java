/*
 * SQLite helper behind the stats recorder, kept as a process-wide singleton. It creates the event
 * table in which each row stores a uid, day, event name, value, count, time and a send flag.
 */
package com.jalnetec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WSDatabaseManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "weimistats_data_analysis.db";

    private static final int DB_VERSION = 1;

    private static WSDatabaseManager instance;
    /**
     * send defaults to 0 (not yet sent) and count defaults to 1. date and time must be given when
     * a row is inserted.
     */
    private static final String CREATE_EVENT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS event ("
            + "id INTEGER PRIMARY KEY, " + "uid TEXT, " + "date INTEGER NOT NULL, "
            + "event TEXT NOT NULL, " + "value TEXT, " + "count INTEGER DEFAULT 1, "
            + "time NUMERIC NOT NULL, " + "send INTEGER DEFAULT 0);";

    private static final String UPGRADE_SQL = null;

    private WSDatabaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The first call with a non-null context creates the instance. A null context before that
     * returns null.
     */
    public static synchronized WSDatabaseManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new WSDatabaseManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Splitting drops the trailing empty piece, so this one statement runs with its ";" added
        // back.
        String[] sqls = CREATE_EVENT_TABLE_SQL.split(";");
        for (String sql : sqls) {
            db.execSQL(sql + ";");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] sqls = UPGRADE_SQL.split(";");
        for (String sql : sqls) {
            db.execSQL(sql + ";");
        }
        onCreate(db);
    }

}

/*
 * Stores stats events as rows of the SQLite table event and reads them back for sending. saveEvent
 * adds each event as a new unsent row stamped with the current milliseconds and its yyyyMMdd day.
 * getUnsentEvents turns the unsent rows into WSStatEvent objects in id order, markSent flags the
 * given ids, and deleteSentBefore removes flagged rows of earlier days. The send column is the
 * state these calls share: it is 0 from insert until markSent sets it to 1, and only rows at 1 are
 * deleted.
 */
package com.jalnetec;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the event table, and the table's reads and writes.
 */
public class WSStatEvent {

    /**
     * Only getUnsentEvents sets these fields, one per selected column; the date and send columns
     * are not loaded.
     */
    private int id;
    private String uid;
    private String event;
    private String value;
    private int count;
    private long time;

    /** Row id. */
    public int getId() {
        return id;
    }

    /** uid. */
    public String getUid() {
        return uid;
    }

    /** Event name. */
    public String getEvent() {
        return event;
    }

    /** Event value. */
    public String getValue() {
        return value;
    }

    /** Count. */
    public int getCount() {
        return count;
    }

    /** Time in milliseconds. */
    public long getTime() {
        return time;
    }

    /** Stores an event (type only decides how soon it is sent, not how it is kept). */
    public static void saveEvent(WSDatabaseManager database, String event, String value, int type, String uid) {
        // A missing database or event name drops the call silently; value and uid may be null and
        // are stored as null.
        if (database == null || event == null) {
            return;
        }
        // The same now feeds both date and time, so both columns describe one instant; date is the
        // yyyyMMdd number that deleteSentBefore compares against.
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("date", WSUtil.getDay(now));
        values.put("event", event);
        values.put("value", value);
        values.put("count", 1);
        values.put("time", now);
        values.put("send", 0);
        database.getWritableDatabase().insert("event", null, values);
    }

    /** Stores an event with no value. */
    public static void saveEvent(WSDatabaseManager database, String event, String uid) {
        saveEvent(database, event, null, BralefenStats.TYPE_NORMAL, uid);
    }

    /** Events not sent yet, oldest first. */
    public static List<WSStatEvent> getUnsentEvents(WSDatabaseManager database) {
        List<WSStatEvent> list = new ArrayList<>();
        if (database == null) {
            return list;
        }
        // try-with-resources closes the cursor even if reading a row throws; the indexes 0 to 5
        // below follow this projection order, so the two must change together.
        try (Cursor cursor = database.getReadableDatabase().query("event",
                new String[]{"id", "uid", "event", "value", "count", "time"},
                "send = ?", new String[]{"0"}, null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                WSStatEvent e = new WSStatEvent();
                e.id = cursor.getInt(0);
                e.uid = cursor.getString(1);
                e.event = cursor.getString(2);
                e.value = cursor.getString(3);
                e.count = cursor.getInt(4);
                e.time = cursor.getLong(5);
                list.add(e);
            }
        }
        return list;
    }

    /** Marks the rows with these ids as sent. */
    public static void markSent(WSDatabaseManager database, List<Integer> ids) {
        if (database == null || ids == null || ids.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("send", 1);
        // All updates share one transaction: they commit together, or endTransaction rolls every
        // one back when an update throws before setTransactionSuccessful.
        db.beginTransaction();
        try {
            for (Integer id : ids) {
                db.update("event", values, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes sent rows from days before day (yyyyMMdd). */
    public static void deleteSentBefore(WSDatabaseManager database, int day) {
        if (database == null) {
            return;
        }
        database.getWritableDatabase().delete("event", "send = ? AND date < ?",
                new String[]{"1", String.valueOf(day)});
    }
}

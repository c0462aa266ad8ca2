package com.bralefen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * living.db left by an older app version, opened through DbManager: the migrations from the stored
 * version on run, and the stored rows stay.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerUpgradeTest {

    private static Set<String> columns(DbManager db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")")) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void aVersion21DatabaseGetsTheLaterColumnsAndKeepsItsRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.init(app);
        File file = app.getDatabasePath("living.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE PushFollowerBean (id INTEGER PRIMARY KEY, uid TEXT)");
        // A copy of the table with a uid suffix, which must get the same new column as the base
        // table.
        old.execSQL("CREATE TABLE PushFollowerBean_10086 (id INTEGER PRIMARY KEY, uid TEXT)");
        old.execSQL("CREATE TABLE PushOfficialBean (id INTEGER PRIMARY KEY, uid TEXT)");
        // One row in the suffixed table, to show that the upgrade keeps stored data.
        old.execSQL("INSERT INTO PushFollowerBean_10086 (uid) VALUES ('5')");
        // The stored version decides which upgrade steps run: the steps above 21 do, and older
        // ones such as 16 do not.
        old.setVersion(21);
        old.close();
        // the app opens it once per process: start from no instance
        Field instance = DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        DbManager db = DbManager.getInstance();

        assertTrue(columns(db, "PushFollowerBean").contains("fromin"));
        assertTrue(columns(db, "PushFollowerBean_10086").contains("fromin"));
        Set<String> official = columns(db, "PushOfficialBean");
        assertTrue(official.toString(), official.containsAll(Arrays.asList("innertype", "status", "cover", "silence")));
        // version 16's step is older than the stored version and does not run
        assertFalse(official.contains("receiverId"));
        try (Cursor c = db.rawQuery("SELECT uid FROM PushFollowerBean_10086")) {
            assertTrue(c.moveToFirst());
            assertEquals("5", c.getString(0));
        }
        try (Cursor c = db.rawQuery("PRAGMA user_version")) {
            assertTrue(c.moveToFirst());
            // After the upgrade, user_version must read 27.
            assertEquals(27, c.getInt(0));
        }
    }
}

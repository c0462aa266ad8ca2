// Stand-in for xUtils 2's DbUtils: a small SQLite object store over android.database.sqlite.
// An entity class maps to a table as EntityTable describes (default name: the class's simple name);
// the methods taking a table name store the same class in another table. Values always travel as
// bind arguments. One DbUtils is kept per database file; opening a file whose stored version is
// older than DaoConfig's calls the upgrade listener, then stores the new version.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final String path;
    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(String path, SQLiteDatabase database) {
        this.path = path;
        this.database = database;
    }

    public static synchronized DbUtils create(DaoConfig config) {
        File file = config.context.getDatabasePath(config.dbName);
        String path = file.getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils != null && dbUtils.database.isOpen()) {
            return dbUtils;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        dbUtils = new DbUtils(path, SQLiteDatabase.openOrCreateDatabase(file, null));
        INSTANCES.put(path, dbUtils);
        int oldVersion = dbUtils.database.getVersion();
        if (oldVersion != config.dbVersion) {
            // Here only an older, non-zero stored version with a listener reaches onUpgrade, and a
            // newer stored version is just overwritten. xUtils 2 calls the listener whenever a
            // non-zero stored version differs, and without a listener it drops every table before
            // storing the new version.
            if (oldVersion != 0 && oldVersion < config.dbVersion && config.upgradeListener != null) {
                config.upgradeListener.onUpgrade(dbUtils, oldVersion, config.dbVersion);
            }
            dbUtils.database.setVersion(config.dbVersion);
        }
        return dbUtils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Closes the file; a later create() with the same name opens it again. */
    public void close() {
        synchronized (DbUtils.class) {
            if (INSTANCES.get(path) == this) {
                INSTANCES.remove(path);
            }
        }
        database.close();
    }

    // ---- raw statements ----

    public void execNonQuery(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        log(sqlInfo.getSql());
        try {
            if (sqlInfo.getBindArgs().length == 0) {
                database.execSQL(sqlInfo.getSql());
            } else {
                database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
            }
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        log(sql);
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        log(sqlInfo.getSql());
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    // ---- tables ----

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        createTableIfNotExist(EntityTable.get(entityType).defaultName, entityType);
    }

    public void createTableIfNotExist(String tableName, Class<?> entityType) throws DbException {
        execNonQuery(EntityTable.get(entityType).createTableSql(tableName));
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        return tableIsExist(EntityTable.get(entityType).defaultName);
    }

    public boolean tableIsExist(String tableName) throws DbException {
        Cursor cursor = execQuery(new SqlInfo(
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", tableName));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        dropTable(EntityTable.get(entityType).defaultName);
    }

    public void dropTable(String tableName) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + tableName.replace("\"", "\"\"") + "\"");
    }

    // ---- writes ----

    public void save(Object entity) throws DbException {
        save(EntityTable.get(entity.getClass()).defaultName, entity);
    }

    public void save(String tableName, Object entity) throws DbException {
        createTableIfNotExist(tableName, entity.getClass());
        insert(tableName, entity, false);
    }

    /** Inserts the entity and writes the generated key back into it; false when none came back. */
    public boolean saveBindingId(Object entity) throws DbException {
        String tableName = EntityTable.get(entity.getClass()).defaultName;
        createTableIfNotExist(tableName, entity.getClass());
        return insert(tableName, entity, false) > 0;
    }

    public void saveAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() throws DbException {
                for (Object entity : entities) {
                    save(entity);
                }
            }
        });
    }

    public void saveOrUpdate(Object entity) throws DbException {
        saveOrUpdate(EntityTable.get(entity.getClass()).defaultName, entity);
    }

    /**
     * With a generated key: a new entity (key 0 or null) is inserted and gets its key, one that has a
     * key is updated. Any other key: the row is inserted, replacing a row with the same key.
     */
    public void saveOrUpdate(String tableName, Object entity) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        createTableIfNotExist(tableName, entity.getClass());
        if (table.autoId && !table.hasNoAutoId(entity)) {
            execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(tableName, entity, null));
        } else {
            insert(tableName, entity, table.id != null);
        }
    }

    public void saveOrUpdateAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() throws DbException {
                for (Object entity : entities) {
                    saveOrUpdate(entity);
                }
            }
        });
    }

    public void update(Object entity, WhereBuilder where, String... columnNames) throws DbException {
        String tableName = EntityTable.get(entity.getClass()).defaultName;
        if (!tableIsExist(tableName)) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(tableName, entity, where, columnNames));
    }

    public void updateAll(final List<?> entities, final WhereBuilder where, final String... columnNames)
            throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() throws DbException {
                for (Object entity : entities) {
                    update(entity, where, columnNames);
                }
            }
        });
    }

    /** Updates each entity's own row (found by its key). */
    public void updateAll(List<?> entities, String... columnNames) throws DbException {
        updateAll(entities, null, columnNames);
    }

    public void delete(Object entity) throws DbException {
        delete(EntityTable.get(entity.getClass()).defaultName, entity);
    }

    public void delete(String tableName, Object entity) throws DbException {
        if (tableIsExist(tableName)) {
            execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(tableName, entity));
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        delete(EntityTable.get(entityType).defaultName, where);
    }

    /** Deletes the rows where matches in tableName; every row when where is null. */
    public void delete(String tableName, WhereBuilder where) throws DbException {
        if (tableIsExist(tableName)) {
            execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(tableName, where));
        }
    }

    public void deleteAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() throws DbException {
                for (Object entity : entities) {
                    delete(entity);
                }
            }
        });
    }

    // ---- reads ----

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return findAll(EntityTable.get(selector.getEntityType()).defaultName, selector);
    }

    /** The rows the selector picks from tableName, as entities; null when the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(String tableName, Selector selector) throws DbException {
        if (!tableIsExist(tableName)) {
            return null;
        }
        EntityTable table = EntityTable.get(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = execQuery(selector.toSqlInfo(tableName));
        try {
            while (cursor.moveToNext()) {
                result.add((T) table.fromCursor(cursor));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public long count(Selector selector) throws DbException {
        String tableName = EntityTable.get(selector.getEntityType()).defaultName;
        if (!tableIsExist(tableName)) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM \"").append(tableName).append('"');
        WhereBuilder where = selector.getWhereBuilder();
        Object[] args = new Object[0];
        if (where != null && where.getClause().length() > 0) {
            sql.append(" WHERE ").append(where.getClause());
            args = where.getArgs().toArray();
        }
        Cursor cursor = execQuery(new SqlInfo(sql.toString(), args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ---- helpers ----

    /** Runs the insert and returns the new row id (-1 on a failed insert); a generated key is bound back. */
    private long insert(String tableName, Object entity, boolean replace) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        SqlInfo sqlInfo = SqlInfoBuilder.buildInsertSqlInfo(tableName, entity, replace);
        log(sqlInfo.getSql());
        long rowId;
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sqlInfo.getSql());
            Object[] args = sqlInfo.getBindArgs();
            for (int i = 0; i < args.length; i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
            }
            rowId = statement.executeInsert();
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        if (rowId > 0 && table.hasNoAutoId(entity)) {
            table.id.setValue(entity, rowId);
        }
        return rowId;
    }

    private interface Work {
        void run() throws DbException;
    }

    private void inTransaction(Work work) throws DbException {
        // Without transactions the work runs here with no lock at all. xUtils 2 holds its write
        // lock around the work instead.
        if (!allowTransaction) {
            work.run();
            return;
        }
        database.beginTransaction();
        try {
            work.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener upgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
        }
    }
}

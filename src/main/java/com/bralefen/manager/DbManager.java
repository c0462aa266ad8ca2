/*
 * Wraps a single xUtils DbUtils handle on the app database and carries its schema migrations.
 * getInstance lazily builds the one DbManager, and its constructor opens the database with the
 * name, version and upgrade listener declared here. DbUtils invokes that listener with the stored
 * and the new version. Most public methods forward to DbUtils inside a catch-all, log the failure
 * and return a neutral value (null, 0, false or nothing). Because of that, callers cannot tell an
 * error from an empty result except through trySave and updateColumns.
 */
package com.bralefen.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbManager {

    /**
     * This is the schema version passed to DbUtils. A database already at 27 that met a higher
     * value would reach only the default branch of onUpgrade unless a case 27 is added.
     */
    private static final int DB_VERSION = 27;
    private static final String DB_NAME = "living.db";
    public static String TAG = "DbManager";
    private static DbManager instance;
    private DbUtils dbUtils;
    /**
     * As a field initializer it already exists when the constructor body hands it to the config.
     * The anonymous class calls executeQuietly on the enclosing DbManager.
     */
    DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {

        @Override
        public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
            LivingLog.log("fjh", "onUpgrade oldVersion:" + oldVersion + ",newVersion:" + newVersion);
            // Each case falls through to all later migrations; a failed step ends the upgrade.
            switch (oldVersion) {
                // Example: a database at version 20 runs cases 20 through 26 in order and then
                // hits default. Versions below 5, or any other unlisted value, go straight to
                // default and change nothing.
                case 5:
                    try {
                        // These early steps call execNonQuery directly, so any SQL error, such as
                        // adding a column that already exists, aborts every later migration too.
                        dbUtils.execNonQuery("alter table MessageBean add messageid text");
                    } catch (Throwable e) {
                        return;
                    }
                case 6:
                    try {
                        dbUtils.execNonQuery("alter table MessageBean add other text");
                        dbUtils.execNonQuery("alter table MessageBean add seqid text");
                        dbUtils.execNonQuery("alter table ContactBean add isFriend integer");
                        dbUtils.execNonQuery("alter table ContactBean add blocked integer");
                        dbUtils.execNonQuery("alter table ContactBean add replied integer");
                        dbUtils.execNonQuery("alter table ContactBean add pinyin text");
                        dbUtils.execNonQuery("alter table ContactBean add firstchar text");
                        dbUtils.execNonQuery("alter table ContactBean add datetime integer");
                        dbUtils.execNonQuery("alter table ContactBean add snippet text");
                        dbUtils.execNonQuery("alter table ContactBean add unreadCount integer");
                        dbUtils.execNonQuery("alter table ContactBean add msgCount integer");
                        dbUtils.execNonQuery("alter table ContactBean add other text");
                    } catch (Throwable e) {
                        return;
                    }
                case 7:
                    try {
                        dbUtils.execNonQuery("alter table MessageBean add textjson text");
                        dbUtils.execNonQuery("alter table MessageBean add errorcode integer");
                        dbUtils.execNonQuery("alter table ContactBean add latestStatus integer");
                    } catch (Throwable e) {
                        return;
                    }
                case 8:
                    try {
                        dbUtils.execNonQuery("CREATE TABLE GarbageBean (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT)");
                    } catch (Throwable e) {
                        return;
                    }
                case 9:
                    try {
                        dbUtils.execNonQuery("alter table ContactBean add msgid integer");
                    } catch (Throwable e) {
                        return;
                    }
                case 10:
                    try {
                        dbUtils.execNonQuery("alter table MessageBean add groupid text");
                        dbUtils.execNonQuery("alter table MessageBean add username text");
                        dbUtils.execNonQuery("alter table MessageBean add avatar text");
                        dbUtils.execNonQuery("alter table MessageBean add verifiedtype text");
                        dbUtils.execNonQuery("CREATE TABLE GroupMemberBean ( id  INTEGER PRIMARY KEY AUTOINCREMENT,ismaster  INTEGER,owner  TEXT,userid  TEXT,groupid  TEXT,membernickname  TEXT,isadmin  INTEGER );");
                        dbUtils.execNonQuery("CREATE TABLE GroupInformBean ( id  INTEGER PRIMARY KEY AUTOINCREMENT,owner  TEXT,summary  TEXT,hasget  INTEGER,infoid  INTEGER,msgid  INTEGER,groupid  TEXT );");
                        dbUtils.execNonQuery("CREATE TABLE GroupBean ( id  INTEGER PRIMARY KEY AUTOINCREMENT,summary  TEXT,msgalarm  INTEGER,icreate  INTEGER,name  TEXT,owner  TEXT,groupid  TEXT,maxmsgid  INTEGER,notice  TEXT,avatar  TEXT,version  INTEGER );");
                    } catch (Throwable e) {
                        return;
                    }
                // Versions 11, 12 and 13 share one block, which adds batchid to five push tables.
                case 11:
                case 12:
                case 13:
                    try {
                        // executeQuietly catches DbException itself and only logs it. From here on
                        // a failing statement is skipped, and the outer catch returns only for
                        // other throwables.
                        executeQuietly(dbUtils, "alter table PushFollowerBean add batchid text");
                        executeQuietly(dbUtils, "alter table PushFollowingBean add batchid text");
                        executeQuietly(dbUtils, "alter table PushNotificationBean add batchid text");
                        executeQuietly(dbUtils, "alter table PushOfficialBean add batchid text");
                        executeQuietly(dbUtils, "alter table PushCommentBean add batchid text");
                    } catch (Throwable e) {
                        return;
                    }
                case 14:
                    try {
                        executeQuietly(dbUtils, "alter table PushAreaControllerBean add batchid text");
                        executeQuietly(dbUtils, "alter table PushPrivilegeBean add batchid text");
                        executeQuietly(dbUtils, "alter table PushNotificationBean add orign text");
                        executeQuietly(dbUtils, "alter table PushCommentBean add orign text");
                        executeQuietly(dbUtils, "alter table PushNotificationBean add origin text");
                        executeQuietly(dbUtils, "alter table PushCommentBean add origin text");
                        executeQuietly(dbUtils, "alter table PushAreaControllerBean add batchid text");
                        executeQuietly(dbUtils, "alter table PushPrivilegeBean add batchid text");
                    } catch (Throwable e) {
                        return;
                    }
                case 15:
                    try {
                        executeQuietly(dbUtils, "alter table MVDBBean add liveid text");
                    } catch (Throwable e) {
                        return;
                    }
                case 16:
                    try {
                        executeQuietly(dbUtils, "alter table PushOfficialBean add receiverId text");
                    } catch (Throwable e) {
                        return;
                    }
                case 17:
                    try {
                        executeQuietly(dbUtils, "alter table PushFollowingBean add receiverId text");
                        executeQuietly(dbUtils, "alter table PushFollowerBean add receiverId text");
                    } catch (Throwable e) {
                        return;
                    }
                case 18:
                    try {
                        executeQuietly(dbUtils, "alter table ContactBean add verifiedType integer");
                        executeQuietly(dbUtils, "alter table RecentlyContactBean add verifiedType integer");
                    } catch (Throwable e) {
                        return;
                    }
                case 19:
                    try {
                        executeQuietly(dbUtils, "alter table PushLianmaiBean add version integer");
                    } catch (Throwable e) {
                        return;
                    }
                case 20:
                    try {
                        executeQuietly(dbUtils, "alter table PushLianmaiBean add sync text");
                    } catch (Throwable e) {
                        return;
                    }
                case 21:
                    try {
                        executeQuietly(dbUtils, "alter table PushOfficialBean add innertype integer");
                        executeQuietly(dbUtils, "alter table PushOfficialBean add status integer");
                        executeQuietly(dbUtils, "alter table PushOfficialBean add cover text");
                    } catch (Throwable e) {
                        return;
                    }
                case 22:
                    try {
                        Cursor c = null;
                        try {
                            // The LIKE pattern matches the plain PushFollowerBean name and any
                            // name that starts with it, and each match gets a fromin column.
                            c = dbUtils.execQuery("select name from sqlite_master where type='table'and name like 'PushFollowerBean%' order by name");
                            if (c != null && c.moveToFirst()) {
                                do {
                                    // The name column is always present because the query selects
                                    // it.
                                    String newTableName = c.getString(c.getColumnIndex("name"));
                                    if (!TextUtils.isEmpty(newTableName)) {
                                        String sql = String.format("alter table %s add fromin text", newTableName);
                                        executeQuietly(dbUtils, sql);
                                    }
                                } while (c.moveToNext());
                            }
                        } catch (Throwable ex) {
                            // query errors are ignored; the cursor is still closed below
                        }
                        // The cursor is closed outside the inner try, so it is released whether
                        // the loop finished or threw.
                        if (c != null) {
                            c.close();
                        }
                    } catch (Throwable ex) {
                        return;
                    }
                case 23:
                    try {
                        executeQuietly(dbUtils, "alter table PushOfficialBean add silence BOOLEAN");
                    } catch (Throwable ex) {
                        return;
                    }
                case 24:
                    try {
                        executeQuietly(dbUtils, "alter table PushMessageBean add sxType integer");
                    } catch (Throwable ex) {
                        return;
                    }
                case 25:
                    try {
                        executeQuietly(dbUtils, "alter table PushCommentBean add content text");
                        executeQuietly(dbUtils, "alter table PushNotificationBean add content text");
                    } catch (Throwable ex) {
                        return;
                    }
                case 26:
                    try {
                        // This is the last migration. Its error is swallowed without logging, and
                        // control falls to default either way.
                        dbUtils.execNonQuery("alter table MessageBean add isAnchor silence BOOLEAN");
                    } catch (Throwable ex) {
                    }
                default:
                    return;
            }
        }

    };

    private DbManager() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(AppEnvLite.getContext());
        config.setDbName(DB_NAME);
        config.setDbVersion(DB_VERSION);
        config.setDbUpgradeListener(upgradeListener);
        dbUtils = DbUtils.create(config);
        // Turns on the DbUtils allow-transaction setting for this handle.
        dbUtils.configAllowTransaction(true);
    }

    /**
     * Catches only DbException and writes its message to the HLog file. Other throwables still
     * propagate; in onUpgrade they reach the per-case catch, which ends the upgrade.
     */
    private void executeQuietly(DbUtils dbUtils, String sql) {
        try {
            dbUtils.execNonQuery(sql);
        } catch (DbException e) {
            HLog.write2File(TAG, "dbm--e:" + e.getMessage());
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The instance stays in a
     * static field that nothing here clears.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * 更新所有满足条件的数据.
     */
    public void updateAll(List<?> entities, WhereBuilder where, String... columnNames) {
        // Errors are logged and dropped, so nothing tells the caller the update failed.
        try {
            dbUtils.updateAll(entities, where, columnNames);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "updateAll error!", e);
        }
    }

    /**
     * 更新所有数据.
     */
    public void updateAllFields(List<?> entities, String... columnNames) {
        // Unlike updateAll there is no where condition, and failures are only logged.
        try {
            dbUtils.updateAll(entities, columnNames);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "updateAll error!", e);
        }
    }

    /**
     * 开启关闭log
     */
    public void setDebug(boolean isDebug) {
        // Unlike the data methods, this call is not wrapped in a try.
        dbUtils.configDebug(isDebug);
    }


    /**
     * 查询满足条件的数据数
     */
    public long count(Class<?> clazz, WhereBuilder where) {
        // Returns 0 on any error, which looks the same as having no matching rows.
        try {
            return dbUtils.count(Selector.from(clazz).where(where));
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "count error!", e);
        }
        return 0;
    }

    /**
     * 创建表
     */
    public void createTable(Class<?> cls) {
        try {
            // Creates the table only when it is missing, and logs errors without rethrowing.
            dbUtils.createTableIfNotExist(cls);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "createTable error!", e);
        }
    }

    /**
     * 删除满足条件的数据
     */
    public void delete(Class<?> cls, WhereBuilder where) {
        try {
            // Delete failures are logged and swallowed, so callers cannot tell whether rows were
            // removed.
            dbUtils.delete(cls, where);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "delete error!", e);
        }
    }

    /**
     * 删除
     */
    public void deleteObject(Object entity) {
        try {
            dbUtils.delete(entity);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "delete error!", e);
        }
    }

    /**
     * 删除列表中的所有数据
     */
    public void deleteAll(List<?> entities) {
        try {
            dbUtils.deleteAll(entities);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "deleteAll error!", e);
        }
    }

    /**
     * 删除表
     */
    public void dropTable(Class<?> cls) {
        try {
            // A failure to drop the table is only logged.
            dbUtils.dropTable(cls);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "dropTable error!", e);
        }
    }


    /**
     * 执行SQL，忽略异常
     */
    public void execSql(String sql) {
        try {
            // Skips silently when dbUtils is null and ignores DbException without logging. Other
            // throwables are not caught here.
            if (dbUtils != null)
                dbUtils.execNonQuery(sql);
        } catch (DbException e) {
        }
    }

    /**
     * select sqlite_version(); 查询sqlite版本
     * PRAGMA cache_size = 4000 查询缓存size
     */
    public Cursor rawQuery(String sql) {
        try {
            // Hands back the raw Cursor without closing it, so the caller owns it. On any error it
            // prints the stack trace and returns null.
            return dbUtils.execQuery(sql);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 查询数据,返回符合条件的对象列表,出错就返回null
     *
     * @return 封装好的对象列表
     */
    public <T> List<T> find(Selector selector) {
        try {
            return dbUtils.findAll(selector);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "find error!", e);
        }
        return null;
    }

    /**
     * 查询数据,返回符合条件的对象列表,出错就返回null
     *
     * @param cls   类
     * @param where 条件
     * @return 封装好的对象列表
     */
    public <T> List<T> findWhere(Class<?> cls, WhereBuilder where) {
        try {
            return dbUtils.findAll(Selector.from(cls).where(where));
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "find error!", e);
        }
        return null;
    }

    /**
     * 查找所有数据
     *
     * @param cls 对应的类
     * @return 封装好对象的数组对象
     */
    public <T> List<T> findAll(Class<T> cls) {
        try {
            return dbUtils.findAll(cls);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "findAll error!", e);
        }
        return null;
    }

    /**
     * Exposes the raw handle, and calls made through it bypass the error handling of these
     * wrappers.
     */
    public DbUtils getDbUtils() {
        return dbUtils;
    }

    /**
     * 判断对应的数据是否存在
     */
    public boolean exists(Class<?> cls, WhereBuilder where) {
        try {
            // Loads every matching row only to test whether the list is non-empty. A query error
            // also yields false.
            List<?> list = dbUtils.findAll(Selector.from(cls).where(where));
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "isExist error!", e);
        }
        return false;
    }

    /**
     * 保存数据
     */
    public void save(Object entity) {
        try {
            dbUtils.save(entity);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "save error!", e);
            // Besides the debug log, a non-empty error message is also written to the HLog file.
            if (!TextUtils.isEmpty(e.getMessage())) {
                HLog.write2File(TAG, "save-e:" + e.getMessage());
            }
        }
    }

    /**
     * 保存所有数据
     */
    public void saveAll(List<?> datas) {

        try {
            // saveAll failures are logged and swallowed.
            dbUtils.saveAll(datas);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "saveAll error!", e);
        }
    }

    /**
     * 保存数据到数据库中，并设置其返回的主键id给该对象中的主键id字段.
     */
    public void saveBindingId(Object entity) {
        try {
            dbUtils.saveBindingId(entity);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "saveBindingId error!", e);
        }
    }

    /**
     * Unlike save, this reports success as a boolean so the caller can react. The failure is
     * printed, logged by tag and written to the HLog file.
     */
    public boolean trySave(Object entity) {
        try {
            dbUtils.save(entity);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            LivingLog.logTag("zhang-pushofficial", "dbmanager save PushOfficialBean err:" + e.toString());
            HLog.write2File(TAG, "dbmanager save PushOfficialBean err:" + e.toString());
            return false;
        }
    }

    /**
     * 保存或更新数据.
     */
    public void saveOrUpdate(Object entity) {
        try {
            // saveOrUpdate failures are logged and swallowed.
            dbUtils.saveOrUpdate(entity);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "saveOrUpdate error!", e);
        }
    }

    /**
     * 保存或更新所有数据.
     */
    public void saveOrUpdateAll(List<?> entities) {
        try {
            dbUtils.saveOrUpdateAll(entities);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "saveOrUpdateAll error!", e);
        }
    }

    /**
     * 判断表是否存在.
     */
    public boolean tableExists(Class<?> clazz) {
        try {
            // Returns false on error as well as when the table is missing.
            return dbUtils.tableIsExist(clazz);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "tableIsExist error!", e);
        }
        return false;
    }

    /**
     * 更新满足条件的数据,并指定更新列
     */
    public void update(Object entity, WhereBuilder where, String... columnNames) {
        try {
            dbUtils.update(entity, where, columnNames);
        } catch (Throwable e) {
            LivingLog.logException("db-debug", "update error!", e);
        }
    }

    /**
     * Builds an UPDATE for only the named columns of the entity through SqlInfoBuilder and runs
     * it. Returns true once it executes, and false if building or executing throws an Exception,
     * which goes to the HLog file. An Error is not caught.
     */
    public boolean updateColumns(Object entity, String... columnNames) {
        try {
            SqlInfo insertSqlInfo = SqlInfoBuilder.buildUpdateSqlInfo(dbUtils, entity, columnNames);
            dbUtils.execNonQuery(insertSqlInfo);
            return true;
        } catch (Exception ex) {
            HLog.write2File(TAG, "update error " + ex.toString());
        }
        return false;
    }
}

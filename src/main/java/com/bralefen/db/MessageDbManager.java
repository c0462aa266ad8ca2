package com.bralefen.db;

import android.text.TextUtils;

import com.bralefen.db.base.DbTableListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.EntityTable;

import java.util.List;

/**
 * The signed-in user's chat and notice store: one database file per uid, holding conversations and
 * messages. A row goes to the table its object names through DbTableListener (for example
 * "chat_1_123"), any other row to its class's table. With no user open every call does nothing,
 * and the finds return null, as they do on an error or when the table does not exist yet.
 */
public class MessageDbManager {

    private static final String TAG = "db-debug";
    private static final int DB_VERSION = 1;
    private static MessageDbManager instance;
    private DbUtils dbUtils;
    private String uid;

    public static synchronized MessageDbManager getInstance() {
        if (instance == null) {
            instance = new MessageDbManager();
        }
        return instance;
    }

    private static String dbName(String uid) {
        return "message_" + uid + ".db";
    }

    /**
     * Opens the store of uid, closing another user's; an empty uid only closes the open one.
     */
    public synchronized void init(String uid) {
        if (dbUtils != null && TextUtils.equals(this.uid, uid)) {
            return;
        }
        if (dbUtils != null) {
            dbUtils.close();
            dbUtils = null;
        }
        this.uid = uid;
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            DbUtils.DaoConfig config = new DbUtils.DaoConfig(AppEnvLite.getContext());
            config.setDbName(dbName(uid));
            config.setDbVersion(DB_VERSION);
            dbUtils = DbUtils.create(config);
            dbUtils.configAllowTransaction(true);
        } catch (Throwable e) {
            LivingLog.logException(TAG, "message db open error!", e);
        }
    }

    public void initUser(String uid) {
        init(uid);
    }

    public void switchUser(String uid) {
        init(uid);
    }

    public void switchAccount(String uid) {
        init(uid);
    }

    /**
     * The table an object is stored in: its own name when it is a DbTableListener, else its class's.
     */
    private static String tableOf(Object entity) {
        if (entity instanceof DbTableListener) {
            return ((DbTableListener) entity).getTableName();
        }
        return EntityTable.get(entity.getClass()).defaultName;
    }

    /**
     * For a DbTableListener class the table a new object of it names, else the class's table.
     */
    private static String tableOf(Class<?> cls) {
        if (DbTableListener.class.isAssignableFrom(cls)) {
            return tableOf(EntityTable.get(cls).newInstance());
        }
        return EntityTable.get(cls).defaultName;
    }

    public synchronized void saveOrUpdate(Object entity) {
        if (dbUtils == null || entity == null) {
            return;
        }
        try {
            dbUtils.saveOrUpdate(tableOf(entity), entity);
        } catch (Throwable e) {
            LivingLog.logException(TAG, "saveOrUpdate error!", e);
        }
    }

    /** Stores the message, replacing the stored one with the same key. */
    public void saveMessage(Object message) {
        saveOrUpdate(message);
    }

    /** Adds the message as a new row. */
    public synchronized void insertMessage(Object message) {
        if (dbUtils == null || message == null) {
            return;
        }
        try {
            dbUtils.save(tableOf(message), message);
        } catch (Throwable e) {
            LivingLog.logException(TAG, "insertMessage error!", e);
        }
    }

    public synchronized void delete(Object entity) {
        if (dbUtils == null || entity == null) {
            return;
        }
        try {
            dbUtils.delete(tableOf(entity), entity);
        } catch (Throwable e) {
            LivingLog.logException(TAG, "delete error!", e);
        }
    }

    /** Empties the table of cls. */
    public void deleteAll(Class<?> cls) {
        deleteAllInTable(tableOf(cls), cls);
    }

    public synchronized void deleteAllInTable(String tableName, Class<?> cls) {
        if (dbUtils == null) {
            return;
        }
        try {
            dbUtils.delete(tableName, (WhereBuilder) null);
        } catch (Throwable e) {
            LivingLog.logException(TAG, "deleteAll error!", e);
        }
    }

    public synchronized void dropTable(String tableName, Class<?> cls) {
        if (dbUtils == null) {
            return;
        }
        try {
            dbUtils.dropTable(tableName);
        } catch (Throwable e) {
            LivingLog.logException(TAG, "dropTable error!", e);
        }
    }

    public <T> List<T> findAll(Class<T> cls, Selector selector) {
        return findAllInTable(tableOf(cls), cls, selector);
    }

    public <T> List<T> findAll(String tableName, Class<T> cls, Selector selector) {
        return findAllInTable(tableName, cls, selector);
    }

    public synchronized <T> List<T> findAllInTable(String tableName, Class<T> cls, Selector selector) {
        if (dbUtils == null) {
            return null;
        }
        try {
            return dbUtils.findAll(tableName, selector);
        } catch (Throwable e) {
            LivingLog.logException(TAG, "findAll error!", e);
        }
        return null;
    }
}

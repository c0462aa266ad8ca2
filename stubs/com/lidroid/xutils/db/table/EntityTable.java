// Stand-in for xUtils 2's table mapping: how an entity class is stored. Every non-static field of
// a storable type (text, numbers, booleans, dates, byte arrays) not marked transient or @Transient
// is a column, named by @Column or by the field. The field "id" or "_id" is the primary key;
// an int or long key is filled in by SQLite (AUTOINCREMENT). The default table name is the class's
// simple name.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EntityTable {
    private static final Map<Class<?>, EntityTable> CACHE = new ConcurrentHashMap<Class<?>, EntityTable>();

    public final Class<?> type;
    public final String defaultName;
    public final List<ColumnField> columns;
    public final ColumnField id;
    public final boolean autoId;

    private EntityTable(Class<?> type) {
        this.type = type;
        // The default name here is the simple class name. xUtils 2 uses the full class name with
        // dots turned into underscores, unless @Table gives a name.
        this.defaultName = type.getSimpleName();
        List<ColumnField> list = new ArrayList<ColumnField>();
        ColumnField idField = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                String name = column != null && column.column().length() > 0 ? column.column() : f.getName();
                boolean taken = false;
                for (ColumnField existing : list) {
                    taken |= existing.name.equalsIgnoreCase(name);
                }
                if (taken) {
                    continue;
                }
                f.setAccessible(true);
                ColumnField cf = new ColumnField(f, name);
                // Here only a field named id or _id becomes the key. xUtils 2 first looks for a
                // field marked @Id, which this stub never reads.
                if (idField == null && ("_id".equals(name) || "id".equals(name))) {
                    idField = cf;
                }
                list.add(cf);
            }
        }
        this.columns = Collections.unmodifiableList(list);
        this.id = idField;
        Class<?> idType = idField == null ? null : idField.field.getType();
        this.autoId = idType == int.class || idType == long.class || idType == Integer.class || idType == Long.class;
    }

    public static EntityTable get(Class<?> type) {
        EntityTable table = CACHE.get(type);
        if (table == null) {
            table = new EntityTable(type);
            CACHE.put(type, table);
        }
        return table;
    }

    public ColumnField column(String name) {
        for (ColumnField cf : columns) {
            if (cf.name.equalsIgnoreCase(name)) {
                return cf;
            }
        }
        return null;
    }

    /** True when the key is filled in by SQLite and this entity has none yet (0 or null). */
    public boolean hasNoAutoId(Object entity) {
        if (!autoId) {
            return false;
        }
        Object value = id.getDbValue(entity);
        return value == null || ((Number) value).longValue() == 0;
    }

    public String createTableSql(String tableName) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        boolean first = true;
        if (id == null) {
            sql.append("\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
            first = false;
        }
        for (ColumnField cf : columns) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(cf.name).append("\" ").append(sqlType(cf.field.getType()));
            if (cf == id) {
                sql.append(autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    public Object newInstance() {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no usable no-arg constructor in " + type.getName(), e);
        }
    }

    /** Fills a new entity from the cursor's current row; columns the class lacks are skipped. */
    public Object fromCursor(Cursor cursor) {
        Object entity = newInstance();
        for (ColumnField cf : columns) {
            int index = cursor.getColumnIndex(cf.name);
            if (index >= 0) {
                cf.setFromCursor(entity, cursor, index);
            }
        }
        return entity;
    }

    static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class || t == java.sql.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** A value as SQLite stores it: booleans as 1/0, dates as milliseconds, chars as text. */
    public static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    public static final class ColumnField {
        public final Field field;
        public final String name;

        ColumnField(Field field, String name) {
            this.field = field;
            this.name = name;
        }

        public Object getDbValue(Object entity) {
            try {
                return toDbValue(field.get(entity));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public void setValue(Object entity, long value) {
            try {
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) {
                    field.set(entity, (int) value);
                } else {
                    field.set(entity, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setFromCursor(Object entity, Cursor c, int i) {
            Class<?> t = field.getType();
            boolean isNull = c.isNull(i);
            if (isNull && !t.isPrimitive()) {
                try {
                    field.set(entity, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
            Object value;
            if (t == String.class) {
                value = c.getString(i);
            } else if (t == int.class || t == Integer.class) {
                value = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                value = c.getLong(i);
            } else if (t == short.class || t == Short.class) {
                value = c.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) c.getInt(i);
            } else if (t == boolean.class || t == Boolean.class) {
                value = c.getInt(i) != 0;
            } else if (t == float.class || t == Float.class) {
                value = c.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                value = c.getDouble(i);
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                value = s == null || s.isEmpty() ? '\0' : s.charAt(0);
            } else if (t == Date.class) {
                value = new Date(c.getLong(i));
            } else if (t == java.sql.Date.class) {
                value = new java.sql.Date(c.getLong(i));
            } else {
                value = c.getBlob(i);
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

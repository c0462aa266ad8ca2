// Stand-in for xUtils 2's SqlInfoBuilder: the INSERT/UPDATE/DELETE statements for an entity, each
// value a bind argument.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SqlInfoBuilder {

    private SqlInfoBuilder() {
    }

    /** UPDATE of the entity's row (found by its key) in its class's table. */
    public static SqlInfo buildUpdateSqlInfo(DbUtils db, Object entity, String... columnNames) throws DbException {
        return buildUpdateSqlInfo(EntityTable.get(entity.getClass()).defaultName, entity, null, columnNames);
    }

    /**
     * UPDATE in tableName; with a where builder the rows it matches, else the entity's own row.
     * With column names only those columns are written, else every column but the key.
     */
    public static SqlInfo buildUpdateSqlInfo(String tableName, Object entity, WhereBuilder where,
                                             String... columnNames) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        StringBuilder sql = new StringBuilder("UPDATE \"").append(tableName).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        boolean first = true;
        for (EntityTable.ColumnField cf : table.columns) {
            if (cf == table.id || (columnNames != null && columnNames.length > 0 && !contains(columnNames, cf.name))) {
                continue;
            }
            sql.append(first ? "" : ", ").append('"').append(cf.name).append("\"=?");
            args.add(cf.getDbValue(entity));
            first = false;
        }
        if (first) {
            throw new DbException("no columns to update in " + tableName);
        }
        if (where != null) {
            if (where.getClause().length() > 0) {
                sql.append(" WHERE ").append(where.getClause());
                args.addAll(where.getArgs());
            }
        } else {
            appendIdClause(table, entity, sql, args);
        }
        return new SqlInfo(sql.toString(), args.toArray());
    }

    /** INSERT (or INSERT OR REPLACE) of every column; an unset generated key is left to SQLite. */
    public static SqlInfo buildInsertSqlInfo(String tableName, Object entity, boolean replace) {
        EntityTable table = EntityTable.get(entity.getClass());
        boolean skipId = table.hasNoAutoId(entity);
        StringBuilder sql = new StringBuilder(replace ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"")
                .append(tableName).append("\" (");
        StringBuilder values = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (EntityTable.ColumnField cf : table.columns) {
            if (skipId && cf == table.id) {
                continue;
            }
            if (!args.isEmpty()) {
                sql.append(", ");
                values.append(", ");
            }
            sql.append('"').append(cf.name).append('"');
            values.append('?');
            args.add(cf.getDbValue(entity));
        }
        if (args.isEmpty()) {
            return new SqlInfo("INSERT INTO \"" + tableName + "\" DEFAULT VALUES");
        }
        return new SqlInfo(sql.append(") VALUES (").append(values).append(')').toString(), args.toArray());
    }

    /** DELETE of the entity's row, found by its key. */
    public static SqlInfo buildDeleteSqlInfo(String tableName, Object entity) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(tableName).append('"');
        List<Object> args = new ArrayList<Object>();
        appendIdClause(table, entity, sql, args);
        return new SqlInfo(sql.toString(), args.toArray());
    }

    /** DELETE of the rows the where builder matches; every row when it is null or empty. */
    public static SqlInfo buildDeleteSqlInfo(String tableName, WhereBuilder where) {
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(tableName).append('"');
        if (where != null && where.getClause().length() > 0) {
            sql.append(" WHERE ").append(where.getClause());
            return new SqlInfo(sql.toString(), where.getArgs().toArray());
        }
        return new SqlInfo(sql.toString());
    }

    private static void appendIdClause(EntityTable table, Object entity, StringBuilder sql, List<Object> args)
            throws DbException {
        Object idValue = table.id == null ? null : table.id.getDbValue(entity);
        if (idValue == null) {
            throw new DbException("no key value to find the row of " + entity.getClass().getName());
        }
        sql.append(" WHERE \"").append(table.id.name).append("\"=?");
        args.add(idValue);
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (name.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }
}

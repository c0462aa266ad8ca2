// Stand-in for xUtils 2's SqlInfo: one SQL statement with its bind arguments.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
    private final String sql;
    private final Object[] bindArgs;

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        return bindArgs;
    }

    /** The arguments as text, for rawQuery; SQLite applies the column's affinity when comparing. */
    public String[] getBindArgsAsStrings() {
        String[] out = new String[bindArgs.length];
        for (int i = 0; i < bindArgs.length; i++) {
            out[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
        }
        return out;
    }
}

// Stand-in for xUtils 2's WhereBuilder: builds a WHERE clause whose values are bind arguments.
// b starts a clause, and adds "AND column op value".
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.EntityTable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Values become bind arguments here, while xUtils 2's WhereBuilder writes them into its SQL text.
 * xUtils 2 also offers or and expr, which this stub lacks.
 */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    private void append(String joiner, String columnName, String op, Object value) {
        if (clause.length() > 0 && joiner != null) {
            clause.append(' ').append(joiner).append(' ');
        }
        String operator = op == null ? "=" : op.trim().toUpperCase();
        clause.append('"').append(columnName).append('"');
        if (value == null) {
            clause.append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    values.add(item);
                }
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else {
                values.add(value);
            }
            clause.append(' ').append(operator).append(" (");
            for (int i = 0; i < values.size(); i++) {
                clause.append(i == 0 ? "?" : ",?");
                args.add(EntityTable.toDbValue(values.get(i)));
            }
            clause.append(')');
            return;
        }
        clause.append(' ').append(operator).append(" ?");
        args.add(EntityTable.toDbValue(value));
    }

    /** The clause without the WHERE keyword; empty when nothing was added. */
    public String getClause() {
        return clause.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}

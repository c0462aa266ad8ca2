package com.bralefen.db.base;

/**
 * A row type whose table name depends on the row (for example on the logged-in user), so the
 * database layer asks the object which table it belongs to.
 */
public interface DbTableListener {
    String getTableName();
}

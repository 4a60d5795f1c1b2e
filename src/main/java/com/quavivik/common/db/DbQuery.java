package com.quavivik.common.db;

/**
 * The parts of a SQLiteDatabase query: the WHERE clause's selection and arguments. Grouping,
 * having and ordering are not set by any caller and stay null (no grouping, SQLite's order).
 */
public class DbQuery {

    private WhereClause where;

    public DbQuery where(WhereClause where) {
        this.where = where;
        return this;
    }

    public String getSelection() {
        return where == null ? null : where.getSelection();
    }

    public String[] getSelectionArgs() {
        return where == null ? null : where.getSelectionArgs();
    }

    public String getGroupBy() {
        return null;
    }

    public String getHaving() {
        return null;
    }

    public String getOrderBy() {
        return null;
    }
}

package com.quavivik.common.db;

import com.quavivik.common.db.operator.DbOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE part of a query: conditions joined by AND, or by OR after {@link #or()}. Values
 * are passed as selection arguments.
 */
public class WhereClause {

    private final StringBuilder selection = new StringBuilder();
    private final List<String> arguments = new ArrayList<String>();
    private String nextJoin = " AND ";

    public WhereClause condition(String column, DbOperator operator, Object... values) {
        if (selection.length() > 0) {
            selection.append(nextJoin);
        }
        nextJoin = " AND ";
        selection.append(operator.toSql(column));
        for (Object value : values) {
            arguments.add(String.valueOf(value));
        }
        return this;
    }

    /**
     * Joins the next condition with OR.
     */
    public WhereClause or() {
        nextJoin = " OR ";
        return this;
    }

    public String getSelection() {
        return selection.length() == 0 ? null : selection.toString();
    }

    public String[] getSelectionArgs() {
        return arguments.isEmpty() ? null : arguments.toArray(new String[arguments.size()]);
    }
}

package com.quavivik.common.db.operator;

/**
 * A comparison in a WHERE clause; writes the column's test with one "?" per argument.
 */
public abstract class DbOperator {

    /**
     * The SQL test for the column, with placeholders for its arguments.
     */
    public abstract String toSql(String column);

    public static DbOperator equal() {
        return new DbOperator() {
            @Override
            public String toSql(String column) {
                return column + " = ?";
            }
        };
    }

    /**
     * column IN (?, ?, ...) with count placeholders.
     */
    public static DbOperator in(final int count) {
        return new DbOperator() {
            @Override
            public String toSql(String column) {
                StringBuilder builder = new StringBuilder(column).append(" IN (");
                for (int i = 0; i < count; i++) {
                    builder.append(i == 0 ? "?" : ", ?");
                }
                return builder.append(")").toString();
            }
        };
    }
}

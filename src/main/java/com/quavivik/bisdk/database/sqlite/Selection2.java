package com.quavivik.bisdk.database.sqlite;

/**
 * The where clause, its arguments, grouping, order and the row limit of one query, update or delete.
 */
public class Selection2 {

    private final String selection;

    private final String[] selectionArgs;

    private final String limit;

    private final String groupBy;

    private final String having;

    private final String orderBy;

    private Selection2(Builder builder) {
        this.selection = builder.selection;
        this.selectionArgs = builder.selectionArgs;
        this.limit = builder.limit;
        this.groupBy = builder.groupBy;
        this.having = builder.having;
        this.orderBy = builder.orderBy;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getLimit() {
        return limit;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public String getHaving() {
        return having;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public static class Builder {

        private String selection;

        private String[] selectionArgs;

        private String limit;

        private String groupBy;

        private String having;

        private String orderBy;

        public Builder setSelection(String selection) {
            this.selection = selection;
            return this;
        }

        public Builder setSelectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
            return this;
        }

        public Builder setLimit(String limit) {
            this.limit = limit;
            return this;
        }

        public Selection2 build() {
            return new Selection2(this);
        }
    }
}

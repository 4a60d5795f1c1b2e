package com.quavivik.bisdk.database.sqlite;

/**
 * One column of a table: its name, SQLite type and constraints, as BaseTable writes them into
 * CREATE TABLE.
 */
public class Column {

    public enum DataType {
        INTEGER,
        TEXT
    }

    public enum Constraints {
        PRIMARY_KEY("PRIMARY KEY"),
        AUTOINCREMENT("AUTOINCREMENT"),
        NOT_NULL("NOT NULL");

        private final String value;

        Constraints(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final String name;

    private final DataType dataType;

    private final Constraints[] constraints;

    private Column(Builder builder) {
        this.name = builder.name;
        this.dataType = builder.dataType;
        this.constraints = builder.constraints;
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Constraints[] getConstraints() {
        return constraints;
    }

    public static class Builder {

        private final String name;

        private final DataType dataType;

        private Constraints[] constraints;

        public Builder(String name, DataType dataType) {
            this.name = name;
            this.dataType = dataType;
        }

        public Builder setConstraints(Constraints... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Column build() {
            return new Column(this);
        }
    }
}

package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** Stand-in for DBFlow's Operator: `column = ?` (or `IS NULL` for a null value). */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public String columnName() {
        return column;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append('`').append(column).append('`');
        if (value == null) {
            query.append(" IS NULL");
        } else {
            // The value is bound here as an argument, while DBFlow writes an escaped literal into
            // the SQL.
            query.append("=?");
            args.add(String.valueOf(value));
        }
    }
}

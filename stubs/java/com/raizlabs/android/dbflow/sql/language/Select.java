package com.raizlabs.android.dbflow.sql.language;

/** Stand-in for DBFlow's Select: `SELECT * ` (or a count) to be completed with from(). */
public class Select {
    final String columns;

    public Select() {
        this("*");
    }

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}

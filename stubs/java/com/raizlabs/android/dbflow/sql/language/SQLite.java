package com.raizlabs.android.dbflow.sql.language;

/** Stand-in for DBFlow's SQLite query entry points. */
public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select("*");
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}

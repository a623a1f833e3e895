package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** Stand-in for DBFlow's SQLOperator: a condition that writes itself with bound arguments. */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);

    /** The column the condition is on; empty for a group. */
    String columnName();

    /** The value the column is compared with; null for a group. */
    Object value();
}

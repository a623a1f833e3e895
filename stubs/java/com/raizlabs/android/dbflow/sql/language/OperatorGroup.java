package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for DBFlow's OperatorGroup: conditions joined with AND. */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    @Override
    public String columnName() {
        return "";
    }

    @Override
    public Object value() {
        return null;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        // The conditions are written without the parentheses that DBFlow puts around a group made
        // by clause().
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) query.append(" AND ");
            operators.get(i).appendConditionToQuery(query, args);
        }
    }
}

package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

/** Stand-in for DBFlow's Delete: table() removes every row of a table. */
public class Delete {
    public static <T> void table(Class<T> table) {
        FlowManager.getModelAdapter(table).getWrapper()
                .execSQL("DELETE FROM " + FlowManager.getTableName(table));
    }
}

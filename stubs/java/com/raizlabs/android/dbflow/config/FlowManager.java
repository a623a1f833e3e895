package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's FlowManager: holds the context and finds the database and adapter of a
 * model class among the registered databases.
 */
public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(Context ctx, DatabaseDefinition definition) {
        context = ctx.getApplicationContext();
        for (Class<?> table : definition.adapters.keySet()) {
            databases.put(table, definition);
        }
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager not initialized");
        return context;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = databases.get(table);
        // An unregistered class throws IllegalArgumentException here, while DBFlow throws its
        // InvalidDBConfiguration.
        if (definition == null) throw new IllegalArgumentException("No database for " + table.getName());
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).adapters.get(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}

package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's DatabaseDefinition (DBFlow is not served by a registry): one SQLite
 * database file holding the tables of the ModelAdapters added to it.
 */
public class DatabaseDefinition {
    private final String name;
    private final int version;
    final Map<Class<?>, ModelAdapter<?>> adapters = new LinkedHashMap<>();
    private DatabaseWrapper wrapper;

    public DatabaseDefinition(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getDatabaseName() {
        return name;
    }

    public void addModelAdapter(ModelAdapter<?> adapter) {
        adapters.put(adapter.getModelClass(), adapter);
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(FlowManager.getContext(), name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : adapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // On upgrade this stub only reruns each adapter's creation query, while
                    // DBFlow's helper also runs the database's migrations for the versions in
                    // between.
                    onCreate(db);
                }
            };
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }
}

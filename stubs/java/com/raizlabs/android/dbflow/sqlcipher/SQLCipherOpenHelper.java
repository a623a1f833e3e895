package com.raizlabs.android.dbflow.sqlcipher;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

/**
 * Stand-in for DBFlow's SQLCipherOpenHelper (dbflow-sqlcipher is not served): the subclass names
 * the cipher secret; this stand-in opens the plain database of the definition.
 */
public abstract class SQLCipherOpenHelper {
    protected final DatabaseDefinition databaseDefinition;
    protected final DatabaseHelperListener listener;

    public SQLCipherOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        this.databaseDefinition = databaseDefinition;
        this.listener = listener;
    }

    protected abstract String getCipherSecret();
}

package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for DBFlow's ModelAdapter: the generated table class supplies the SQL and the binding;
 * this class runs them on the table's database.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition database;

    public ModelAdapter(DatabaseDefinition database) {
        this.database = database;
        database.addModelAdapter(this);
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract void bindToInsertValues(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract T newInstance();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    private DatabaseStatement insertStatement;
    private DatabaseStatement updateStatement;
    private DatabaseStatement deleteStatement;

    /** The shared insert statement on the table's database; it stays open for reuse. */
    public synchronized DatabaseStatement getInsertStatement() {
        if (insertStatement == null) {
            insertStatement = getInsertStatement(getWrapper());
        }
        return insertStatement;
    }

    public DatabaseStatement getInsertStatement(DatabaseWrapper wrapper) {
        return wrapper.compileStatement(getCompiledStatementQuery());
    }

    /** The shared update statement on the table's database; it stays open for reuse. */
    public synchronized DatabaseStatement getUpdateStatement() {
        if (updateStatement == null) {
            updateStatement = getUpdateStatement(getWrapper());
        }
        return updateStatement;
    }

    public DatabaseStatement getUpdateStatement(DatabaseWrapper wrapper) {
        return wrapper.compileStatement(getUpdateStatementQuery());
    }

    /** The shared delete statement on the table's database; it stays open for reuse. */
    public synchronized DatabaseStatement getDeleteStatement() {
        if (deleteStatement == null) {
            deleteStatement = getDeleteStatement(getWrapper());
        }
        return deleteStatement;
    }

    public DatabaseStatement getDeleteStatement(DatabaseWrapper wrapper) {
        return wrapper.compileStatement(getDeleteStatementQuery());
    }

    public void bindToInsertStatement(DatabaseStatement statement, T model) {
        bindToInsertValues(statement, model, 0);
    }

    /** Hook run before a model is inserted or updated; tables override it. */
    public void beforeSave(T model, DatabaseWrapper wrapper) {
    }

    /** Hook run before a model is deleted; tables override it. */
    public void beforeDelete(T model, DatabaseWrapper wrapper) {
    }

    /** Writes a new auto-increment key back to the model; tables with such a key override it. */
    public void updateAutoIncrement(T model, Number id) {
    }

    public DatabaseWrapper getWrapper() {
        return database.getWritableDatabase();
    }

    public boolean save(T model) {
        return exists(model, getWrapper()) ? update(model) : insert(model) > -1;
    }

    public long insert(T model) {
        DatabaseStatement statement = getWrapper().compileStatement(getCompiledStatementQuery());
        try {
            bindToInsertValues(statement, model, 0);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        DatabaseStatement statement = getWrapper().compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model) {
        DatabaseStatement statement = getWrapper().compileStatement(getDeleteStatementQuery());
        try {
            bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}

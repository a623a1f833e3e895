package app.db.sync;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.runtime.NotifyDistributor;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.BaseModel;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * A wrapper class around the {@link ModelAdapter} that helps manage events and other needed code for saving, inserting,
 * updating, and deleting a model.
 *
 */
public class ModelSaver<TModel> {

    /**
     * The {@link ModelAdapter}
     */
    public ModelAdapter<TModel> modelAdapter;

    /**
     * Performs the deletion of a model.
     *
     * @param model The model to delete
     * @return True if it was deleted
     */
    public synchronized boolean delete(TModel model) {
        // This uses the adapter's own statement and does not close it. deleteWith, by contrast,
        // closes the statement it obtains for its connection.
        DatabaseStatement deleteStatement = modelAdapter.getDeleteStatement();
        DatabaseWrapper database = getDatabaseHelper();
        return deleteInternal(model, deleteStatement, database);
    }

    /**
     * Performs the deletion of a model with the specified {@link DatabaseWrapper}
     *
     * @param model The model to delete
     * @return True if it was deleted
     */
    public synchronized boolean deleteWith(final TModel model, DatabaseWrapper database) {
        DatabaseStatement statement = modelAdapter.getDeleteStatement(database);
        try {
            return deleteInternal(model, statement, database);
        } finally {
            // The per-connection statement is closed even when the delete throws.
            statement.close();
        }
    }

    /**
     * Performs the deletion of a model with the {@link DatabaseStatement} specified
     *
     * @param model The model to delete
     */
    public synchronized boolean deleteInternal(TModel model, DatabaseStatement deleteStatement, DatabaseWrapper database) {
        // Every operation synchronizes on this saver. Nested calls, such as saveOrUpdate calling
        // update, re-enter the same lock.
        modelAdapter.beforeDelete(model, database);
        modelAdapter.bindToDeleteStatement(deleteStatement, model);
        // A delete counts only when at least one row is affected, and only then is DELETE
        // announced.
        boolean deleted = deleteStatement.executeUpdateDelete() != 0;
        if (deleted) {
            NotifyDistributor.get().notifyModelChanged(model, modelAdapter, BaseModel.Action.DELETE);
        }
        // The auto-increment key is set to 0 whether or not a row was deleted.
        modelAdapter.updateAutoIncrement(model, 0);
        return deleted;
    }

    /**
     * Decides to insert or update a model based on the result of {@link ModelAdapter#exists(Object, DatabaseWrapper)}.
     *
     * @param model The model to save
     * @return True if it was successful
     */
    public synchronized boolean save(TModel model) {
        DatabaseWrapper database = getDatabaseHelper();
        // This passes the adapter's shared statements, which are not closed here.
        return saveInternal(model, database, modelAdapter.getInsertStatement(), modelAdapter.getUpdateStatement());
    }

    /**
     * Decides to insert or update a model based on the result of {@link ModelAdapter#exists(Object, DatabaseWrapper)}.
     *
     * @param model    The model to save
     * @param database the db to save it in
     * @return True if it was successful
     */
    public synchronized boolean saveOrUpdate(final TModel model, final DatabaseWrapper database) {
        // If the row exists but the update changes no rows, control falls through to an insert.
        boolean success = getModelAdapter().exists(model, database);
        if (success) {
            success = update(model, database);
        }
        if (!success) {
            // A returned row id of -1 counts as failure.
            success = insertWith(model, database) > -1;
        }
        if (success) {
            // SAVE is announced in addition to the UPDATE or INSERT already sent by the inner
            // call, so listeners see two events for one successful save.
            NotifyDistributor.get().notifyModelChanged(model, getModelAdapter(), BaseModel.Action.SAVE);
        }
        return success;
    }

    /**
     * Performs the save of a model based on the result of {@link ModelAdapter#exists(Object, DatabaseWrapper)}.
     *
     * @param model             The model to save
     * @param database          The db to insert it
     * @param insertStatement   The insert statement
     * @param updateStatement   The update statement
     * @return True if it was successful
     */
    public synchronized boolean saveInternal(TModel model, DatabaseWrapper database, DatabaseStatement insertStatement, DatabaseStatement updateStatement) {
        // This follows the same exists, update, insert order as saveOrUpdate. It uses
        // caller-supplied statements, which it leaves open.
        boolean success = modelAdapter.exists(model, database);
        if (success) {
            success = updateInternal(model, database, updateStatement);
        }
        if (!success) {
            success = insertInternal(model, insertStatement, database) > -1;
        }
        if (success) {
            NotifyDistributor.get().notifyModelChanged(model, modelAdapter, BaseModel.Action.SAVE);
        }
        return success;
    }


    /**
     * Performs the insertion of a model. If you use an auto-increment primary key, this will reassign that key
     * on success.
     *
     * @param model The model to save
     * @return The row id of the inserted model
     */
    public synchronized long insert(TModel model) {
        DatabaseStatement insertStatement = modelAdapter.getInsertStatement();
        DatabaseWrapper database = getDatabaseHelper();
        return insertInternal(model, insertStatement, database);
    }

    /**
     * Performs the insertion of a model with the specified {@link DatabaseWrapper}. If you use an auto-increment primary key, this will reassign that key
     * on success.
     *
     * @param model The model to save
     * @return The row id of the inserted model
     */
    public synchronized long insertWith(final TModel model, DatabaseWrapper database) {
        DatabaseStatement insertStatement = modelAdapter.getInsertStatement(database);
        try {
            return insertInternal(model, insertStatement, database);
        } finally {
            insertStatement.close();
        }
    }

    /**
     * Performs the insertion of a model. If you use an auto-increment primary key, this will reassign that key
     * on success.
     *
     * @param model           The model to save
     * @param insertStatement The statement to save
     * @return The row id of the inserted model
     */
    public synchronized long insertInternal(TModel model, DatabaseStatement insertStatement, DatabaseWrapper database) {
        // beforeSave runs before binding, for both insert and update. Any change it makes to the
        // model is what gets written.
        modelAdapter.beforeSave(model, database);
        modelAdapter.bindToInsertStatement(insertStatement, model);
        long id = insertStatement.executeInsert();
        if (id > -1) {
            // The new key is written back to the model only after a successful insert.
            modelAdapter.updateAutoIncrement(model, id);
            NotifyDistributor.get().notifyModelChanged(model, modelAdapter, BaseModel.Action.INSERT);
        }
        return id;
    }

    /**
     * Performs the update of a model.
     *
     * @param model The model to update
     * @return True if it succeeded.
     */
    public synchronized boolean update(TModel model) {
        DatabaseWrapper database = getDatabaseHelper();
        DatabaseStatement updateStatement = modelAdapter.getUpdateStatement();
        return updateInternal(model, database, updateStatement);
    }

    /**
     * Performs the update of a model with the specified {@link DatabaseWrapper}
     *
     * @param model The model to update
     * @return True if it succeeded.
     */
    public synchronized boolean update(TModel model, DatabaseWrapper connection) {
        final DatabaseStatement updateStatement = modelAdapter.getUpdateStatement(connection);
        try {
            return updateInternal(model, connection, updateStatement);
        } finally {
            updateStatement.close();
        }
    }

    /**
     * Performs the update of a model with the specified {@link DatabaseWrapper} and {@link DatabaseStatement}
     *
     * @param model The model to update
     * @return True if it succeeded.
     */
    public synchronized boolean updateInternal(TModel model, DatabaseWrapper databaseWrapper, DatabaseStatement updateStatement) {
        modelAdapter.beforeSave(model, databaseWrapper);
        modelAdapter.bindToUpdateStatement(updateStatement, model);
        // An update counts only when at least one row changes.
        boolean updated = updateStatement.executeUpdateDelete() != 0;
        if (updated) {
            NotifyDistributor.get().notifyModelChanged(model, modelAdapter, BaseModel.Action.UPDATE);
        }
        return updated;
    }

    /**
     * @return The model adapter this saver uses
     */
    public ModelAdapter<TModel> getModelAdapter() {
        return modelAdapter;
    }

    /**
     * Sets the model adapter this saver uses.
     */
    public void setModelAdapter(ModelAdapter<TModel> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    /**
     * @return The database helper that we reference.
     */
    public DatabaseWrapper getDatabaseHelper() {
        // This is looked up on every call from the adapter's model class, so modelAdapter must be
        // set first.
        return FlowManager.getDatabaseForTable(modelAdapter.getModelClass()).getWritableDatabase();
    }

}

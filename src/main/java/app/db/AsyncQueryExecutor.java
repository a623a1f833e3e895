/*
 * Runs a DBFlow transaction asynchronously against the database that owns the given model class,
 * and tracks at most one transaction at a time. execute cancels any tracked transaction and then
 * builds a new one wired to the two shared callback objects. Each callback first notifies the
 * optional external listener, then the overridable hook, and finally clears the tracked field if
 * it still holds the transaction that finished.
 */
package app.db;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class AsyncQueryExecutor<TAsync> {
    public final DatabaseDefinition database;
    public final Class<?> modelClass;
    public Transaction.Error errorListener;
    public Transaction.Success successListener;
    public Transaction transaction;

    public final Transaction.Error errorCallback = new Transaction.Error() {
        @Override
        public void onError(Transaction transaction, Throwable error) {
            if (errorListener != null) {
                errorListener.onError(transaction, error);
            }
            AsyncQueryExecutor.this.onError(transaction, error);
            // The identity check stops a late report from an older transaction from clearing a
            // newer one that execute has since started.
            if (AsyncQueryExecutor.this.transaction == transaction) {
                AsyncQueryExecutor.this.transaction = null;
            }
        }
    };

    public final Transaction.Success successCallback = new Transaction.Success() {
        @Override
        public void onSuccess(Transaction transaction) {
            if (successListener != null) {
                successListener.onSuccess(transaction);
            }

            AsyncQueryExecutor.this.onSuccess(transaction);
            if (AsyncQueryExecutor.this.transaction == transaction) {
                AsyncQueryExecutor.this.transaction = null;
            }
        }
    };

    public AsyncQueryExecutor(Class<?> modelClass) {
        this.modelClass = modelClass;
        // The database is resolved once, from the model class, and reused for every execute call.
        this.database = FlowManager.getDatabaseForTable(modelClass);
    }

    public void onError(Transaction transaction, Throwable error) {
    }

    public void onSuccess(Transaction transaction) {
        throw null;
    }

    public void cancel() {
        Transaction transaction = this.transaction;
        if (transaction != null) {
            transaction.cancel();
        }
    }

    public void execute(ITransaction query) {
        // Cancelling first means only the newest transaction is tracked; an older one that still
        // reports back cannot clear the field because of the identity checks in the callbacks.
        cancel();
        transaction = database.beginTransactionAsync(query).error(errorCallback)
                .success(successCallback).build();
        transaction.execute();
    }
}

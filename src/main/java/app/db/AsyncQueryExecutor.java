package app.db;

import com.raizlabs.android.dbflow.config.FlowManager;

import transaction.BindAccountRequest;
import transaction.TransactionTask;

/**
 * Tracks at most one transaction. Starting a new query first cancels the current one.
 */
public class AsyncQueryExecutor<TAsync> {
    public final com.raizlabs.android.dbflow.config.b_2 database;
    public final Class<?> modelClass;
    public BindAccountRequest.ErrorCallback errorListener;
    public BindAccountRequest.SuccessCallback successListener;
    public BindAccountRequest transaction;

    public final BindAccountRequest.ErrorCallback errorCallback = new BindAccountRequest.ErrorCallback() {
        @Override
        public void onTransactionError(BindAccountRequest transaction, Throwable error) {
            if (errorListener != null) {
                errorListener.onTransactionError(transaction, error);
            }
            // The external listener runs before the subclass hook. The field is cleared last, so a
            // later cancel() does nothing.
            onError(transaction, error);
            AsyncQueryExecutor.this.transaction = null;
        }
    };

    public final BindAccountRequest.SuccessCallback successCallback = new BindAccountRequest.SuccessCallback() {
        @Override
        public void onTransactionSuccess(BindAccountRequest transaction) {
            if (successListener != null) {
                successListener.onTransactionSuccess(transaction);
            }

            onSuccess(transaction);
            AsyncQueryExecutor.this.transaction = null;
        }
    };

    public AsyncQueryExecutor(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.database = FlowManager.d(modelClass);
    }

    public void onError(BindAccountRequest transaction, Throwable error) {
    }

    public void onSuccess(BindAccountRequest transaction) {
        throw null;
    }

    public void cancel() {
        // Reads the field once, so a callback clearing it between the check and the call cannot
        // cause a null dereference.
        BindAccountRequest transaction = this.transaction;
        if (transaction != null) {
            transaction.cancel();
        }
    }

    public void execute(TransactionTask query) {
        // Cancel first, so the field never loses track of a running transaction.
        cancel();
        transaction = database.e(query).c(errorCallback)
                .d(successCallback).b();
        transaction.execute();
    }
}

package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for DBFlow's Transaction: runs an ITransaction inside a database transaction on a
 * background thread, then reports success or the error on the main thread. A cancelled
 * transaction that has not started does not run, and reports nothing.
 */
public final class Transaction {
    /**
     * All transactions share one static single-thread executor, whereas DBFlow queues execute() on
     * the database's transaction manager.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Error errorCallback;
    private final Success successCallback;
    private volatile boolean cancelled;

    Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.database = builder.database;
        this.errorCallback = builder.errorCallback;
        this.successCallback = builder.successCallback;
    }

    public void execute() {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                executeSync();
            }
        });
    }

    public void executeSync() {
        if (cancelled) {
            return;
        }
        try {
            database.executeTransaction(transaction);
            if (successCallback != null && !cancelled) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onSuccess(Transaction.this);
                    }
                });
            }
        } catch (final Throwable error) {
            if (errorCallback == null) {
                throw new RuntimeException("An exception occurred while executing a transaction", error);
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    errorCallback.onError(Transaction.this, error);
                }
            });
        }
    }

    /**
     * Only sets a flag, whereas DBFlow's cancel removes the transaction from that manager's queue.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Without DBFlow's shouldRunInTransaction and runCallbacksOnSameThread options, work always
     * runs in a transaction and callbacks post to the main thread.
     */
    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition database;
        Error errorCallback;
        Success successCallback;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder error(Error errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public Builder success(Success successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}

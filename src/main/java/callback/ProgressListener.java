package callback;

import network.DbConnection;

/**
 * Callbacks for an operation's start, finish and failure; a failure arrives as a DbConnection.
 */
public interface ProgressListener {

    void onStart();

    void onFinish();

    void onError(DbConnection error);
}

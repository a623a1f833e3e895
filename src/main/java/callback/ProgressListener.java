package callback;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Callbacks for an operation's start, finish and failure; a failure arrives as a DatabaseWrapper.
 */
public interface ProgressListener {

    void onStart();

    void onFinish();

    void onError(DatabaseWrapper error);
}

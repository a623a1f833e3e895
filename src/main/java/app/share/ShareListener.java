package app.share;

/**
 * Receives share outcomes; error fields are null or empty unless resultCode is 3.
 */
public interface ShareListener {
    // resultCode: 1 success, 2 cancelled, 3 failed
    void onResult(int resultCode, String errorCode, String errorMessage);
}

package push.timeout;

/** Told when a queued send fails. */
public interface SendFailureCallback {
    void onFailure(Exception e);
}

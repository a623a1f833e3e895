package adv.active;

/**
 * Called by a ReportCallback when an activation upload is due.
 */
public interface AdvCallback {
    void onFinish();
}

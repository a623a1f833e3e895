package app.profile;

/**
 * Called by the save dialog when its save button is tapped.
 */
public interface ImageSaveCallback {
    void onResult(boolean success);
}

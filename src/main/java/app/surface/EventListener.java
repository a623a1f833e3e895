/*
 * Callback that receives a media event together with a path, an integer code and a read-only flag.
 */
package app.surface;

import media.MediaEvent;

public interface EventListener {
    void onEvent(MediaEvent event, String path, int code, boolean readOnly);
}

package media;

/**
 * The media event that app.surface.EventListener.onEvent receives; its callers use only the type.
 */
public class MediaEvent {
}

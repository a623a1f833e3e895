package app.host;

/**
 * Keys of the account requests' settings.
 */
public final class RequestClient {
    /** Name of the string resource that holds the page language. */
    public static final String LANGUAGE = "acc_language";
}

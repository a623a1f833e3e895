package app.session2;

/**
 * Constants of the statistics SDK.
 */
public final class SdkConstants {

    /** Server addresses must use a scheme starting with this. */
    public static String schemePrefix = "http";

    /** Name of PrefStore's file; StatAgent.init puts the package name in front of it. */
    public static String sharedPrefName = ".qhstat";

    /** Setting key: the host whose port 80 NetworkCheck probes when the report server fails. */
    public static final String CHECK_HOST = "check_host";

    private SdkConstants() {
    }
}

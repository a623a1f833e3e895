package pushcore;

/** Switches of the Xiaomi-service push path. */
public class PushConfig {
    /** When true, the MIUI push service is never used even where it is installed. */
    public static boolean skipMiuiService = false;
}

package app.abtest;

/**
 * Switches of the AB-test part of the statistics SDK.
 */
public final class Switches {
    /** Logs the AB-test work; StatAgent.init turns it on with the SDK's logging. */
    public static volatile boolean loggingEnabled;

    private Switches() {
    }
}

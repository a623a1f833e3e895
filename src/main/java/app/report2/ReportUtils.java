/*
 * Sends a boolean outcome to whichever sink the registry holds at call time.
 */
package app.report2;

public class ReportUtils {
    public static void report(String field, boolean success) {
        ReportSink sink = ReportRegistry.getSink();
        sink.recordBoolean(field, success);
    }
}

/*
 * Exposes one shared report sink; the public field can be reassigned.
 */
package app.report2;

public class ReportRegistry {
    public static ReportSink getSink() {
        return sink;
    }

    public static DefaultReportSink sink = new DefaultReportSink();
}

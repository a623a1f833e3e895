/*
 * Receives report values of four kinds (boolean, event, integer and timing), each tagged with a
 * field name.
 */
package app.report2;

public interface ReportSink {
    void recordBoolean(String field, boolean success);

    void recordEvent(String field, int i, int i1, int i2, int i3);
    void recordInt(String field, int v);
    void recordTiming(String field, int t, int dStart, int dLoading, int d);
}

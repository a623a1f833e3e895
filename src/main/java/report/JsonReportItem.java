package report;

import org.json.JSONObject;

/**
 * Contract for one report entry that renders itself as a JSON object.
 */
public interface JsonReportItem {
    JSONObject toJsonObject();
}

/*
 * Collects report items lazily and serializes them as one JSON array, each element produced by the
 * item's own toJsonObject.
 */
package report;

import com.qihoo360.accounts.api.auth.AccountReport;

import java.util.ArrayList;

import org.json.JSONArray;

public class ReportList<T extends JsonReportItem> implements AccountReport {
    public ArrayList<T> items = null;

    public void add(T item){
        ensureList();
        items.add(item);
    }

    /**
     * Creates the list on the first add, so a report that never receives an item holds no list.
     */
    public final void ensureList(){
        if (items == null){
            this.items = new ArrayList<>();
        }
    }

    /**
     * Iterates the list directly; it exists only after a first add, which hasItems reports.
     */
    @Override
    public String toJson() {
        JSONArray result = new JSONArray();
        for (T item : items) {
            result.put(item.toJsonObject());
        }
        return result.toString();
    }

    public boolean hasItems(){
        return items != null && items.size() > 0;
    }
}

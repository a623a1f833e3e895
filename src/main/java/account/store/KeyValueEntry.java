/*
 * A user-data item holding a key, a value and the time it was last written or read, with JSON
 * conversion. Equality and hash depend on the key alone, while compareTo orders different keys by
 * timestamp, oldest first. Together these let AccountEntry's priority queue find an item by key
 * and evict the oldest one.
 */
package account.store;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyValueEntry implements Comparable<KeyValueEntry> {
    public String key;
    public String value;
    public long timestamp;

    public KeyValueEntry(String key, String value) {
        this.key = key;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Missing fields become an empty key or value and timestamp 0, so such an item sorts as oldest
     * and is evicted first.
     */
    public KeyValueEntry(JSONObject jo) {
        if (jo == null) {
            throw new RuntimeException("Invalid Parameter - JSONObject is null!");
        }
        this.key = jo.optString("key");
        this.value = jo.optString("value");
        this.timestamp = jo.optLong("timestamp");
    }

    @Override
    public int compareTo(KeyValueEntry another) {
        if (another == null) {
            return 1;
        }

        if (key.equals(another.key)) {
            return 0;
        }

        if (this.timestamp > another.timestamp) {
            return 1;
        } else if (this.timestamp == another.timestamp) {
            return 0;
        } else {
            return -1;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("key", this.key);
        jo.put("value", this.value);
        jo.put("timestamp", this.timestamp);

        return jo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // A plain String also matches when it equals the key.
        if (o instanceof KeyValueEntry) {
            KeyValueEntry kve = (KeyValueEntry) o;
            return key.equals(kve.key);
        } else if (o instanceof String) {
            String name = (String) o;
            return key.equals(name);
        } else {
            return false;
        }
    }

    public void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key + "/" + value;
    }

}

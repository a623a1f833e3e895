/*
 * Mutable holder that pairs a string key and value with a long timestamp.
 */
package cache;

public class CacheRecord {
    public String key;

    public String value;

    public long timestamp;

    public CacheRecord(String key, String value, long timestamp) {
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }
}

package diskcache;

import java.util.LinkedHashMap;

/** A map that keeps insertion order, or access order when asked (as an LRU does). */
public class OrderedMap<K, V> extends LinkedHashMap<K, V> {
    public OrderedMap(boolean accessOrder) {
        super(16, 0.75f, accessOrder);
    }
}

/*
 * Static checks that treat a null collection, map or array the same as an empty one, so callers
 * need no separate null test.
 */
package app.route;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for lists, maps and arrays.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Gives the same result as isEmpty(Collection).
     */
    public static boolean isNullOrEmpty(Collection<?> list) {
        return isEmpty(list);
    }
}

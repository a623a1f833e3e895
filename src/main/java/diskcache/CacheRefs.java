/*
 * Lets code outside this package call CacheRef's package-private set.
 */
package diskcache;

public final class CacheRefs {
    private CacheRefs() {
    }

    public static <T> void set(CacheRef<T> ref, T value) {
        ref.set(value);
    }
}

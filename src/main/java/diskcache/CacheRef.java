/*
 * A volatile value holder; set is package-private, so other packages change it through CacheRefs.
 */
package diskcache;

/** A settable reference. */
public class CacheRef<T> {
    private volatile T value;

    public CacheRef(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    void set(T value) {
        this.value = value;
    }
}

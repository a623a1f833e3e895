package diskcache;

/** A disk cache of files by key. */
public interface DiskCache {
    boolean remove(String key);
}

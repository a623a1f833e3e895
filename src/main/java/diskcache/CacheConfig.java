package diskcache;

/** Options of a cache store; none are needed by the file store here. */
public class CacheConfig {
}

package diskcache;

/** What a path names. */
public enum FileType {
    FILE,
    DIRECTORY
}

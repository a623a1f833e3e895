/*
 * Wraps a path string; equality and hash use the exact string, so "a/b" and "a/./b" count as
 * different paths.
 */
package diskcache;

/** A file system path. */
public final class FilePath {
    private final String path;

    public FilePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilePath && path.equals(((FilePath) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}

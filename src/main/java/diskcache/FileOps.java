/*
 * Wraps the java.io.File operations the cache needs behind one shared instance: renames that
 * replace their target, a recursive file listing with absolute and canonical paths, opening model
 * input streams, recursive deletes and quiet closing.
 */
package diskcache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** File operations of the cache on the local file system. */
public final class FileOps {
    public static final FileOps instance = new FileOps();

    private FileOps() {
    }

    public String getSeparator() {
        return File.separator;
    }

    public void rename(String from, String to) throws IOException {
        File target = new File(to);
        // Any existing target, even a directory tree, is removed first so renameTo can take its
        // place; a failed rename throws.
        delete(to);
        if (!new File(from).renameTo(target)) {
            throw new IOException("cannot rename " + from + " to " + to);
        }
    }

    /** The files under path (recursively), or null when path is no directory. */
    public List<FileMeta> listFiles(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return null;
        }
        List<FileMeta> out = new ArrayList<>();
        // The result is flat and holds only regular files, drawn from every level of subdirectory.
        collect(dir, out);
        return out;
    }

    private static void collect(File dir, List<FileMeta> out) {
        File[] children = dir.listFiles();
        // A directory whose listing fails is skipped without error.
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                FilePath abs = new FilePath(f.getAbsolutePath());
                FilePath canonical;
                try {
                    canonical = new FilePath(f.getCanonicalPath());
                } catch (IOException e) {
                    // When the canonical path can't be resolved, the absolute path is used for
                    // both.
                    canonical = abs;
                }
                // The modification time is epoch milliseconds widened to double, and the size is
                // in bytes.
                out.add(new FileMeta(f.getName(), abs, canonical, null, (double) f.lastModified(), f.length(), FileType.FILE));
            }
        }
    }

    public ModelStream openInput(FilePath path) throws IOException {
        return new ModelStream(new FileInputStream(path.getPath()));
    }

    /** Deletes a file or a whole directory; a missing path is no error. */
    public void delete(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File f) {
        // Children are deleted first so each directory is empty when its own turn comes; listFiles
        // is null for a plain file or a missing path, and failed deletes are ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteFile(c);
            }
        }
        f.delete();
    }

    public void close(Closeable closeable) {
        try {
            // Close errors are swallowed, so callers can't tell that a close failed.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

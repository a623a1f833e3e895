/*
 * Keeps a size-bounded cache of files in one directory and tracks each entry's total byte size in
 * an access-ordered map that is rebuilt from the files on disk when the cache is opened.
 * Companion.open checks the arguments and creates the directory. edit hands out at most one Editor
 * per key; the Editor writes "KEY.I.tmp" files and, on commit, renames them to "KEY.I", updates
 * the tracked size and evicts the oldest entries past maxSize. The cache's monitor guards the map,
 * the editing set and the size.
 */
package diskcache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A size-bounded file cache in one directory: each entry is valueCount files "KEY.I". An entry is
 * written through one Editor at a time and appears only on commit; past maxSize the least recently
 * used entries are removed.
 */
public final class DiskLruCache {
    public static final Companion Companion = new Companion();

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Access order puts the entry least recently put or looked up first, which is where trimToSize
     * starts evicting.
     */
    private final OrderedMap<String, Long> entries = new OrderedMap<>(true);
    /**
     * Keys with a live Editor; edit refuses them and trimToSize skips them.
     */
    private final Set<String> editing = new HashSet<>();
    /**
     * Sum in bytes of all tracked entry sizes, compared against maxSize.
     */
    private long size;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        // No journal is read, so entries and size come only from the files present, in listing
        // order. The key is the name before its last dot, so "k.0" adds its length under "k".
        // ".tmp" leftovers are ignored, and so are names whose only dot comes first, such as
        // ".nomedia".
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (f.isFile() && dot > 0 && !name.endsWith(".tmp")) {
                    String key = name.substring(0, dot);
                    Long old = entries.get(key);
                    entries.put(key, (old == null ? 0 : old) + f.length());
                    size += f.length();
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public DiskLruCache open(String directory, int appVersion, int valueCount, long maxSize, CacheConfig config)
                throws IOException {
            if (maxSize <= 0 || valueCount <= 0) {
                throw new IllegalArgumentException("maxSize and valueCount must be positive");
            }
            File dir = new File(directory);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + directory);
            }
            // Each call builds a separate instance with its own lock and editing set.
            return new DiskLruCache(dir, valueCount, maxSize);
        }

        /** The file-safe form of a key: the hex MD5 of its UTF-8 bytes. */
        public String hashKey(String key) {
            try {
                // Each digest byte becomes two hex digits (byte -1 masks to 255, giving "ff"), so
                // the result is always 32 characters.
                byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Writes one entry; newOutputStream(i) writes value i. */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index);
            }
            // Opening a stream again for the same index truncates that temp file.
            return new FileOutputStream(new File(directory, key + "." + index + ".tmp"));
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                check();
                long entrySize = 0;
                // A value with no temp file keeps its committed file, and a missing file counts as
                // 0 bytes; if value 0 is rewritten at 100 bytes and value 1 is left at 50, the
                // entry is 150.
                for (int i = 0; i < valueCount; i++) {
                    File tmp = new File(directory, key + "." + i + ".tmp");
                    File clean = new File(directory, key + "." + i);
                    if (tmp.exists()) {
                        // renameTo does not replace an existing file on every platform, so the old
                        // value is deleted first.
                        clean.delete();
                        if (!tmp.renameTo(clean)) {
                            throw new IOException("cannot commit " + key);
                        }
                    }
                    entrySize += clean.length();
                }
                Long old = entries.put(key, entrySize);
                // Only the change is added: an entry growing from 120 to 150 bytes adds 30.
                size += entrySize - (old == null ? 0 : old);
                finish();
                // The just-committed entry now sits last in access order, so it is evicted only if
                // dropping the older entries does not free enough space.
                trimToSize();
            }
        }

        public void abort() {
            synchronized (DiskLruCache.this) {
                // Deletes the temp files of every index and leaves committed values in place, then
                // frees the key for a new edit.
                for (int i = 0; i < valueCount; i++) {
                    new File(directory, key + "." + i + ".tmp").delete();
                }
                finish();
            }
        }

        private void check() {
            if (done) {
                throw new IllegalStateException("editor of " + key + " is finished");
            }
        }

        private void finish() {
            done = true;
            editing.remove(key);
        }
    }

    /** An editor for key, or null while another editor has it. */
    public synchronized Editor edit(String key) {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
        // add fails when the key is already being edited; the key stays busy until its Editor
        // commits or aborts.
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        // Committed files are deleted even for an untracked key, but then false is returned and
        // size is unchanged.
        Long old = entries.remove(key);
        for (int i = 0; i < valueCount; i++) {
            new File(directory, key + "." + i).delete();
        }
        if (old == null) {
            return false;
        }
        size -= old;
        return true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        // Only edit refuses work once the flag is set; of the other methods only isClosed reads
        // it.
        closed = true;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Walks from the least recent entry: with maxSize 100 and size 150, dropping A (40) and
        // then B (30) stops at 80. Keys being edited are skipped, so size can stay above maxSize.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            if (editing.contains(eldest.getKey())) {
                continue;
            }
            for (int i = 0; i < valueCount; i++) {
                new File(directory, eldest.getKey() + "." + i).delete();
            }
            size -= eldest.getValue();
            it.remove();
        }
    }
}

/*
 * Keeps a small key/value store as one JSONObject mirrored to a per-process file. The singleton
 * loads the file when it is built, reads are served from memory, and each putValue writes the
 * whole object back with writeUTF. openFile builds the path lazily from the base directory and the
 * process name and returns null when either is unavailable; load and putValue then skip disk I/O
 * and keep working in memory. In debug mode each containsKey reloads from disk and logged errors
 * are rethrown.
 */
package app.report3;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.PathUtil;

public final class JsonPersister {
    /**
     * The singleton is created during class initialization, before debugMode can be set, so its
     * constructor always loads with exceptionDrop false.
     */
    public static JsonPersister instance = new JsonPersister();
    public static boolean debugMode;
    public String filePath;
    public JSONObject json;
    public File file;

    public JsonPersister() {
        load(debugMode);
        // load returns early without touching json when no file can be opened, so the constructor
        // supplies an empty object.
        if (json == null) {
            json = new JSONObject();
        }
    }

    /**
     * Errors are logged under the store's tag; with debugMode on they are rethrown as
     * RuntimeException, so they escape the callers' catch blocks.
     */
    public static void logError(Throwable throwable) {
        AgentUtil.logError("QHA_JSON_PERSISTER", "", throwable);
        if (debugMode) {
            throw new RuntimeException(throwable);
        }
    }

    public static JsonPersister getInstance() {
        return instance;
    }

    public final String getString(String key) {
        if (!containsKey(key)) {
            return null;
        }

        try {
            return json.getString(key);
        } catch (Throwable throwable) {
            logError(throwable);
            return null;
        }
    }

    /**
     * Updates memory first and then rewrites the file, so a failed write still leaves the new
     * value readable from memory; returns this for chaining.
     */
    public final JsonPersister putValue(String key, Object value) {
        if (json == null) {
            json = new JSONObject();
        }

        try {
            // On Android, putting a null value removes the key, and that removal is written to the
            // file like any other change.
            json.put(key, value);

            if (json == null) return this;

            RandomAccessFile file = openFile();
            if (file == null) return this;

            try {
                // writeUTF writes a two-byte length before the text, so readUTF reads only this
                // text even if an earlier, longer write left bytes after it; text over 65535
                // encoded bytes fails before writing and is only logged.
                file.writeUTF(json.toString());
            } catch (Throwable throwable) {
                logError(throwable);
            } finally {
                try {
                    file.close();
                } catch (Throwable ignored) {
                }
            }

            return this;
        } catch (Throwable throwable) {
            logError(throwable);
        }

        return this;
    }

    public final void load(boolean exceptionDrop) {
        RandomAccessFile file = openFile();

        if (file == null) return;

        String json = null;
        try {
            long length = file.length();
            // An empty file leaves the current content untouched
            if (length <= 0) {
                return;
            }
            json = file.readUTF();
        } catch (Throwable throwable) {
            logError(throwable);
        } finally {
            try {
                file.close();
            } catch (Throwable ignored) {
            }
        }

        // Unparsable text is logged and the previous content is kept; a read error or empty text
        // keeps it too unless exceptionDrop is set, in which case it is replaced by an empty
        // object.
        if (json != null && json.length() > 0) {
            try {
                this.json = new JSONObject(json);
            } catch (Throwable throwable) {
                logError(throwable);
            }
        } else if (exceptionDrop) {
            this.json = null;
        }

        if (this.json == null) {
            this.json = new JSONObject();
        }
    }

    public final RandomAccessFile openFile() {
        if (filePath == null) {
            Context ctx = AppContextHolder.getContext();
            String header = AgentUtil.getProcessName(ctx);
            if (ctx == null || (header == null)) {
                return null;
            } else {
                // Example: a process named main gets the base directory followed by
                // QHA_JSON_PERSISTER_main, so each process keeps its own file; the path is
                // computed once and cached.
                filePath = PathUtil.getBaseDir(ctx) + "QHA_JSON_PERSISTER" + '_' + header;
            }
        }
        if (filePath == null) return null;

        try {
            if (this.file == null) this.file = new File(filePath);

            // The parent directory is created on each open; callers must close the returned file,
            // which load and putValue do in finally.
            this.file.getParentFile().mkdirs();
            return new RandomAccessFile(this.file, "rw");
        } catch (Throwable throwable) {
            logError(throwable);
            return null;
        }
    }

    /**
     * Returns null both for a missing key and for a value that JSONObject cannot convert to a
     * long.
     */
    public final Long getLong(String key) {
        if (!containsKey(key)) return null;
        try {
            return json.getLong(key);
        } catch (Throwable throwable) {

            logError(throwable);
            return null;
        }
    }

    public final boolean containsKey(String key) {
        // In debug mode every lookup, including those made by getString and getLong, first reloads
        // with exceptionDrop true, so a read error clears the in-memory content.
        if (debugMode) {
            load(true);
        }

        return json != null && this.json.has(key);
    }
}

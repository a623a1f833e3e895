/*
 * Stores statistics reports on disk in a reports folder under PathUtil's base dir. The folder
 * holds one append-only "pending" file of JSON lines and numbered package files
 * (p0000000000000000000, p0000000000000000001 and so on). reportEvent and reportException append
 * lines while isEnabled holds. flush, which loadPersisted runs first, groups those lines by kind,
 * and by key when one is present, into one new package and then deletes pending. reportDelayed
 * writes a whole package directly, and senders take packages oldest first through loadPersisted
 * and removeCurrent. File reads and writes run under the single instance's lock.
 */
package app.report3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.control.BitFlags;
import app.session2.AgentUtil;
import app.session2.PathUtil;
import nativecrash.StatAgent;

/**
 * The statistics SDK's report store, in files/qhstat/reports/. Entries are appended, one JSON line
 * each, to "pending"; flush packs them into one package file
 * {"event":[...], "terminate":[...], "exception":{sessionId:[...]}}; loadPersisted gives the oldest
 * package and removeCurrent deletes it once sent.
 */
public final class Persister implements ReportBackend {

    /**
     * The single instance: null until initialize runs, so getBackend returns null before that.
     */
    private static Persister backend;

    private final File dir;
    private final File pending;
    /**
     * The permission flags last passed to reportCrash; null until then, which isEnabled treats as
     * enabled.
     */
    private BitFlags flags;

    private Persister(Context context) {
        // Packages and "pending" share this folder, which is why packages() filters by name.
        dir = new File(PathUtil.getBaseDir(context), "reports");
        dir.mkdirs();
        pending = new File(dir, "pending");
    }

    public static synchronized void initialize(Context context) {
        if (backend == null) {
            // Only the first call creates the store, and later calls keep it even with another
            // context; the application context is preferred so that the store does not hold an
            // activity.
            backend = new Persister(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static ReportBackend getBackend() {
        return backend;
    }

    /**
     * Each entry becomes one line {"kind":..., "key":..., "entry":...}, with key left out when
     * null, followed by a newline. The file is opened in append mode so earlier lines stay; on any
     * error the failure is logged and the entry is not written.
     */
    private synchronized void append(String kind, String key, JSONObject entry) {
        try {
            JSONObject line = new JSONObject();
            line.put("kind", kind);
            if (key != null) {
                line.put("key", key);
            }
            line.put("entry", entry);
            FileOutputStream out = new FileOutputStream(pending, true);
            try {
                out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            } finally {
                AgentUtil.closeQuietly(out);
            }
        } catch (Throwable t) {
            AgentUtil.logError("QHStore", "append", t);
        }
    }

    private synchronized boolean writePackage(JSONObject pack) {
        File file = null;
        try {
            File[] existing = packages();
            // The sequence is the name after "p", zero-padded to 19 digits so that sorting by name
            // sorts by number. If p0000000000000000003 is last, the next is seq 4,
            // "p0000000000000000004"; an empty folder starts at 0.
            long seq = existing.length == 0 ? 0L : Long.parseLong(existing[existing.length - 1].getName().substring(1)) + 1;
            file = new File(dir, String.format("p%019d", seq));
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(pack.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                AgentUtil.closeQuietly(out);
            }
            return true;
        } catch (Throwable t) {
            AgentUtil.logError("QHStore", "write", t);
            // A package whose write failed midway is deleted so loadPersisted never returns a
            // partial file.
            if (file != null) {
                file.delete();
            }
            return false;
        }
    }

    private File[] packages() {
        // "pending" also starts with p, so it is excluded by name; listFiles returns null when the
        // folder can't be read, and that becomes an empty array.
        File[] files = dir.listFiles((d, name) -> name.startsWith("p") && !name.equals("pending"));
        if (files == null) {
            return new File[0];
        }
        // Name order is oldest first because of the fixed-width numbering.
        Arrays.sort(files);
        return files;
    }

    /** Cloud control stopped reports of kind type: the pending ones of that kind are dropped. */
    @Override
    public synchronized void saveSetting(Context ctx, String key, String type) {
        try {
            if (!pending.exists()) {
                return;
            }
            StringBuilder kept = new StringBuilder();
            for (String line : readPending().split("\n")) {
                // Lines whose kind equals type are dropped and the rest are kept in order; a line
                // that isn't valid JSON throws here, before pending is reopened, so the file stays
                // unchanged.
                if (!line.isEmpty() && !type.equals(new JSONObject(line).optString("kind"))) {
                    kept.append(line).append('\n');
                }
            }
            // Overwrites pending (append false) with only the kept lines.
            FileOutputStream out = new FileOutputStream(pending, false);
            try {
                out.write(kept.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                AgentUtil.closeQuietly(out);
            }
        } catch (Throwable t) {
            AgentUtil.logError("QHStore", "saveSetting", t);
        }
    }

    /** False once cloud control has taken every permission away (flags 0). */
    @Override
    public boolean isEnabled() {
        // For example: flags null gives true, allSet true gives true, and bits 0 with allSet false
        // gives false, after which new events and exceptions are not stored.
        return flags == null || flags.allSet || flags.bits != 0L;
    }

    @Override
    public void reportException(Context ctx, String processName, String type, String sessionId, JSONObject extra, StatAgent.Level level) {
        if (isEnabled()) {
            // The session id is the key, so flush files these under pack[type][sessionId].
            append(type, sessionId, extra);
        }
    }

    @Override
    public void reportCrash(Context ctx, String key, BitFlags flags) {
        // Only keeps the flags for isEnabled; nothing is written to disk.
        this.flags = flags;
    }

    /** A whole package (e.g. the start report's header) kept to be sent later. */
    @Override
    public void reportDelayed(Context ctx, String processName, JSONObject data, long type, StatAgent.Level level) {
        try {
            JSONObject pack = new JSONObject();
            // Stored as {"header": data, "type": type}, a different shape from flushed packages.
            // It takes the next sequence number, so it is sent in that order, and isEnabled does
            // not gate it.
            pack.put("header", data);
            pack.put("type", type);
            writePackage(pack);
        } catch (Throwable t) {
            AgentUtil.logError("QHStore", "reportDelayed", t);
        }
    }

    @Override
    public void reportEvent(Context ctx, String processName, String type, JSONObject payload, StatAgent.Level level) {
        if (isEnabled()) {
            // No key, so flush adds these to the array pack[type].
            append(type, null, payload);
        }
    }

    /** True when nothing waits to be sent. */
    @Override
    public synchronized boolean isReady(Context ctx) {
        // Pending counts as empty when it is missing or zero bytes long.
        return packages().length == 0 && (!pending.exists() || pending.length() == 0);
    }

    /** The oldest package, after packing what is pending; empty when there is none. */
    @Override
    public synchronized byte[] loadPersisted(Context ctx) {
        // Pending lines become a package first so they can be sent, but the oldest package
        // returned may still be an earlier one.
        flush();
        File[] files = packages();
        if (files.length == 0) {
            return new byte[0];
        }
        try {
            RandomAccessFile in = new RandomAccessFile(files[0], "r");
            try {
                // The whole file is read into memory; a read error gives an empty array, the same
                // result as having no package.
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                return bytes;
            } finally {
                AgentUtil.closeQuietly(in);
            }
        } catch (Throwable t) {
            AgentUtil.logError("QHStore", "load", t);
            return new byte[0];
        }
    }

    /** Deletes the package loadPersisted gave. */
    @Override
    public synchronized boolean removeCurrent(Context ctx) {
        File[] files = packages();
        // Deletes the current oldest package. That is the one loadPersisted returned, since new
        // packages always get a higher number. With no package at all it returns true.
        return files.length == 0 || files[0].delete();
    }

    private String readPending() throws Exception {
        RandomAccessFile in = new RandomAccessFile(pending, "r");
        try {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } finally {
            AgentUtil.closeQuietly(in);
        }
    }

    /** Packs the pending entries into one package. */
    @Override
    public synchronized void flush() {
        // Nothing is packed when pending is missing or empty, so no empty package is written.
        if (!pending.exists() || pending.length() == 0) {
            return;
        }
        try {
            JSONObject pack = new JSONObject();
            for (String line : readPending().split("\n")) {
                if (line.isEmpty()) {
                    continue;
                }
                JSONObject item;
                String kind;
                JSONObject entry;
                try {
                    item = new JSONObject(line);
                    kind = item.getString("kind");
                    entry = item.getJSONObject("entry");
                } catch (Throwable t) {
                    // A malformed line is logged and skipped, and the other lines are still
                    // packed.
                    AgentUtil.logError("QHStore", "flush", t);
                    continue;
                }
                // Keyed lines nest: two "exception" lines for session s1 and one for s2 give
                // {"exception":{"s1":[e1,e2],"s2":[e3]}}, while keyless "event" lines give
                // {"event":[...]}.
                if (item.has("key")) {
                    JSONObject byKey = pack.optJSONObject(kind);
                    if (byKey == null) {
                        byKey = new JSONObject();
                        pack.put(kind, byKey);
                    }
                    JSONArray list = byKey.optJSONArray(item.getString("key"));
                    if (list == null) {
                        list = new JSONArray();
                        byKey.put(item.getString("key"), list);
                    }
                    list.put(entry);
                } else {
                    JSONArray list = pack.optJSONArray(kind);
                    if (list == null) {
                        list = new JSONArray();
                        pack.put(kind, list);
                    }
                    list.put(entry);
                }
            }
            // pending is deleted only after the package is written, so a failed write keeps the
            // lines for the next flush.
            if (writePackage(pack)) {
                pending.delete();
            }
        } catch (Throwable t) {
            AgentUtil.logError("QHStore", "flush", t);
        }
    }

    @Override
    public synchronized void clear() {
        // Deletes every package and the pending file, including data not yet sent.
        for (File f : packages()) {
            f.delete();
        }
        pending.delete();
    }
}

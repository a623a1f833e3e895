package app.session2;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

/**
 * A named lock over processes and threads: a file lock on files/qhstat/NAME.lock, plus a set of
 * the names held in this process (a file lock does not keep out a second thread of the same one).
 */
public final class ReportLock {

    private static final Set<String> held = new HashSet<>();

    private final String name;
    private final File file;
    private RandomAccessFile raf;
    private FileLock lock;
    private boolean acquired;

    private ReportLock(Context context, String name) {
        this.name = name;
        this.file = new File(PathUtil.getBaseDir(context), name + ".lock");
    }

    public static ReportLock obtain(Context context, String name) {
        return new ReportLock(context, name);
    }

    /** obtain, then tryLock; isAcquired tells the result. */
    public static ReportLock acquire(Context context, String name) {
        ReportLock lock = obtain(context, name);
        lock.tryLock();
        return lock;
    }

    /** Takes the lock if nobody holds it; never waits. */
    public boolean tryLock() {
        if (acquired) {
            return true;
        }
        synchronized (held) {
            if (held.contains(name)) {
                return false;
            }
            try {
                file.getParentFile().mkdirs();
                raf = new RandomAccessFile(file, "rw");
                lock = raf.getChannel().tryLock();
            } catch (Throwable t) {
                AgentUtil.logError("ReportLock", name, t);
                lock = null;
            }
            if (lock == null) {
                close();
                return false;
            }
            held.add(name);
            acquired = true;
            return true;
        }
    }

    public boolean isAcquired() {
        return acquired;
    }

    public void unlock() {
        synchronized (held) {
            if (!acquired) {
                return;
            }
            try {
                lock.release();
            } catch (Throwable ignored) {
            }
            held.remove(name);
            acquired = false;
        }
    }

    public void close() {
        AgentUtil.closeQuietly(raf);
        raf = null;
    }
}

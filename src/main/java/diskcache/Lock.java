/*
 * Wraps ReentrantLock: a thread may lock again while holding it, but must unlock as many times.
 */
package diskcache;

import java.util.concurrent.locks.ReentrantLock;

/** A reentrant lock. */
public class Lock {
    private final ReentrantLock lock = new ReentrantLock();

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }
}

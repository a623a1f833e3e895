/*
 * LiveData that numbers each setValue and wraps every observer with the version current at
 * subscription, so by default an observer added after a value was set skips that value and
 * receives only later ones. The IgnoringVersion variants start the wrapper at -1 to receive the
 * current value too. Wrappers compare equal by their inner observer, which lets removeObserver
 * find a registration from the caller's unwrapped observer.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class VersionedLiveData<T> extends LiveData<T> {
    /**
     * Starts at -1 so the first setValue makes it 0; a wrapper created with -1 passes every value
     * from the first one on.
     */
    public final AtomicInteger version;
    /**
     * When false, wrappers drop null values; true by default.
     */
    public boolean allowNullValue;

    public VersionedLiveData() {
        this.version = new AtomicInteger(-1);
        this.allowNullValue = true;
    }

    @Override
    public void removeObserver(@NotNull Observer<? super T> observer) {
        // True only when the observer is exactly a VersionedObserverWrapper; a plain observer is
        // rewrapped, and the fresh wrapper matches the registered one because equality looks only
        // at the inner observer.
        if (observer.getClass().isAssignableFrom(VersionedObserverWrapper.class)) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(wrapObserver(observer, -1));
        }
    }

    @Override
    public void setValue(T value) {
        // Incremented before dispatch so wrappers compare against the version of the value being
        // delivered.
        version.getAndIncrement();
        super.setValue(value);
    }

    @Override
    public void observe(@NotNull LifecycleOwner owner, @NotNull Observer<? super T> observer) {
        // Example: after two setValue calls the version is 1; the wrapper gets 1, the replay on
        // activation fails 1 > 1, and the next setValue at version 2 gets through.
        super.observe(owner, wrapObserver(observer, version.get()));
    }

    @Override
    public void observeForever(@NotNull Observer<? super T> observer) {
        super.observeForever(wrapObserver(observer, version.get()));
    }

    public final VersionedObserverWrapper wrapObserver(@NotNull Observer<? super T> observer, int origin) {
        return new VersionedObserverWrapper(observer, origin);
    }

    /**
     * <p>
     * Observe the changes of the {@code LiveData}.
     * <p>
     * Notifies even the data is out of date.
     *
     * @param owner    the {@code LifecycleOwner} which controls the observer
     * @param observer the observer to observe
     */
    public void observeIgnoringVersion(@NotNull LifecycleOwner owner, @NotNull Observer<T> observer) {
        super.observe(owner, wrapObserver(observer, -1));
    }

    /**
     * <p>
     * Observe the changes of the {@code LiveData} forever.
     * <p>
     * Notifies even the data is out of date.
     *
     * @param observer the observer to observe
     */
    public void observeForeverIgnoringVersion(@NotNull Observer<? super T> observer) {
        super.observeForever(wrapObserver(observer, -1));
    }

    public class VersionedObserverWrapper implements Observer<T> {
        public final Observer<? super T> observer;
        public int lastVersion;
        public VersionedObserverWrapper(Observer<? super T> observer, int version) {
            this.observer = observer;
            this.lastVersion = version;
        }

        @Override
        public void onChanged(T t) {
            // 消息版本大于上次版本，则正常校验空类型后推送消息
            if (version.get() > lastVersion) {
                 // lastVersion is never raised here, so once the version has passed it, every
                 // later dispatch is forwarded.
                 if (t != null || allowNullValue) {
                    observer.onChanged(t);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            VersionedObserverWrapper that = (VersionedObserverWrapper) o;
            // Equality and hash use only the inner observer, so two wrappers of one observer match
            // whatever their versions.
            return Objects.equals(observer, that.observer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(observer);
        }
    }
}

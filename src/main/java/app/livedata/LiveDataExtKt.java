/*
 * Subscribes an observer for a single value: an anonymous wrapper forwards the first change it
 * receives to the caller's observer, then unregisters itself from the LiveData.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;

/**
 * 只订阅一次的扩展函数
 */

public final class LiveDataExtKt {
    public static final <T> void observeOnce(@NotNull LiveData<T> liveData, @NotNull LifecycleOwner owner, @NotNull Observer<T> observer) {
        liveData.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                observer.onChanged(t);
                liveData.removeObserver(this);
            }
        });
    }

}

/*
 * Keeps a process-wide registry of named sticky events tied to page lifecycles. getOrCreateEvent
 * hands out one StickyOwnerLiveData per name; subscribing through it wraps the observer in a
 * StickyObserverWrapper that filters by message version, and records the subscription in two
 * static maps, event name to owners and owner to event names. When an owner is destroyed, a
 * lifecycle callback removes it from both maps and drops every event that no owner still watches.
 * The lists are copy-on-write, so removing entries while iterating them does not throw.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于页面生命周期的粘性事件总线
 */
@SuppressWarnings("all")
public final class StickyEventBus {

    /**
     * LiveData for one named event; version counts setValue calls so wrappers can tell new
     * messages from replays, and stickyData keeps the last value posted with postStickyValue.
     */
    public static final class StickyOwnerLiveData<T> extends LiveData<T> {
        @Nullable
        public T stickyData;
        public int version = 0;
        @NotNull
        public final String eventName;

        public StickyOwnerLiveData(@NotNull String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void setValue(T value) {
            // Raised before dispatch so wrappers already see the new version when super.setValue
            // calls them; values sent with postValue also arrive here, on the main thread.
            version++;
            super.setValue(value);
        }

        // 带观察者绑定的订阅，isResend为true时可重发粘性数据
        public final void observeSticky(@NotNull LifecycleOwner owner, @NotNull Observer<? super T> observer, boolean isResend) {
            // 用包装观察者订阅，按消息版本号控制分发
            super.observe(owner, new StickyObserverWrapper<>(StickyOwnerLiveData.this, observer, isResend));
            // 登记当前事件总线被哪些页面订阅
            INSTANCE.addEventOwner(eventName, owner);
            // 登记当前页面订阅了哪些事件总线
            INSTANCE.bindEventToOwner(eventName, owner);

            // 添加生命周期感知的回调
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                // The cleanup covers every event this owner subscribed to, not just this one; each
                // observeSticky call adds its own callback, and after the first run the owner's
                // list is empty, so later runs do nothing.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // 已销毁的宿主从当前事件的宿主列表中移除
                    INSTANCE.getEventOwnerList(StickyOwnerLiveData.this.eventName).remove(source);
                    // 拿宿主关联过的事件总线列表
                    CopyOnWriteArrayList<String> eventList = INSTANCE.getOwnerEventList(owner);
                    for (String eventType : eventList) {
                        INSTANCE.getEventOwnerList(eventType).remove(source);
                        // 事件总线已没有宿主，则把这个事件总线对象移除
                        if (INSTANCE.getEventOwnerList(eventType).isEmpty()) {
                            // Only the map entry goes; observers still attached keep the old
                            // object, while a later getOrCreateEvent under this name creates a
                            // fresh instance with version 0.
                            getStickyEvents().remove(eventType);
                        }
                    }
                    // Dropping the key stops the static map from holding the destroyed owner.
                    ownerEvents.remove(owner);
                }
            });
        }

        /**
         * 默认订阅，不重发粘性数据
         */
        @Override
        public void observe(@NotNull LifecycleOwner owner, @NotNull Observer<? super T> observer) {
            // Plain observe never replays: the wrapper is created with resendLast false.
            observeSticky(owner, observer, false);
        }

        @Nullable
        public final T getStickyData() {
            return stickyData;
        }

        public final int getVersion() {
            return version;
        }

        /**
         * Marks the value as sticky so resend-enabled observers may get it again; the version
         * rises only when the posted value reaches setValue.
         */
        public final void postStickyValue(T value) {
            stickyData = value;
            postValue(value);
        }

        /**
         * Leaves stickyData untouched, so a sticky value posted earlier still enables resends.
         */
        public final void post(T value) {
            postValue(value);
        }
    }
    /**
     * 代理实际的订阅者，记录订阅时的消息版本号，同一订阅者同一条消息只收一次
     * @param <T> 事件类型
     */
    public static final class StickyObserverWrapper<T> implements Observer<T> {
        @NotNull
        public final StickyOwnerLiveData<T> stickyLiveData;
        @NotNull
        public final Observer<? super T> observer;
        public final boolean resendLast;
        /**
         * Starts at the event's version at subscription, so the value LiveData replays to a newly
         * active observer counts as already seen.
         */
        public int lastVersion;

        public StickyObserverWrapper(@NotNull StickyOwnerLiveData<T> stickyLiveData, @NotNull Observer<? super T> observer, boolean resendLast) {
            this.stickyLiveData = stickyLiveData;
            this.observer = observer;
            this.resendLast = resendLast;
            this.lastVersion = stickyLiveData.getVersion();
        }

        @Override
        public void onChanged(T t) {
            // 已收过当前版本的消息，只有要求重发且存在粘性数据时才再次分发
            if (lastVersion >= stickyLiveData.getVersion()) {
                // Replay case: with resendLast true and a sticky value ever posted, t is passed on
                // again and lastVersion stays as it was.
                if (resendLast && stickyLiveData.getStickyData() != null) {
                    observer.onChanged(t);
                }
                return;
            }
            // 有新版本消息，更新版本号后推送
            lastVersion = stickyLiveData.getVersion();
            // Example: subscribed at version 2, lastVersion is 2; the replay at version 2 is
            // dropped unless resending, then a new post raises the version to 3, 3 > 2 passes, and
            // lastVersion becomes 3.
            observer.onChanged(t);
        }
    }
    // 此事件总线所有事件集合列表
    @NotNull
    public static final ConcurrentHashMap<String, StickyOwnerLiveData<?>> stickyEvents = new ConcurrentHashMap<>();
    /**
     * Event name to the owners subscribed to it; an owner is added at most once per event by
     * addEventOwner.
     */
    @NotNull
    public static final ConcurrentHashMap<String, CopyOnWriteArrayList<LifecycleOwner>> eventOwners = new ConcurrentHashMap<>();
    /**
     * Owner to the names of events it subscribed to; entries are created on first use and removed
     * when the owner is destroyed.
     */
    @NotNull
    public static final ConcurrentHashMap<LifecycleOwner, CopyOnWriteArrayList<String>> ownerEvents = new ConcurrentHashMap<>();
    /**
     * Singleton through which the nested classes reach the registration helpers and lists.
     */
    @NotNull
    public final static StickyEventBus INSTANCE = new StickyEventBus();

    /**
     * Both registration helpers check contains before add, so repeated subscriptions do not
     * duplicate entries.
     */
    public void bindEventToOwner(String eventName, LifecycleOwner owner) {
        // 获取当前页面事件总线登记表
        CopyOnWriteArrayList<String> eventList = getOwnerEventList(owner);
        if (!eventList.contains(eventName)) eventList.add(eventName);
    }

    public void addEventOwner(String eventName, LifecycleOwner owner) {
        CopyOnWriteArrayList<LifecycleOwner> ownerList = getEventOwnerList(eventName);
        if (!ownerList.contains(owner)) ownerList.add(owner);
    }

    /**
     * Never returns null: an absent key gets a new empty list that is stored in the map.
     */
    public CopyOnWriteArrayList<String> getOwnerEventList(LifecycleOwner owner) {
        // 若是没有登记过则登记一个
        return ownerEvents.computeIfAbsent(owner, k -> new CopyOnWriteArrayList<>());
    }

    public CopyOnWriteArrayList<LifecycleOwner> getEventOwnerList(String eventName) {
        return eventOwners.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>());
    }

    /**
     * 获取或创建事件（泛型参数需手动匹配类型）
     * @param eventName 事件名称
     * @param <T> 事件数据类型
     * @return StickyOwnerLiveData实例
     */
    @NotNull
    public <T> StickyOwnerLiveData<T> getOrCreateEvent(@NotNull String eventName) {
        // computeIfAbsent yields one instance per name; the cast is unchecked, so callers using
        // different T for one name share one object and a mismatch surfaces only where values are
        // read.
        return (StickyOwnerLiveData<T>) stickyEvents.computeIfAbsent(
                eventName,
                key -> new StickyOwnerLiveData<T>(eventName)
        );
    }

    public static ConcurrentHashMap<String, StickyOwnerLiveData<?>> getStickyEvents() {
        return stickyEvents;
    }
}

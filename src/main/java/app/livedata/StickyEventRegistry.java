/*
 * Registry of named StickyOwnerRemovableLiveData events, one per name, with two static maps: event
 * name to owners and owner to event names. Cleanup is explicit: removeStickyObserver detaches an
 * observer, drops the owner from the event and prunes events whose owner list is empty. The event
 * objects are versioned LiveData, so observers added with observe skip the value present when they
 * subscribe.
 */
package app.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("all")
public final class StickyEventRegistry {

    public static final class StickyOwnerRemovableLiveData<T> extends StickyValueLiveData<T> {
        @NotNull
        public final String eventName;

        public StickyOwnerRemovableLiveData(@NotNull String eventName) {
            this.eventName = eventName;
        }

        public final void removeStickyObserver(@NotNull LifecycleOwner owner, @NotNull Observer<? super T> observer) {
            // Goes through VersionedLiveData.removeObserver, which rewraps a plain observer so it
            // matches its registered wrapper.
            super.removeObserver(observer);
            // 从当前事件的宿主列表中移除该宿主
            INSTANCE.getEventOwnerList(eventName).remove(owner);
            CopyOnWriteArrayList<String> eventList = INSTANCE.getOwnerEventList(owner);
            // Checks every event of this owner, including eventName, whose owner list no longer
            // contains this owner; any event left without owners is removed from events.
            for (String eventType : eventList) {
                // 事件总线已没有宿主，则把这个事件总线对象移除
                if (INSTANCE.getEventOwnerList(eventType).isEmpty()) {
                    getEvents().remove(eventType);
                }
            }
            // Example: owner listed only under A, and A owned only by it; A leaves events, then A
            // leaves the owner's list, and the empty list triggers the removal below.
            if (!INSTANCE.getEventOwnerList(eventName).contains(owner)) {
                eventList.remove(eventName);
            }
            if (eventList.isEmpty()) {
                // The two-argument remove deletes the entry only while it still maps to this same
                // list, so a list stored in its place meanwhile is kept.
                ownerEvents.remove(owner, eventList);
            }
        }
    }

    // 此事件总线所有事件集合列表
    @NotNull
    public static final ConcurrentHashMap<String, StickyOwnerRemovableLiveData<?>> events = new ConcurrentHashMap<>();
    @NotNull
    public static final ConcurrentHashMap<String, CopyOnWriteArrayList<LifecycleOwner>> eventOwners = new ConcurrentHashMap<>();
    @NotNull
    public static final ConcurrentHashMap<LifecycleOwner, CopyOnWriteArrayList<String>> ownerEvents = new ConcurrentHashMap<>();
    @NotNull
    public final static StickyEventRegistry INSTANCE = new StickyEventRegistry();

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
     * @return StickyOwnerRemovableLiveData实例
     */
    @NotNull
    public <T> StickyOwnerRemovableLiveData<T> getOrCreateEvent(@NotNull String eventName) {
        // Unchecked cast: one instance per name regardless of T, so callers must agree on the
        // type.
        return (StickyOwnerRemovableLiveData<T>) events.computeIfAbsent(
                eventName,
                key -> new StickyOwnerRemovableLiveData<T>(eventName)
        );
    }

    public static ConcurrentHashMap<String, StickyOwnerRemovableLiveData<?>> getEvents() {
        return events;
    }
}

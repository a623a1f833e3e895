/*
 * A Kotlin function object taking no arguments whose invoke returns MMKV's default instance;
 * KvStore passes its shared instance to LazyKt.lazy so the default store is opened only on first
 * use.
 */
package app.prefs;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultKvHolder extends Lambda<MMKV> implements Function0<MMKV> {
    public static final DefaultKvHolder instance = new DefaultKvHolder();

    public DefaultKvHolder() {
        super(0);
    }

    @Override
    public final MMKV invoke() {
        return MMKV.defaultMMKV();
    }
}

package app.prefs;

import com.tencent.mmkv.MMKV;

import qq.a_2;

import checks.m_2;

public final class DefaultKvHolder extends m_2<MMKV> implements a_2<MMKV> {
    public static final DefaultKvHolder instance = new DefaultKvHolder();

    public DefaultKvHolder() {
        super(0);
    }

    /**
     * Returns MMKV's default instance, so MMKV.initialize must have run before this is called.
     */
    @Override
    public final MMKV invoke() {
        return MMKV.defaultMMKV();
    }
}

/*
 * The constructor seeds five keys, 1, 2, 4, 8 and 16, each with the matching PushChannel constant.
 * A combined flag such as 3 has no key, so a lookup with it returns null.
 */
package app.push;

import android.util.SparseArray;

/** Maps each single-bit flag to its channel entry. */
public final class ChannelMap extends SparseArray<PushChannel.Entry<String, String, String>> {
    public ChannelMap(int capacity) {
        super(capacity);
        super.put(1, PushChannel.CHANNEL_BIT_1);
        super.put(2, PushChannel.CHANNEL_BIT_2);
        super.put(4, PushChannel.CHANNEL_BIT_4);
        super.put(8, PushChannel.CHANNEL_BIT_8);
        super.put(16, PushChannel.CHANNEL_BIT_16);
    }
}

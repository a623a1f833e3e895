/*
 * Round-trips a StackConfig through a Parcel, the way it is handed to another component. The test
 * checks that the heartbeat settings and the dispatcher pending value come back unchanged.
 */
package com.qihoo.push.config;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push settings handed to another component as a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class StackConfigTest {

    private static StackConfig parcelled(StackConfig config) {
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 for CREATOR to read from
        // the start. The parcel is then recycled back to the pool.
        parcel.setDataPosition(0);
        StackConfig copy = StackConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void aParcelledCopyKeepsTheHeartbeat() {
        StackConfig config = parcelled(StackConfig.getInstance()); // a copy, so the shared one stays as it is
        config.setHeartbeatInterval(60_000);
        config.setDefaultHeartbeatInterval(90_000);
        config.setHeartbeatTimeout(30_000);

        StackConfig copy = parcelled(config);
        assertEquals(60_000, copy.heartbeatInterval);
        assertEquals(90_000, copy.defaultHeartbeatInterval);
        assertEquals(30_000, copy.heartbeatTimeout);
        // The pending value is compared field to field, whatever its default is.
        assertEquals(config.mDispatcherFailedNextPending, copy.mDispatcherFailedNextPending);
    }
}

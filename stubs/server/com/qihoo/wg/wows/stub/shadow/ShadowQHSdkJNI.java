package com.qihoo.wg.wows.stub.shadow;

import com.qihoo.gamecenter.sdk.jni.QHSdkJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the data store of the device library qhsdk behind QHSdkJNI (no JVM can load it),
 * where app.session.UserSession keeps the encrypted session cookie: one string, kept in memory
 * during tests and the start command, emptied between tests. Registered for every run in
 * src/test/resources/robolectric.properties.
 */
@Implements(QHSdkJNI.class)
public class ShadowQHSdkJNI {
    private static String data;

    @Resetter
    public static void reset() {
        data = null;
    }

    @Implementation
    protected static void setData(String parameter) {
        data = parameter;
    }

    @Implementation
    protected static String getData() {
        return data;
    }
}

package com.qihoo.wg.wows.stub.shadow;

import android.app.Application;

import com.qihoo.gamecenter.sdk.jni.QHSdkJNI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the data store of the device library qhsdk behind QHSdkJNI (no JVM can load it),
 * where app.session.UserSession keeps the encrypted session cookie: one string, kept in memory
 * for the application that stored it, so each test (a new application) starts without one; the
 * start command keeps it for its run. Registered for every run in
 * src/test/resources/robolectric.properties. (Robolectric calls no @Resetter of a shadow listed
 * there, so the value is tied to its application instead.)
 */
@Implements(QHSdkJNI.class)
public class ShadowQHSdkJNI {
    private static String data;
    private static Application owner;

    @Implementation
    protected static void setData(String parameter) {
        data = parameter;
        owner = RuntimeEnvironment.getApplication();
    }

    @Implementation
    protected static String getData() {
        return owner == RuntimeEnvironment.getApplication() ? data : null;
    }
}

package app.session;

import com.qihoo.gamecenter.sdk.jni.QHSdkJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native store behind QHSdkJNI (libqhsdk, a device library that no JVM can load), for the
 * tests: one string, kept in memory.
 */
@Implements(QHSdkJNI.class)
public class ShadowQHSdkJNI {
    private static String data;

    @Implementation
    protected static void setData(String parameter) {
        data = parameter;
    }

    @Implementation
    protected static String getData() {
        return data;
    }
}

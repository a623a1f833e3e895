package cn.com.chinatelecom.account.api;

/** Stand-in for the China Telecom one-tap SDK's client utilities. */
public class ClientUtils {
    public static String getSdkVersion() {
        return "ct-standin-1.0";
    }
}

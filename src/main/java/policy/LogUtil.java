/*
 * Both logging methods have empty bodies, so calls produce no output.
 */
package policy;

public class LogUtil {

    public static void logInfo(String str) {
    }

    public static void logException(Throwable th) {
    }
}

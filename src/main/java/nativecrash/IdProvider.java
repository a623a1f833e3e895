package nativecrash;

import android.content.Context;

/**
 * Provides an ID for the given context.
 */
public interface IdProvider {
    /**
     * Generate ID
     *
     * @param context 上下文
     *
     * @return the ID
     * @throws Exception error with exception
     */
    String getId(Context context) throws Exception;

    /**
     * Generate ID
     *
     * @param context 上下文
     * @param defaultId defaultId
     *
     * @return the ID
     * @throws Exception error with exception
     */
    String getIdWithDefault(Context context, String defaultId) throws Exception;
}

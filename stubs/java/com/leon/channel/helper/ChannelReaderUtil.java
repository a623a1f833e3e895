package com.leon.channel.helper;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Stand-in for VasDolly's com.leon.channel.helper.ChannelReaderUtil (not served): reads the
 * distribution channel that the packaging step wrote into the installed APK. Only the v1 form,
 * the APK's zip comment, is read; null when there is none.
 */
public final class ChannelReaderUtil {

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}

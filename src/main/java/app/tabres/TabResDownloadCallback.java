/*
 * Receives the result of the tab resource zip download. On success or failure alike, it extracts
 * the zip on a pool thread through TabResManager, sets useDefaultRes to the opposite of the
 * extraction result, and broadcasts ACTION_UPDATE_BOTTOM_TAB_RES so receivers can refresh. The two
 * static methods carry out identical steps.
 */
package app.tabres;

import app.ui.BroadcastHelper;

import java.io.IOException;

import app.upload.Downloader;

import okhttp3.Call;

import org.jetbrains.annotations.Nullable;

import app.route.Logger;
import app.route.ThreadPoolHelper;

public final class TabResDownloadCallback implements Downloader.DownloadListener {
    public static final void onUnzipComplete() {
        boolean isUnzip = TabResManager.unzipTabResOf(TabResManager.INSTANCE);
        TabResManager.setUseDefaultRes(!isUnzip);
        Logger.logDebug("TabResConfigHelper", "unzipTabResFile: 解压结束---------");
        BroadcastHelper.broadcast("ACTION_UPDATE_BOTTOM_TAB_RES", null);
    }

    public static final void onDownloadUnzipComplete() {
        boolean isUnzip = TabResManager.unzipTabResOf(TabResManager.INSTANCE);
        TabResManager.setUseDefaultRes(!isUnzip);
        Logger.logDebug("TabResConfigHelper", "unzipTabResFile: 解压结束---------");
        BroadcastHelper.broadcast("ACTION_UPDATE_BOTTOM_TAB_RES", null);
    }

    /**
     * Extraction is still tried on failure, because unzipTabRes returns true when a folder for the
     * same version was already extracted.
     */
    @Override
    public void onFailure(@Nullable IOException exception) {
        Logger.logDebug("TabResConfigHelper", "onFailure: 下载动画资源失败:" + (exception == null ? null : exception.getMessage()));
        ThreadPoolHelper.getInstance().execute(() -> {
            onUnzipComplete();
        });
    }

    @Override
    public void onProgress(@Nullable Call call, long contentLength, long bytesRead, int progress) {
    }

    @Override
    public void onDownloadSpeed(long totalBytes, long bytesRead, long speed) {
    }

    /**
     * The path is only logged; unzipTabRes reads the zip location from SysConfigMgr.
     */
    @Override
    public void onSuccess(@Nullable String path) {
        Logger.logDebug("TabResConfigHelper", "onSuccess: 下载成功,下载后的路径是：" + path);
        ThreadPoolHelper.getInstance().execute(() -> {
            onDownloadUnzipComplete();
        });
    }
}

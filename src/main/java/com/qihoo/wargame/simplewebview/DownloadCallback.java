/*
 * Receives progress, speed, success and failure events from a Downloader and forwards each one to
 * the web page as a status message, built with makeAndSendDownInfo and loaded with webviewLoadUrl.
 * The byte counts, percent and speed fields are shared between the callbacks, so each message
 * carries whatever value another callback last stored. On success with a target directory, the
 * directory is emptied and an UnzipTask takes over reporting on its own thread. Without a target
 * directory, completion is reported right away.
 */
package com.qihoo.wargame.simplewebview;

import android.text.TextUtils;

import com.qihoo.pushsdk.utils.FileUtils;

import java.io.IOException;

import app.route.Logger;
import app.upload.Downloader;

import okhttp3.Call;

public class DownloadCallback implements Downloader.DownloadListener {
    public final JavaScriptInject javaScriptInject;
    public final String targetDir;
    public final String fileUrl;
    public final String zipPath;

    /**
     * Written by the progress and speed callbacks and read by UnzipTask through getCurrentBytes;
     * all start at 0.
     */
    public long currentBytes;
    public long totalBytes;
    public int percent;
    public long speed;

    public DownloadCallback(JavaScriptInject javaScriptInject, String targetDir, String fileUrl, String zipPath)  {
        this.javaScriptInject = javaScriptInject;
        this.targetDir = targetDir;
        this.fileUrl = fileUrl;
        this.zipPath = zipPath;
        currentBytes = 0;
        totalBytes = 0;
        percent = 0;
        speed = 0;
    }


    @Override
    public void onDownloadSpeed(long currentBytes, long totalBytes, long speed) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.speed = speed;
        // percent is the value onProgress last stored. The final argument is 1 for these
        // in-progress updates, 3 for failures and 4 for completion.
        String downInfo = javaScriptInject.makeAndSendDownInfo(0, "", fileUrl, currentBytes, totalBytes, percent, speed, zipPath, 1);
        javaScriptInject.webviewLoadUrl(downInfo);
    }

    @Override
    public void onProgress(Call call, long currentBytes, long totalBytes, int percent) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.percent = percent;
        Logger.logDebug("fw_js", "downloadFile onProgress, percent=" + percent);
        String downInfo = javaScriptInject.makeAndSendDownInfo(0, "", fileUrl, this.currentBytes, this.totalBytes, this.percent, speed, this.zipPath, 1);
        javaScriptInject.webviewLoadUrl(downInfo);
    }

    @Override
    public void onSuccess(String filePath) {
        Logger.logDebug("fw_js", "downloadFile onSuccess, filePath=" + filePath);
        if (TextUtils.isEmpty(targetDir)) {
            // No extraction is wanted, so completion is reported at once, with the total taken as
            // the bytes received and percent fixed at 100.
            String downInfo = javaScriptInject.makeAndSendDownInfo(0, "", fileUrl, currentBytes, currentBytes, 100, 0, zipPath, 4);
            javaScriptInject.webviewLoadUrl(downInfo);
        } else {
            try {
                // Any failure while deleting is ignored, so the unzip still starts.
                FileUtils.deleteDirectory(targetDir); // 先删除目标路径所有文件
            } catch (Throwable e) {
            }
            // 解压
            try {
            // UnzipTask sends the final completion or error message itself, so nothing more is
            // reported here.
            new Thread(new UnzipTask(this, filePath)).start();
            } catch (Throwable e) {
                Logger.logInfo("createDownloadCallback", "onSuccess Throwable=" + e.toString());
            }

        }
    }

    @Override
    public void onFailure(IOException e) {
        Logger.logDebug("fw_js", "downloadFile onFailure, IOException=" + e.toString());
        // errno -1 with the exception text, keeping the last known progress values.
        String downInfo = javaScriptInject.makeAndSendDownInfo(-1, e.toString(), fileUrl, currentBytes, totalBytes, percent, speed, zipPath, 3);
        javaScriptInject.webviewLoadUrl(downInfo);
    }

    public static long getCurrentBytes(DownloadCallback callback) {
        return callback.currentBytes;
    }
}

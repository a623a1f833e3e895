/*
 * Unzips a finished download into the DownloadCallback's target directory on its own thread and
 * reports the outcome to the page through the callback's JavaScriptInject. It uses the callback's
 * zipPath and falls back to the path the downloader reported. Success sends errno 0 with a final
 * argument of 4; a missing file or an IOException sends errno -2 with a final argument of 3. Every
 * message gives the received bytes as both current and total, with percent at 100.
 */
package com.qihoo.wargame.simplewebview;

import com.qihoo.pushsdk.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import app.route.ZipUtils;

public class UnzipTask implements Runnable{
    private final DownloadCallback callback;
    /**
     * Path from onSuccess, used only when the file at the callback's zipPath does not exist.
     */
    private final String fallbackZipPath;

    public UnzipTask(DownloadCallback callback, String zipPath) {
        this.callback = callback;
        this.fallbackZipPath = zipPath;
    }

    @Override
    public void run() {
        File zipFile;
        String zipPath = callback.zipPath;
        try {
            zipFile = new File(zipPath);
            // 文件不存在时改用下载完成回调给出的路径
            if (!zipFile.exists()) {
                    zipFile = new File(fallbackZipPath);
                    if (!zipFile.exists()) {
                        String downInfo = callback.javaScriptInject.makeAndSendDownInfo(-2, "zip file not exists:" + zipPath, callback.fileUrl, DownloadCallback.getCurrentBytes(callback), DownloadCallback.getCurrentBytes(callback), 100, 0, zipPath, 3);
                        callback.javaScriptInject.webviewLoadUrl(downInfo);
                        return;
                    }
                    // The reported path is the one actually unzipped.
                    zipPath = fallbackZipPath;
            }
            // Recreates the target directory that DownloadCallback deleted before starting this
            // task.
            FileUtils.makeDir(callback.targetDir);
            ZipUtils.unzip(zipFile, callback.targetDir);  // 解压到目标目录
            String downInfo = callback.javaScriptInject.makeAndSendDownInfo(0, "", callback.fileUrl, DownloadCallback.getCurrentBytes(callback), DownloadCallback.getCurrentBytes(callback), 100, 0, zipPath, 4);
            callback.javaScriptInject.webviewLoadUrl(downInfo);
        }  catch (IOException e) {
            String downInfo = callback.javaScriptInject.makeAndSendDownInfo(-2, e.toString(), callback.fileUrl, DownloadCallback.getCurrentBytes(callback), DownloadCallback.getCurrentBytes(callback), 100, 0, zipPath,3);
            callback.javaScriptInject.webviewLoadUrl(downInfo);
        }
    }
}

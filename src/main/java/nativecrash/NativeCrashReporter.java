/*
 * Sets up native crash capture and uploads each saved native crash dump to the report server. init
 * checks the native switch, loads the native library and starts the native collector through
 * reflection. It then queues one upload attempt and registers a listener that queues another on
 * each screen-on or connectivity change. Each attempt runs on a background executor under a named
 * lock and calls uploadPendingCrash. That method checks the mode switches, the file's existence
 * and a daily quota, gzips and Base64-encodes the dump into a JSON report, sends it, and deletes
 * the file only when the send succeeds.
 */
package nativecrash;

import app.session2.PrefStore;
import android.content.Context;
import android.util.Base64;

import com.qh.sdk.report.crash.NativeLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import adv.active.EventReporter;
import app.report.ReportSender;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import internal.CountingOutputStream;
import app.session2.EventParams;
import app.session2.ForegroundMonitor;
import app.session2.ConfigWriter;
import internal.PathProvider;
import app.session2.ReportLock;
import app.session2.SessionUtil;
import app.session2.StatFlags;

public class NativeCrashReporter {

    public static void init(final Context context) {
        // When native collection is switched off, init returns before loading anything, so no
        // listener is registered and no upload is ever scheduled.
        if (!QHConfig2.isNativeEnabled()) {
            AgentUtil.logInfo("NativeModule", "isAutoCollectNativeCrash is false ");
            return;
        }

        try {
            // The library has to load before the native collector starts; if loading fails, init
            // ends here and schedules nothing.
            System.loadLibrary("qhsdk-crash");
        } catch (Throwable e) {
            AgentUtil.logError("NativeModule", "load library error.", e);
            return;
        }
        // 捕获native崩溃监听 并保存到dmp文件中
        try {
            // The static method is found and invoked by reflection with a null receiver, so its
            // absence surfaces as a caught Throwable instead of stopping the app; the argument is
            // the package name plus "/files".
            NativeLoader.class.getMethod("initNativeCrashCollect", String.class)
                .invoke(null, context.getPackageName() + "/files");
        } catch (Throwable e) {
            AgentUtil.logError("NativeModule", "Native 崩溃捕获需要集成相关的jar包,如有问题请联系数据平台部", e);
            return;
        }

        try {
            // One attempt is queued immediately; the listener below then queues further attempts.
            scheduleUpload(context);
            ForegroundMonitor.register(context, new ForegroundMonitor.NetworkListener() {
                @Override
                public void onScreenOn(boolean connected, int networkType) {
                    // The connected flag and network type are ignored, so every screen-on queues
                    // another attempt.
                    rescheduleUpload(context);
                }

                @Override
                public void onConnectivityChanged(boolean connected, int networkType) {
                    // A connectivity change queues an attempt even when connected is false.
                    rescheduleUpload(context);
                }

                @Override
                public void onBackground() {

                }
            });
        } catch (Throwable e) {
            AgentUtil.logError("NativeModule", "load library error.", e);
        }
    }

    /**
     * 异步执行日志上传
     *
     * @param context 上下文
     */
    public static void scheduleUpload(final Context context) {
        // The queued task keeps only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        DelayedTask task = new DelayedTask(false) {

            @Override
            public void execute() {
                ReportLock lock = null;
                try {
                    // When another holder has this named lock, the attempt ends without touching
                    // the dump file.
                    lock = ReportLock.acquire(appContext, "native_log_upload");
                    if (!lock.isAcquired()) {
                        AgentUtil.logInfo("NativeModule", "locked");
                        return;
                    }
                    uploadPendingCrash(appContext);
                } catch (Throwable e) {
                    AgentUtil.logError("NativeModule", "init error.", e);
                } finally {
                    // lock stays null if acquire threw; unlock runs before close, and any error
                    // from either is ignored.
                    if (lock != null) {
                        try {
                            lock.unlock();
                            lock.close();
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
            }
        };
        // The work runs on EventReporter's executor, so scheduleUpload returns at once.
        EventReporter.getExecutor(appContext).execute(task);
    }

    public static void rescheduleUpload(final Context context) {
        scheduleUpload(context);
    }

    /**
     * 上传native异常数据, 成功后删除对应文件
     *
     * @param context 上下文
     */
    public static void uploadPendingCrash(Context context) throws Exception {
        // The dump is read from "_ccrash.dmp" in the app's files directory.
        File dir = new File(context.getFilesDir().getPath());
        File nativeCrashFile = new File(dir, "_ccrash.dmp");

        // 如果是手动发送模式
        boolean shouldUpload;
        // Checks run in a fixed order (manual mode, safe mode, missing file, daily quota), and the
        // first one that matches stops the upload.
        if (QHConfig2.isManualMode(context)) {
            AgentUtil.logInfo("NativeModule", "now is manual mode");
            shouldUpload = false;
            // 如果是安全模式
        } else if (QHConfig2.isSafeMode(context)) {
            AgentUtil.logInfo("NativeModule", "now is safe mode ");
            shouldUpload = false;
            // 判断native异常文件是否存在
        } else if (!nativeCrashFile.exists()) {
            // 不存在
            AgentUtil.logInfo("NativeModule", "native crash file is not exits ");
            shouldUpload = false;
            // 判断当日native异常上报是否超过限制
        } else {
            long currentCount;
            // If the flag is not set, the counter is reset to zero and the flag is marked, so the
            // count starts over.
            if (StatFlags.isSet(context, StatFlags.FlagKey.TodayNativeExceptionDate.name())) {
                currentCount = PrefStore.getLong(context, "TodayNativeException", 0L);
            } else {
                currentCount = 0L;
                PrefStore.putLong(context, "TodayNativeException", 0L);
                StatFlags.markNow(context, StatFlags.FlagKey.TodayNativeExceptionDate.name());
            }
            // Example: with a daily maximum of 3 and a stored count of 2, the upload proceeds and
            // 3 is stored; the next call sees 3 and skips. The count rises before sending, so a
            // failed send still uses up a slot.
            if (currentCount < AppContextHolder.getMaxNativeCrashPerDay(context)) {
                shouldUpload = true;
                PrefStore.putLong(context, "TodayNativeException", currentCount + 1);
            } else {
                shouldUpload = false;
            }

        }
        if (!shouldUpload) {
            return;
        }
        // Every native report is sent with level "fatal".
        String nativeCrashLevel = "fatal";
        String nativeCrashVersion;
        String nativeCrashTimeStamp;
        String nativeCrashSessionId;
        ByteArrayOutputStream byteStream = null;
        FileInputStream fileStream = null;
        GZIPOutputStream gzipStream = null;
        // 上传相关参数和待上传数据state
        boolean upLoadState;
        byte[] gzipOutputStream;
        String base64Str;
        PathProvider pathOut = null;
        try {
            int crashFileCount = 0;
            upLoadState = true;

            try {
                byteStream = new ByteArrayOutputStream();
                // countOut counts the compressed bytes that the gzip stream has passed on to
                // byteStream.
                CountingOutputStream countOut = new CountingOutputStream(byteStream);
                gzipStream = new GZIPOutputStream(countOut);
                fileStream = null;
                byte[] bufIn = new byte[2048];
                int readCount = 0;
                // 压缩后数据的最大大小
                long maxFileSize = AppContextHolder.getMaxFileSize(context);
                // Writes go through pathOut.out, which is built around gzipStream and maxFileSize.
                pathOut = new PathProvider(gzipStream, maxFileSize);
                fileStream = new FileInputStream(nativeCrashFile);

                while (true) {
                    //获取文件中的读取的文件的字节数
                    readCount = fileStream.read(bufIn);
                    // FileInputStream.read returns -1 at end of file, which ends the loop with
                    // upLoadState still true.
                    if (readCount <= 0) {
                        //文件已读取完毕
                        upLoadState = true;
                        break;
                    }
                    //累计读取的字节数
                    crashFileCount += readCount;

                    //已写入的压缩字节数与上限比较,如果没有超过上限就进行写入
                    if (countOut.count <= maxFileSize) {
                        pathOut.out.write(bufIn, 0, readCount);
                    } else {
                        //读取的文件过大时，不再进行读取
                        AgentUtil.logInfo("NativeModule", "bytesWritten： " + countOut.count + " ,maxSize: " + maxFileSize);
                        // Reading stops, but the truncated data is still sent, with the
                        // upload-state field set to false.
                        upLoadState = false;
                        break;
                    }
                }

                byteStream.flush();
            } catch (IOException e) {
                AgentUtil.logError("NativeModule", "uploadToServer", e);
                //读取文件过程中出现问题，不再进行上传
                throw new Exception(e);
            }

            // close后再取byteStream.toByteArray()，否则缺少gzip尾部信息
            AgentUtil.closeQuietly(byteStream);
            AgentUtil.closeQuietly(fileStream);
            AgentUtil.closeQuietly(pathOut);
            AgentUtil.closeQuietly(gzipStream);
            gzipOutputStream = byteStream.toByteArray(); // gzip压缩后data

            byte[] nativeData = gzipOutputStream;
            if (nativeData == null) {
                AgentUtil.logWarn("NativeModule", "native file data is null", null);
                return;
            }
            AgentUtil.logInfo("NativeModule", "crashFileCount: " + crashFileCount + " ,gzip bytes.length: " + nativeData.length);
            //对读取的文件进行base64编码
            base64Str = AgentUtil.encodeToString(Base64.encode(nativeData, Base64.NO_WRAP)); // 组包Base64编码后data

            nativeCrashVersion = AgentUtil.getAppVersion(context);
            nativeCrashTimeStamp = String.valueOf(System.currentTimeMillis());
            nativeCrashSessionId = SessionUtil.getSessionId(context);
            JSONObject rootJsonObj = new JSONObject();
            JSONArray nativeCrashArray = new JSONArray();
            JSONObject nativeCrashObj = new JSONObject();
            //添加业务参数
            JSONObject header = ConfigWriter.buildHeader(context, AgentUtil.getAppKey(context));

            //增加上传状态字段，若压缩后长度超过上限则为false
            nativeCrashArray.put(EventParams.build(base64Str, nativeCrashLevel, nativeCrashVersion, Long.parseLong(nativeCrashTimeStamp), AppContextHolder.getSdkVersion(), upLoadState));
            // The report's shape is {"header": header, "exception": {sessionId: [event]}}, with
            // one event per upload.
            nativeCrashObj.put(nativeCrashSessionId, nativeCrashArray);
            rootJsonObj.put("header", header);
            rootJsonObj.put("exception", nativeCrashObj);

            AgentUtil.logInfo("NativeModule", "rootJsonObj.length：" + rootJsonObj.toString().length());
            // The file is deleted only after a successful send; otherwise it remains for a later
            // attempt.
            boolean isUploadSuccess = ReportSender.sendNow(context, rootJsonObj);
            if (isUploadSuccess) {
                //上传成功
                AgentUtil.logInfo("NativeModule", "upload native log success ,delete native crash file");
                //删除缓存中的文件
                nativeCrashFile.delete();
            }
        } catch (Throwable th) {
            // On any failure the four streams are closed quietly and the throwable is rethrown to
            // the caller; from scheduleUpload's task it is logged there.
            AgentUtil.closeQuietly(byteStream);
            AgentUtil.closeQuietly(fileStream);
            AgentUtil.closeQuietly(pathOut);
            AgentUtil.closeQuietly(gzipStream);
            throw th;
        }
    }
}

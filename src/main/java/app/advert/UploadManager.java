/*
 * Builds and sends the JSON payloads for activation and event reports. buildDeviceInfo collects
 * app, device, screen, install-time and identifier fields into one object. buildEventObject and
 * uploadActivate add their report-specific fields on top of it. Both kinds of payload then go
 * through buildQuery, which encodes the JSON and forms a query string with the app key, a CRC32
 * and a timestamp, and through uploadToServer, which POSTs the query and throws unless the
 * response is 200. Stored preference keys carry the UploadMode label, so each mode keeps its own
 * timestamps.
 */
package app.advert;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.session2.AgentUtil;
import app.session2.Md5Util;
import app.session2.OaidHelper;
import app.session2.PrefStore;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class UploadManager {

    public static volatile UploadManager instance = null;
    public static String tag = "UploadManager";

    /**
     * Double-checked lazy singleton; the class has no instance fields and every other method is
     * static.
     */
    public static UploadManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UploadManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new UploadManager();
            return instance;
        }
    }


    /**
     * Example: buildKey("KEY_UPLOAD_SUCCESS_TIME_v1", UploadMode.Online) returns
     * "KEY_UPLOAD_SUCCESS_TIME_v1_Online", keeping each mode's stored values apart.
     */
    public static String buildKey(String key, UploadMode mode) {
        return key + "_" + mode.label;
    }


    /**
     * isFirst is copied straight into "ttimes". JSON and helper failures propagate to the caller,
     * except the package lookup, whose failure is logged and leaves itime and utime at 0.
     */
    public static JSONObject buildDeviceInfo(int isFirst, Context context, UploadMode mode) throws Exception {
        JSONObject jsonInfo = new JSONObject();
        String channel = AgentUtil.getChannel(context);
        // A null or empty channel is replaced by a fixed name, so the "channel" field is always
        // present.
        if(TextUtils.isEmpty(channel)) {
            channel = "DEFAULT_CHANNEL";
        }
        jsonInfo.put("channel", channel);
        jsonInfo.put("appkey", AgentUtil.getAppKey(context));
        String aid = AgentUtil.getAndroidId();
        jsonInfo.put("androidid", aid);
        // "aidDis" is added only when the id string equals the fixed comparison value and
        // AgentUtil also reports the AllZero state; if either condition fails, the field is left
        // out.
        if(TextUtils.equals(aid, "0000000000000000") && AgentUtil.AndroidIdState.AllZero.equals(AgentUtil.getAndroidIdState())){
            //android id 为默认值，且状态为全部为0
            jsonInfo.put("aidDis", 1);
        }
        jsonInfo.put("versionName", AgentUtil.getAppVersion(context));
        jsonInfo.put("brand", Build.BRAND);
        jsonInfo.put("model", Build.MODEL);
        jsonInfo.put("mf", Build.MANUFACTURER);
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the "screen" field is simply omitted; otherwise it reads as
        // width x height in pixels, for example "1080x1920".
        if(windowManager != null){
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            jsonInfo.put("screen", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        }
        jsonInfo.put("pkg", context.getPackageName());
        // The current time is only the fallback when nothing is stored under the mode-specific
        // key; this method reads the key but never writes it.
        long firstCallTime = PrefStore.getLong(context, buildKey("KEY_FIRST_CALL_TIME_v1", mode), Long.valueOf(System.currentTimeMillis()));
        jsonInfo.put("atime", firstCallTime);
        long firstInstallTime = 0;
        long lastUpdateTime = 0;
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(),0);
            firstInstallTime = pi.firstInstallTime;
            lastUpdateTime = pi.lastUpdateTime;
        } catch (Throwable e) {
            AgentUtil.logError(tag, "app time", e);
        }

        jsonInfo.put("itime", firstInstallTime);
        jsonInfo.put("utime", lastUpdateTime);
        jsonInfo.put("ttimes", isFirst);
        jsonInfo.put("os", "android");
        jsonInfo.put("osVersion", AgentUtil.getOsVersion());
        String oaid = OaidHelper.getOaid();
        // Both OAID fields are sent only for a non-empty value, and "oaid_md5" is the hash of that
        // same string.
        if(!TextUtils.isEmpty(oaid)){
            jsonInfo.put("oaid", oaid);
            jsonInfo.put("oaid_md5", Md5Util.md5(oaid));
        }
        String honorOAID = OaidHelper.getHonorOaid();
        if(!TextUtils.isEmpty(honorOAID)){
            jsonInfo.put("honor_oaid", honorOAID);
        }
        jsonInfo.put("ldid", AgentUtil.getLdid());
        jsonInfo.put("m2", AgentUtil.getM2(context));
        jsonInfo.put("sv", "2.18.4_1aaf24f5");
        jsonInfo.put("pVersion", 1);
        // "m2FromLd" is always present, as either 1 or 0.
        if (AgentUtil.isM2FromLd(context)) {
            jsonInfo.put("m2FromLd", 1);
        } else  {
            jsonInfo.put("m2FromLd", 0);
        }
        return jsonInfo;
    }


    /**
     * The device info is built with isFirst fixed at 0. The "eventSeg" object is added only for a
     * non-null, non-empty map, and its values are copied key by key exactly as given.
     */
    public static JSONObject buildEventObject(Context context, String eventId, Map<String, Object> segmentation, UploadMode mode) throws Exception{
        JSONObject jsonObject = buildDeviceInfo(0, context, mode);
        //3表示事件上报
        jsonObject.put("activeType", 3);
        jsonObject.put("type", 3);
        jsonObject.put("eventId", eventId);
        if(segmentation != null && segmentation.size() > 0) {
            JSONObject segmentationJson = new JSONObject();
            for(String key : segmentation.keySet()) {
                segmentationJson.put(key, segmentation.get(key));
            }
            jsonObject.put("eventSeg", segmentationJson);
        }
        return jsonObject;
    }


    /**
     * "type" takes the mode's numeric code, for example Online gives 2. Upload happens before any
     * preference write, so if uploadToServer throws, no success time is stored and a later
     * supplementary call will again send "aidRepay".
     */
    public static void uploadActivate(int isFirst, String url, Context context, UploadMode mode, boolean isSupplementary) throws Exception {
        JSONObject dataObject = buildDeviceInfo(isFirst, context, mode);

        // 1表示激活
        dataObject.put("activeType", 1);
        dataObject.put("type", mode.code);
        // True for any "androidid" value other than the fixed comparison string.
        boolean hasAndroidId = !TextUtils.equals(dataObject.optString("androidid", null), "0000000000000000");
        AgentUtil.logDebug(tag, "isSupplementary：" + isSupplementary + " , hasAndroidId: " + hasAndroidId);
        // "aidRepay" is sent only on supplementary calls that carry an id, and only while no
        // successful upload with an id has been recorded for this mode, meaning the stored time is
        // 0 or missing.
        if (isSupplementary && hasAndroidId) {
            long uploadSuccessTime =  PrefStore.getLong(context, buildKey("KEY_UPLOAD_HAS_ANDROID_ID_SUCCESS_TIME_v1", mode), 0L);
            boolean hasUploadAid;
            if (uploadSuccessTime > 0) {
                AgentUtil.logDebug(tag, "androidId has uploaded");
                hasUploadAid = true;
            } else {
                hasUploadAid = false;
            }
            AgentUtil.logDebug(tag, "hasUploadAid：" + hasUploadAid);
            if(!hasUploadAid)  {
                dataObject.put("aidRepay", 1);
            }
        }
        AgentUtil.logDebug(tag, "uploadActivate dataObject: " + dataObject);
        String data = buildQuery(context, dataObject.toString());
        uploadToServer(data, url);
        // upload带有androidid成功时记录一次
        if (hasAndroidId) {
            // Recording a positive time here stops later supplementary calls in this mode from
            // adding "aidRepay".
            PrefStore.putLong(context, buildKey("KEY_UPLOAD_HAS_ANDROID_ID_SUCCESS_TIME_v1", mode), System.currentTimeMillis());
        }
        PrefStore.putLong(context, buildKey("KEY_UPLOAD_SUCCESS_TIME_v1", mode), System.currentTimeMillis());
        AgentUtil.logDebug(tag, "upload app active log success");
    }


    /**
     * The result has the form k=<appkey>&c=<encoded>&r=<crc>&rt=<millis>. The CRC32 covers the
     * UTF-8 bytes of the encoded text, not the raw JSON, and is an unsigned value from 0 to
     * 4294967295.
     */
    public static String buildQuery(Context context, String dataJson) throws Exception {
        String data = AgentUtil.encodeContent(dataJson);
        long crc32 = 0;
        CRC32 crc32Checksum = new CRC32();
        crc32Checksum.update(data.getBytes(Charset.forName("UTF-8")));
        crc32 = crc32Checksum.getValue();
        StringBuilder query = new StringBuilder();
        query.append("k").append("=").append(AgentUtil.getAppKey(context)).append("&");
        query.append("c").append("=").append(data).append("&");
        query.append("r").append("=").append(crc32).append("&");
        query.append("rt").append("=").append(System.currentTimeMillis());
        return query.toString();
    }


    /**
     * Any failure, including a non-200 response, is logged and rethrown wrapped in an Exception.
     * The finally block always tries to close the response stream, ignoring errors from it, and
     * then disconnects.
     */
    public static void uploadToServer(String query, String url) throws Exception {

        HttpURLConnection con = null;
        try {
            con = AgentUtil.openConnection(url, "POST", query, "UTF-8");
            if (con.getResponseCode()!= HttpURLConnection.HTTP_OK)
            {
                // Only 200 counts as success; other 2xx codes such as 204 are treated as failures
                // too.
                throw new Exception("upload failed");
            }
        } catch (Throwable e) {
            AgentUtil.logError(tag, "uploadToServer", e);
            throw new Exception(e);
        } finally {
            if (con != null) {
                try {
                    AgentUtil.closeQuietly(con.getInputStream());
                } catch (Throwable ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }
}

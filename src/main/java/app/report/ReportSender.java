/*
 * Uploads analytics JSON packages through a list of senders chosen from a digit string at startup.
 * init must run first, because it fills the shared networks list and stores the application
 * context that the other methods read. sendNow and sendCachedData both end in sendData, which
 * completes the package header through fillHeader and then tries each sender in order until one
 * succeeds. Outcomes carry between calls through persisted preferences: the last failing channel
 * and its error, whether the counter update failed, and a per-key send counter stamped into each
 * header as tt.
 */
package app.report;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.control.CloudControl;
import nativecrash.StatAgent;
import nativecrash.QHConfig2;
import app.report3.ReportManager;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import internal.DefaultHttpClient;
import app.session2.ConfigWriter;
import app.session2.Md5Util;
import app.session2.JsonUtil;
import app.session2.OaidHelper;
import app.session2.PrefStore;
import app.session2.ReportLock;
import app.session2.StatFlags;

public final class ReportSender {
    public static boolean enabled = true;
    /**
     * Senders in the order init parsed them; sendData tries them in this order, and an empty list
     * makes every send fail.
     */
    public static List<DataSender> networks = new ArrayList();
    /**
     * Saved by init, or lazily by fillHeader; sendNow and sendCachedData read it, so they need one
     * of those to have run first.
     */
    public static Context appContext = null;

    /**
     * Reads the stored send counter for key; any error is logged and the counter is reported as 1
     * instead of being thrown.
     */
    public static long getSendTimes(Context context, String key) {
        try {
            return AppContextHolder.getSendTimes(context, key);
        } catch (Throwable e) {
            AgentUtil.logError("Network", "", e);
            return 1L;
        }
    }

    /**
     * Reads the single character at position as a digit. A 1 or 2 stores that digit as the channel
     * and returns the shared HttpPostSender instance, created on first use. Any other digit, a
     * non-digit or a position at or past the end yields null. For config "12", both positions
     * return the same instance, whose channel ends as 2.
     */
    public static DataSender parseNetwork(String config, int position) {
        if (config == null || config.length() < position) {
            return null;
        }
        try {
            Integer parseInt = Integer.parseInt(config.substring(position, position + 1));
            if (parseInt == 1 || parseInt == 2) {
                HttpPostSender.channel = parseInt;
                if (HttpPostSender.instance == null) {
                    HttpPostSender.instance = new HttpPostSender();
                }
                return HttpPostSender.instance;
            }
        } catch (Throwable e) {
            // no digit at this position
        }
        return null;
    }

    public static void init(Context context) {
        // The empty-string prefix makes a null stored value become the text "null", in which no
        // position parses as a digit.
        String config = "" + AppContextHolder.getNetworkConfig(context);
        // each of the first ten digits may select a sender
        for (int i = 0; i < 10; i++) {
            DataSender sender = parseNetwork(config, i);
            if (sender != null) {
                networks.add(sender);
            }
        }
        AgentUtil.logDebug("Network", "共有" + networks.size() + "个协议");
        // Stored after the loop; sendNow and sendCachedData depend on it.
        appContext = context.getApplicationContext();
    }

    /**
     * Sends one package at once, but only if the "report" lock can be taken immediately; otherwise
     * nothing is sent and false is returned. The finally block unlocks and closes the lock on
     * every path.
     */
    public static boolean sendNow(Context context, JSONObject data) {
        AgentUtil.logDebug("QHStatAgent", "sendNow 实时上报");
        ReportLock lock = ReportLock.obtain(appContext, "report");
        try {
            if (lock.tryLock()) {
                return sendData(context, data);
            }
            return false;
        } catch (Throwable e) {
            AgentUtil.logError("Network", "", e);
            return false;
        } finally {
            lock.unlock();
            lock.close();
        }
    }

    /**
     * Completes the package header in place and returns the same data object; a null context or
     * null data returns data untouched. A missing header is built from the app key and marked noH.
     * An existing header keeps its own k as the key and is refreshed only when the package has an
     * exception entry. Errors are swallowed, so data is always returned.
     */
    public static JSONObject fillHeader(Context context, JSONObject data) throws Exception {
        if (context != null && data != null) {
            try {
                String appKey = AgentUtil.getAppKey(context);
                boolean has = data.has("exception");
                JSONObject header = data.has("header") ? data.getJSONObject("header") : null;
                if (header != null && header.has("k")) {
                    appKey = header.getString("k");
                }
                JSONObject created;
                if (header == null) {
                    created = ConfigWriter.buildHeader(context, appKey);
                    JsonUtil.put(created, "noH", "1");
                    if (created != null) {
                        data.put("header", created);
                    }
                } else {
                    if (has) {
                        ConfigWriter.updateHeader(context, appKey, header);
                    }
                    created = null;
                }
                // From here on, header refers to the one that is sent, whether it was built or
                // found.
                if (created != null) {
                    header = created;
                }
                if (appContext == null) {
                    appContext = context.getApplicationContext();
                }
                try {
                    // getString throws if k is absent, which skips every field below up to the
                    // catch.
                    String key = header.getString("k");
                    String processId = AgentUtil.getProcessName(context) + "_" + Thread.currentThread().getId();
                    // A fresh random id is drawn on each call, so each send attempt of the same
                    // package carries a different tti.
                    JsonUtil.put(header, "tti", UUID.randomUUID().toString().toLowerCase());
                    String oaid = OaidHelper.getOaid();
                    if (!TextUtils.isEmpty(oaid)) {
                        JsonUtil.put(header, "oaid", oaid);
                        JsonUtil.put(header, "oaid_md5", Md5Util.md5(oaid));
                        JsonUtil.put(header, "oaid_from", OaidHelper.getOaidSource());
                    }
                    AgentUtil.logDebug("Network", "isEnableGetOAIDFromLD：" + QHConfig2.isEnableGetOAIDFromLD());
                    if (QHConfig2.isEnableGetOAIDFromLD()) {
                        String ldOaid = OaidHelper.getOaid();
                        if (!TextUtils.isEmpty(ldOaid)) {
                            JsonUtil.put(header, "oaid_ld", ldOaid);
                        }
                    }
                    try {
                        // aaid is filled only when it is absent or equal to the default string,
                        // and only with a value that is not itself that default.
                        if (JsonUtil.optString(header, "aaid", "0000000000000000").equals("0000000000000000")) {
                            String aaid = AgentUtil.getAndroidId();
                            if (!aaid.equals("0000000000000000")) {
                                JsonUtil.put(header, "aaid", aaid);
                            }
                        }
                        // m2 is filled only when missing; sendData refuses a package whose header
                        // still lacks it after this step.
                        String m2 = JsonUtil.optString(header, "m2", null);
                        if (TextUtils.isEmpty(m2)) {
                            String newM2 = AgentUtil.getM2(context);
                            if (!TextUtils.isEmpty(newM2)) {
                                JsonUtil.put(header, "m2", newM2);
                            }
                        }
                    } catch (Exception e) {
                        AgentUtil.logWarn("Network", "updateAid", e);
                    }
                    // dnp is 1 when the configured HTTP client is a DefaultHttpClient, otherwise
                    // 0.
                    JsonUtil.put(header, "dnp", QHConfig2.getHttpClient() instanceof DefaultHttpClient ? 1 : 0);
                    // tt is the stored counter for this key before this send; sendData raises it
                    // only after a successful upload.
                    header.put("tt", getSendTimes(appContext, key));
                    JsonUtil.put(header, "cpi", processId);
                } catch (Throwable e) {
                    // Debug flag 2 forwards internal errors as error reports; debug flag 0 below
                    // adds the last stored IP as LIP.
                    if (AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 2)) {
                        StatAgent.reportError(appContext, AgentUtil.stackTraceToString(e), "dcsdk");
                    }
                    AgentUtil.logError("Network", "", e);
                }
                if (AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 0)) {
                    JsonUtil.put(header, "LIP", PrefStore.getString(appContext, "LastIP", null));
                }
            } catch (Throwable e) {
                if (AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 2)) {
                    StatAgent.reportError(appContext, AgentUtil.stackTraceToString(e), "dcsdk");
                }
            }
            return data;
        }
        return data;
    }

    /**
     * Drains persisted packages one by one until storage is empty, a send fails, or one of the
     * stop rules below fires. Each package that is sent is removed before the next load, so seeing
     * the same package again means the removal did not take effect.
     */
    public static void sendCachedData() {
        AgentUtil.logDebug("Network", "get next Package");
        int repeatCount = 0;
        String lastMd5 = null;
        int deleteFailures = 0;
        while (true) {
            Context context = appContext;
            // The reporter is created lazily with the saved application context.
            if (ReportManager.reporter == null) {
                ReportManager.init(context);
            }
            byte[] bytes = ReportManager.reporter.loadPersisted(context);
            // An empty byte array means nothing is left to send.
            if (bytes.length <= 0) {
                return;
            }
            try {
                String json = AgentUtil.bytesToString(bytes);
                // An empty object is discarded without sending; if it cannot be removed the loop
                // stops, because it would load the same entry again.
                if (json.equals("{}")) {
                    if (!ReportManager.removeCurrent(appContext)) {
                        return;
                    }
                    continue;
                } else {
                    String curMd5 = Md5Util.md5(json);
                    AgentUtil.logDebug("Network", "curDataMD5: " + curMd5);
                    AgentUtil.logDebug("Network", "lastDataMd5: " + lastMd5);
                    // The counter rises each time a package matches the one before it and is not
                    // reset during this call. With one entry stuck in place, the second load makes
                    // the count 1, the third makes it 2, and the fourth makes it 3 and stops the
                    // drain.
                    if (!TextUtils.isEmpty(lastMd5) && curMd5.equals(lastMd5) && ++repeatCount >= 3) {
                        AgentUtil.logDebug("Network", "上报日志重复大于等于" + repeatCount + "次,暂停数据上报");
                        return;
                    }
                    lastMd5 = curMd5;
                }
                JSONObject data = new JSONObject(json);
                AgentUtil.logDebug("QHStatAgent", "FileData: " + data.toString());
                try {
                    boolean sent = sendData(appContext, data);
                    // The upload-failed state follows the latest outcome.
                    StatAgent.setUploadFailed(!sent);
                    // QHConfig2 flag 2 drops the package even when sending failed.
                    if (sent || QHConfig2.hasFlag(2)) {
                        // Delete failures add up across packages within this call; on the third,
                        // all stored data is cleared and draining stops.
                        if (!ReportManager.removeCurrent(appContext)) {
                            deleteFailures++;
                            AgentUtil.logDebug("Network", "上报成功，删除数据失败，失败次数为：" + deleteFailures);
                            if (deleteFailures >= 3) {
                                AgentUtil.logDebug("Network", "连续上报失败" + deleteFailures + "次，删除文件");
                                if (ReportManager.reporter == null) {
                                    ReportManager.init(appContext);
                                }
                                ReportManager.reporter.clear();
                                return;
                            }
                        }
                    } else {
                        // A failed send leaves the package stored for the next drain.
                        AgentUtil.logDebug("Network", "上报数据失败,暂停上报");
                        return;
                    }
                } catch (Throwable e) {
                    AgentUtil.logError("Network", "Got exception while trying to submit event data: " + data.toString(), e);
                    StatAgent.setUploadFailed(true);
                    return;
                }
            } catch (Throwable e) {
                // A package that cannot be decoded or parsed, or that fails outside the send
                // itself, is logged and removed, and the loop moves on.
                AgentUtil.logDebug("QHStatAgent", AgentUtil.bytesToDebugString(bytes));
                AgentUtil.logError("Network", "", e);
                ReportManager.removeCurrent(appContext);
                if (AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 2)) {
                    StatAgent.reportError(appContext, AgentUtil.stackTraceToString(e), "dcsdk");
                }
            }
        }
    }

    /**
     * The read, increment and write run under the class lock, so concurrent callers in this
     * process do not lose an increment; the result tells whether the new value was stored.
     */
    public static synchronized boolean increaseSendTimes(Context context, String key) {
        long times = AppContextHolder.getSendTimes(context, key) + 1;
        AgentUtil.logDebug("Network", times + "--------------ttimes加了1");
        return AppContextHolder.setSendTimes(context, times, key);
    }

    /**
     * Tries each sender in list order and returns true at the first success, or false if none
     * succeeds or setup fails. It is synchronized on the class, as increaseSendTimes is, so only
     * one upload runs at a time in this process.
     */
    public static synchronized boolean sendData(Context context, JSONObject data) {
        if (!hasNetworks()) {
            AgentUtil.logInfo("Network", "网络接口尚未初始化！");
            return false;
        }
        try {
            // Remote control settings are refreshed before each send; a failure here does not stop
            // the upload.
            CloudControl.syncFromServer(appContext);
        } catch (Throwable e) {
            AgentUtil.logError("Network", "", e);
        }
        try {
            JSONObject filled = fillHeader(context, data);
            try {
                JSONObject header = filled.optJSONObject("header");
                // A header without m2 is rejected before any sender is tried; a package with no
                // header at all still goes out.
                if (header != null) {
                    String m2 = header.optString("m2");
                    AgentUtil.logDebug("Network", "send data m2 is " + m2);
                    if (TextUtils.isEmpty(m2)) {
                        AgentUtil.logWarn("Network", "上报的数据中没有m2 ,数据上报失败", null);
                        return false;
                    }
                }
            } catch (Throwable e) {
                AgentUtil.logError("Network", "", e);
            }
            boolean success = false;
            for (DataSender dataSender : networks) {
                if (dataSender == null) {
                    continue;
                }
                AgentUtil.logDebug("Network", "NetworkId:" + dataSender.getChannel());
                try {
                    // pp and er describe the last failed attempt and are read fresh for each
                    // sender, so if the first sender fails, the second attempt already carries the
                    // first one's channel and error.
                    long pp = PrefStore.getLong(context, "Network_PP", 0L);
                    if (pp > 0) {
                        JsonUtil.putNested(filled, "header", "pp", pp);
                        String er = PrefStore.getString(context, "Network_ER", null);
                        if (er != null) {
                            // Colons, double quotes, commas and square brackets become full-width
                            // forms, so an error text "a:b" is sent as "a：b".
                            er = er.replace(":", "：").replace("\"", "“").replace(",", "，").replace("[", "【").replace("]", "】");
                        }
                        JsonUtil.putNested(filled, "header", "er", er);
                    }
                    // ttf reports that the counter update after an earlier success could not be
                    // stored.
                    String increaseResult = PrefStore.getString(context, "TT_INCREASE_RESULT", null);
                    if (!TextUtils.isEmpty(increaseResult)) {
                        JsonUtil.putNested(filled, "header", "ttf", increaseResult);
                    }
                    String json = filled.toString();
                    AgentUtil.logDebug("sendData", json);
                    // The body is a form string carrying the app key from the saved context and
                    // the encoded JSON as content.
                    String content = "p=asdk&k=" + AgentUtil.getAppKey(appContext) + "&content=" + AgentUtil.encodeContent(json);
                    AgentUtil.logDebug("sendData", content);
                    SendResult result = dataSender.send(context, content);
                    AgentUtil.logDebug("Network", result.success + "-----------");
                    // The failure is persisted for the next attempt to report, and then the next
                    // sender is tried.
                    if (!result.success) {
                        PrefStore.putLong(context, "Network_PP", dataSender.getChannel());
                        PrefStore.putString(context, "Network_ER", result.error);
                        continue;
                    }
                    success = true;
                } catch (Throwable e) {
                    // try the next sender
                    continue;
                }
                try {
                    // Runs only after a success: it records the send date, raises tt for the
                    // header's k, clears the failure record and stores the current version. An
                    // error here still returns true.
                    StatFlags.markNow(context, StatFlags.FlagKey.LastSendDate.name());
                    JSONObject sentHeader = filled.getJSONObject("header");
                    String appKey = JsonUtil.optString(sentHeader, "k", "");
                    AgentUtil.logDebug("Network", "解析出来的header里的appkey----------" + appKey);
                    // When the counter cannot be stored, TT_INCREASE_RESULT is set to 1 so the
                    // next package reports it as ttf.
                    if (!increaseSendTimes(context, appKey)) {
                        PrefStore.putString(context, "TT_INCREASE_RESULT", "1");
                    } else {
                        PrefStore.remove(context, "TT_INCREASE_RESULT");
                    }
                    PrefStore.remove(context, "Network_PP");
                    PrefStore.remove(context, "Network_ER");
                    PrefStore.putString(context, "LastVersion", AppContextHolder.getVersion());
                    return success;
                } catch (Throwable e) {
                    AgentUtil.logDebug("Network", e.toString());
                    return success;
                }
            }
            // Reached when every sender failed or threw, or when the list held only nulls.
            return success;
        } catch (Throwable e) {
            AgentUtil.logError("Network", "", e);
            return false;
        }
    }

    /**
     * True only after init has added at least one sender.
     */
    public static boolean hasNetworks() {
        return networks.size() != 0;
    }
}

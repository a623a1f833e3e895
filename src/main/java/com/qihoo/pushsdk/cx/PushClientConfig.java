/*
 * Holds process-wide push SDK settings that PushClientAgent and other components read. Plain
 * values live in static fields and must be set before PushClientAgent.start reads them: user id,
 * product id, app secret, vendor credentials, notification limits, QDas report channel and URLs,
 * and keep-alive choices. Toggles such as network enablement, multiplexing, open-API support and
 * SDK message parsing are written to and read from SharePreferenceUtils instead. The keep-alive,
 * logging and heartbeat setters forward straight to KeepAliveManager, LogUtils or StackConfig and
 * keep no copy here.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.text.TextUtils;

import push.keepalive.KeepAliveManager;

import com.qihoo.push.config.StackConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NetUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;

public class PushClientConfig {
	private static final String TAG = "PushClientConfig";
	private static final String version = "2.5.14";
	/**
	 * Null until setAlphaIconName is called.
	 */
	private static String alphaIconName;
	/**
	 * When non-empty, this overrides the manifest APP_SECRET in getAppSecret.
	 */
	private static String APP_SECRET;
	private static String API_KEY = "YOUR_API_SECRET";
	private static int mMaxNotificationNumber;
	private static String mUserDefinedLayoutName;
	/**
	 * Read by PushClientAgent.start, replaceAppId and getDeviceId; when it is null or empty they
	 * fall back to a device-derived id.
	 */
	private static String mUserId;
	/**
	 * Fallback app key, used when neither a saved key nor a manifest APP_KEY exists.
	 */
	private static String mProductId;

	private static boolean isTestServer = false;
	private static String MEIZU_APP_ID;
	private static String MEIZU_APP_KEY;
	private static String MIUI_APP_ID;
	private static String MIUI_APP_KEY;
	/**
	 * Holds one of the QDasReportChannel values, 0 to 2; the default is 0.
	 */
	private static int sQdasReportChannel = 0;
	private static String sQdasReportServerUrl;
	private static String sQdasReportConfigServerUrl;
	private static String sQdasReportEncryptionServerUrl;
	private static String OPPO_APP_KEY;
	private static String OPPO_APP_SECRET;

	private static boolean useForgroundServiceKeepAlive;
	
	private static boolean useSigStrToKeepAlive = false;
	
	static {
		// Defaults: at most 0 notifications, and an empty layout name, so getUserDefinedLayoutName
		// returns "" rather than null until it is set.
		mMaxNotificationNumber = 0;
		mUserDefinedLayoutName = "";
	}

	/**
	 * Range of channel values that setQdasReportServer(int) accepts.
	 */
	public class QDasReportChannel {
		public static final int INTERNEL = 0;
		public static final int OVERSEA_NON_GDPR = 1;
		public static final int OVERSEA_GDPR = 2;
	}

	public static void setTestServer(boolean bool) {
		isTestServer = bool;
	}

	public static String getSDKVersion() {
		return version;
	}

	public static void setAlphaIconName(String iconName) {
		alphaIconName = iconName;
	}

	/**
	 * Always returns true; no setting changes it.
	 */
	public static boolean isSupportNewQs() {
		return true;
	}

	public static String getAlphaIconName() {
		return alphaIconName;
	}


	public static final String getAppKey(Context context) {
		// Reads only manifest meta-data and then the product id; the preference-stored key that
		// PushClientAgent.start prefers is not consulted here.
		String appKey = AndroidUtils.getMetaData(context.getApplicationContext(), "APP_KEY");
		if (TextUtils.isEmpty(appKey))
			appKey = getProductId();
		return appKey;
	}

	public static final String getAppSecret(Context context) {
		// Example: after setAppSecret("") or setAppSecret(null), this returns the manifest
		// APP_SECRET instead.
		if (TextUtils.isEmpty(APP_SECRET))
			return AndroidUtils.getMetaData(context.getApplicationContext(), "APP_SECRET");
		return APP_SECRET;
	}

	public static void setAppSecret(String appsecret) {
		APP_SECRET = appsecret;
	}

	public void setApiSecret(String key) {
		API_KEY = key;
	}

	public static String getApiSecret() {
		return API_KEY;
	}

	/**
	 * Reads the manifest API_SECRET on each call, separately from the static value that
	 * getApiSecret() returns.
	 */
	public static String getApiSecret(Context context) {
		return AndroidUtils.getMetaData(context, "API_SECRET");
	}

	public static boolean getCloseSdkParseMessage(Context context) {
		SharePreferenceUtils instance = SharePreferenceUtils.getInstance(context);
		return instance.getCloseSdkParseMessage();
	}

	public static int getMaxNotificationNumber() {
		return mMaxNotificationNumber;
	}

	public static String getMeizuAppId() {
		return MEIZU_APP_ID;
	}

	public static String getMeizuAppKey() {
		return MEIZU_APP_KEY;
	}

	public static String getMiuiAppId() {
		return MIUI_APP_ID;
	}

	public static String getMiuiAppKey() {
		return MIUI_APP_KEY;
	}

	public static String getOppoAppKey() {
		return OPPO_APP_KEY;
	}

	public static String getOppoAppSecret() {
		return OPPO_APP_SECRET;
	}

	public static String getProductId() {
		return mProductId;
	}

	public static int getQdasReportChannel() {
		return sQdasReportChannel;
	}

	public static String getQdasReportConfigServerUrl() {
		return sQdasReportConfigServerUrl;
	}

	public static String getQdasReportEncryptionServerUrl() {
		return sQdasReportEncryptionServerUrl;
	}

	public static String getQdasReportServerUrl() {
		return sQdasReportServerUrl;
	}

	public static String getUserDefinedLayoutName() {
		return mUserDefinedLayoutName;
	}

	public static String getUserId() {
		return mUserId;
	}

	public static String getDeviceId(Context context) {
		// Same fallback the agent uses: setUserId("u1") gives "u1", while an unset id gives
		// AndroidUtils.getDeviceM2(context).
		String deviceId = getUserId();
		if (TextUtils.isEmpty(deviceId))
			deviceId = AndroidUtils.getDeviceM2(context);
		return deviceId;
	}

	public static boolean isIsTestServer() {
		return isTestServer;
	}

	public static boolean isNetworkEnable(Context context) {
		return SharePreferenceUtils.getInstance(context).getEnableNetwork();
	}

	public static boolean isSupportMultiplex(Context context) {
		return SharePreferenceUtils.getInstance(context).getSupportMultiplex();
	}

	public static boolean isSupportOpenApi(Context context) {
		return SharePreferenceUtils.getInstance(context).getSupportOpenApi();
	}

	/**
	 * The three keep-alive setters each write a separate static KeepAliveManager flag: this one
	 * the wake flag, setBootKeepLive the job flag, setJobKeepLive the account flag.
	 */
	public static void setAccountKeepLive(boolean accoutKeep) {
		KeepAliveManager.wakeKeepAliveEnabled = accoutKeep;
	}

	public static void setBootKeepLive(boolean bootKeep) {
		KeepAliveManager.jobKeepAliveEnabled = bootKeep;
	}

	public static void setCloseSdkParseMessage(Context context, boolean closeSdkParseMessage) throws Exception {
		SharePreferenceUtils instance = SharePreferenceUtils.getInstance(context);
		LogUtils.i(LogUtils.TAG, "CloseSdkParseMessage setCloseSdkParseMessage=" + closeSdkParseMessage);
		instance.setCloseSdkParseMessage(closeSdkParseMessage);
	}

	public static void setEnableNetwork(Context context, boolean enableNetwork) {
		SharePreferenceUtils instance = SharePreferenceUtils.getInstance(context);
		instance.setEnableNetwork(enableNetwork);
	}

	public static void setFileLog(Context context, boolean enabled) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("setFileLog:");
		stringBuilder.append(enabled);

		// File logging is first initialised with the context, then switched on or off.
		LogUtils.initFileLog(context);
		LogUtils.setFileLog(enabled);
	}

	public static void setFileLogPath(String path) {
		LogUtils.setFileLogPath(path);
	}

	/**
	 * One value drives three StackConfig settings: timeout, current interval and default interval;
	 * passing 240000 sets all three to 240000.
	 */
	public static void setHeartBeatTimeOut(long heartbeatInterval) {
		StackConfig.getInstance().setHeartbeatTimeout(heartbeatInterval);

		StackConfig.getInstance().setHeartbeatInterval(heartbeatInterval);

		StackConfig.getInstance().setDefaultHeartbeatInterval(heartbeatInterval);
	}

	public static void setJobKeepLive(boolean accountKeep) {
		KeepAliveManager.accountKeepAliveEnabled = accountKeep;
	}

	/**
	 * enable print log to logcat
	 * 
	 * @param enabled
	 */
	public static void setLogcatLog(boolean enabled) {
		LogUtils.setLogcatLog(enabled);
	}

	public static void setMaxNotificationNumber(int maxNum) {
		mMaxNotificationNumber = maxNum;
	}

	public static void setMeizuAppId(String appid) {
		MEIZU_APP_ID = appid;
	}

	public static void setMeizuAppKey(String appKey) {
		MEIZU_APP_KEY = appKey;
	}

	public static void setMiuiAppId(String appId) {
		MIUI_APP_ID = appId;
	}

	public static void setMiuiAppKey(String appKey) {
		MIUI_APP_KEY = appKey;
	}

	public static void setOppoAppKey(String appKey) {
		OPPO_APP_KEY = appKey;
	}

	public static void setOppoAppSecret(String appSecret) {
		OPPO_APP_SECRET = appSecret;
	}

	/**
	 * The agent consults this only when no saved key and no manifest APP_KEY is found.
	 */
	public static void setProductId(String productId) {
		mProductId = productId;
	}

	public static void setQdasReportServer(int channel) {
		// Values outside 0 to 2 are ignored silently: passing 3 leaves the current channel
		// unchanged.
		if ((channel >= QDasReportChannel.INTERNEL) && (channel <= QDasReportChannel.OVERSEA_GDPR))
			sQdasReportChannel = channel;
	}

	public static void setQdasReportServer(String serverUrl, String configServerUrl) {
		// Both URLs must pass NetUtils.validateUrl before either is stored, so one bad URL throws
		// IllegalArgumentException and keeps both earlier values; this overload never changes the
		// encryption URL.
		if (NetUtils.validateUrl(serverUrl) && NetUtils.validateUrl(configServerUrl)) {
			sQdasReportServerUrl = serverUrl;
			sQdasReportConfigServerUrl = configServerUrl;
		} else {
			throw new IllegalArgumentException("qdas report address is not valid");
		}
	}
	
	public static void setQdasReportServer(String serverUrl, String encryptionServerUrl, String configServerUrl) {
		// All three URLs must validate; the fields are assigned only together, so a failure keeps
		// every earlier value.
		if (NetUtils.validateUrl(serverUrl) && NetUtils.validateUrl(encryptionServerUrl)
				&& NetUtils.validateUrl(configServerUrl)) {
			sQdasReportServerUrl = serverUrl;
			sQdasReportEncryptionServerUrl = encryptionServerUrl;
			sQdasReportConfigServerUrl = configServerUrl;
		} else {
			throw new IllegalArgumentException("qdas report address is not valid");
		}
	}

	public static void setSupportMultiplex(Context context, boolean enable) {
		SharePreferenceUtils instance = SharePreferenceUtils.getInstance(context);
		instance.setSupportMultiplex(enable);
	}

	public static void setSupportOpenApi(Context context, boolean supportOpenApi) {
		SharePreferenceUtils instance = SharePreferenceUtils.getInstance(context);
		instance.setSupportOpenApi(supportOpenApi);
	}

	public static void setUserDefinedLayoutName(String layoutName) {
		mUserDefinedLayoutName = layoutName;
	}

	/**
	 * Call this before PushClientAgent.start or replaceAppId, which read the user id when they
	 * run.
	 */
	public static void setUserId(String userId) {
		mUserId = userId;
	}

	/**
	 * 设置是否以前台Service的形式保活，默认为false
	 * @param isUse
	 */
	public static void setUseForgroundServiceKeepAlive(boolean isUse) {
		// Stays false until this is called.
		useForgroundServiceKeepAlive = isUse;
	}

	public static boolean isUseForgroundServiceKeepAlive() {
		return useForgroundServiceKeepAlive;
	}

	/**
	 * 设置进程保活策略，默认为false
	 * @param isUse
	 */
	public static void setUseSigStrToKeepAlive(boolean isUse) {
		useSigStrToKeepAlive = isUse;
	}

	public static boolean isUseSigStrToKeepAlive() {
		return useSigStrToKeepAlive;
	}
}

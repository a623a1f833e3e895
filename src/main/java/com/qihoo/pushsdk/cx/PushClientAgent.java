/*
 * Acts as the singleton entry point an app uses to start, restart and stop push delivery and to
 * send alias commands. The start paths resolve an app key (the key saved in preferences, else
 * manifest meta-data APP_KEY, else the PushClientConfig product id) and a user id
 * (PushClientConfig, else a device-derived value). They validate both, launch PushService or a
 * caller-supplied starter, then register with PushManufactureManager and query ThirdPartyManager.
 * Most other setters write flags through SharePreferenceUtils. setAlias and unsetAlias share one
 * five-second throttle timestamp.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.ThirdPartyManager;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;
import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.LDSdk;

public class PushClientAgent {

	public static final String APP_KEY = "APP_KEY";
	public static final String APP_SECRET = "APP_SECRET";
	private static final String TAG = "PushClientAgent";
	/**
	 * volatile, so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile PushClientAgent instance;
	/**
	 * Millisecond time of the last accepted alias command, shared by setAlias and unsetAlias;
	 * starting at 0 lets the first call through, because the current time is far more than 5000 ms
	 * past zero.
	 */
	private Long time = Long.valueOf(0L);
	/**
	 * Defaults to true; it is read and written only through getNeedRestart and setNeedRestart.
	 */
	private boolean needRestart = true;

	public static PushClientAgent getInstance() {
		// The first check skips the lock once the instance exists; the second check, under the
		// class lock, stops two threads that both saw null from building two instances.
		if (instance == null) {
			synchronized (PushClientAgent.class) {
				if (instance == null) {
					instance = new PushClientAgent();
				}
			}
		}
		return instance;
	}

	/**
	 * 更换appId并立即使用
	 * 
	 * @param pContext
	 * @param appKey
	 *            应用appId
	 */
	public void replaceAppId(Context pContext, String appKey) throws Exception {
		QDasManager.init(pContext.getApplicationContext());
		// Any running push session is stopped before the new key is validated and used.
		PushService.stopPush(pContext.getApplicationContext());
		String userId = PushClientConfig.getUserId();
		if (TextUtils.isEmpty(userId)) {
			userId = AndroidUtils.getDeviceM2(pContext);
		}
		if (TextUtils.isEmpty(appKey)) {
			throw new Exception("APP_KEY is Empty");
		}

		if (TextUtils.isEmpty(userId)) {
			throw new Exception("userId is Empty");
		}
		AppContext.setContext(pContext);
		// Saving the key here makes later start(...) calls prefer it over the manifest APP_KEY, so
		// the replacement holds across restarts of the service.
		SharePreferenceUtils.getInstance(pContext.getApplicationContext()).setAppKey(appKey);

		PushService.startPush(pContext.getApplicationContext(), appKey, userId);
		// Same manufacturer sequence as both start methods: pick the manufacturer, register, turn
		// push on, then query third-party push status.
		PushManufactureManager.getInstance().getPushManufacturer(pContext.getApplicationContext());
		PushManufactureManager.getInstance().register(pContext.getApplicationContext());
		PushManufactureManager.getInstance().turnOnPush(pContext.getApplicationContext());
		ThirdPartyManager.getInstance().queryPushStatus(pContext.getApplicationContext());
	}

	public boolean setAlias(Context pContext, String alias) {
		if ((pContext == null) || (TextUtils.isEmpty(alias))) {
			return false;
		}
		long now = System.currentTimeMillis();
		// Example: an accepted call at t=10000 followed by a call at t=13000 gives 3000 < 5000, so
		// the second call returns false and sends nothing.
		if (now - this.time.longValue() < 5000L) {
			return false;
		}
		// Only an accepted call moves the window; rejected calls leave time unchanged, so a retry
		// succeeds 5000 ms after the last accepted call.
		this.time = Long.valueOf(now);

		PushMessageManager.getInstance().sendCommand(pContext, "set_alias", alias);

		return true;
	}

	public void activeStatistics(Context pContext) {
	}

	
	/**
	 * 启动推送服务
	 * @param context
	 * @throws Exception
	 */
	public void start(Context context) throws Exception {
		if (context == null) {
			throw new Exception("Context is Empty");
		} else {
			// 初始化QDAS配置
			QDasManager.init(context.getApplicationContext());
			// Precedence example: manifest "A" with saved "" gives "A"; saved "B" gives "B"
			// whatever the manifest says; if both are empty, the product id is used.
			String appKey = AndroidUtils.getMetaData(context, "APP_KEY");
			String savedAppKey = SharePreferenceUtils.getInstance(context.getApplicationContext()).getAppKey();
			if (!savedAppKey.equals("")) {
				//如果后续调用过replaceAppId方法，则优先使用replaceAppId设置的appId
				appKey = savedAppKey;
			}
			if (TextUtils.isEmpty(appKey)) {
				appKey = PushClientConfig.getProductId();
			}
			String userId = PushClientConfig.getUserId();
			if (TextUtils.isEmpty(userId)) {
				userId = AndroidUtils.getDeviceM2(context);
			}

			// The context is stored and the OAID is requested before validation, so both happen
			// even when the checks below throw.
			AppContext.setContext(context);
			// 获取OAID
			getLdSdkResult(context);

			if (TextUtils.isEmpty(appKey)) {
				throw new Exception("APP_KEY is Empty");
			}
			if (TextUtils.isEmpty(userId)) {
				throw new Exception("userId is Empty");
			}
			// A secret is required only when open-API mode is off; getAppSecret returns the value
			// from setAppSecret, else the manifest APP_SECRET.
			if (!PushClientConfig.isSupportOpenApi(context)
					&& TextUtils.isEmpty(PushClientConfig.getAppSecret(context))) {
				throw new Exception("APP_SECRET is Empty");
			}

			PushService.startPush(context, appKey, userId);

			PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
			PushManufactureManager.getInstance().register(context.getApplicationContext());
			PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());
			ThirdPartyManager.getInstance().queryPushStatus(context.getApplicationContext());
		}
	}

	public boolean unsetAlias(Context pContext) {
		if (pContext == null) {
			return false;
		}
		long now = System.currentTimeMillis();
		// Uses the same timestamp as setAlias, so an unsetAlias within 5000 ms of an accepted
		// setAlias returns false.
		if (now - this.time.longValue() < 5000L) {
			return false;
		}
		this.time = Long.valueOf(now);

		PushMessageManager.getInstance().sendCommand(pContext, "unset_alias", "");

		return true;
	}

	public void start(Context context, ICheckInterface pIcheckInterface) throws Exception {
		if (context == null) {
			throw new Exception("Context is Empty");
		}
		// A null checker falls back to the plain start path with PushService.
		if (pIcheckInterface == null) {
			start(context);
			return;
		}
		// 初始化QDAS配置
		QDasManager.init(context.getApplicationContext());

		// Same key and user-id resolution and checks as start(Context).
		String appKey = AndroidUtils.getMetaData(context, "APP_KEY");
		String savedAppKey = SharePreferenceUtils.getInstance(context.getApplicationContext()).getAppKey();
		if (!savedAppKey.equals("")) {
			appKey = savedAppKey;
		}

		if (TextUtils.isEmpty(appKey)) {
			appKey = PushClientConfig.getProductId();
		}

		String userId = PushClientConfig.getUserId();
		if (TextUtils.isEmpty(userId)) {
			userId = AndroidUtils.getDeviceM2(context);
		}
		if (TextUtils.isEmpty(appKey)) {
			throw new Exception("APP_KEY is Empty");
		}
		if (TextUtils.isEmpty(userId)) {
			throw new Exception("userId is Empty");
		}
		if (!PushClientConfig.isSupportOpenApi(context) && TextUtils.isEmpty(PushClientConfig.getAppSecret(context))) {
			throw new Exception("APP_SECRET is Empty");
		}

		// The caller's interface starts the connection in place of PushService.startPush; unlike
		// start(Context), this path neither sets AppContext nor requests the OAID.
		pIcheckInterface.start(appKey, userId);

		PushManufactureManager.getInstance().getPushManufacturer(context.getApplicationContext());
		PushManufactureManager.getInstance().register(context.getApplicationContext());
		PushManufactureManager.getInstance().turnOnPush(context.getApplicationContext());
		ThirdPartyManager.getInstance().queryPushStatus(context.getApplicationContext());
	}

	public void stop(Context context) {
		PushService.stopPush(context.getApplicationContext());
	}

	public void setCloseThirdParty(Context pContext, boolean isClose) {
		SharePreferenceUtils.getInstance(pContext).setCloseThird(isClose);
	}

	public void setCollectImei(Context pContext, boolean pIsCollect) {
		SharePreferenceUtils.getInstance(pContext).setShareKeyCollectImei(pIsCollect);
	}

	public void setDebugLog(Context pContext, boolean isDebug) {
		SharePreferenceUtils.getInstance(pContext).setShareKeyDebugLog(isDebug);
	}

	public void setDispatcherUrl(Context pContext, String pDispatcherUrl) {
		SharePreferenceUtils.getInstance(pContext.getApplicationContext()).setDispatcherUrl(pDispatcherUrl);
	}

	public void setNeedRestart(boolean needRestart) {
		this.needRestart = needRestart;
	}

	public void setNoCheckConect(Context pContext, boolean isNoCheck) {
		SharePreferenceUtils.getInstance(pContext).setNoCheckConect(isNoCheck);
	}

	public void setNoticeChannel(Context pContext, String pExtra) {
		SharePreferenceUtils.getInstance(pContext).setNoticeChannel(pExtra);
	}

	public void setSupportFCMPush(Context pContext, boolean isSupport) {
		SharePreferenceUtils.getInstance(pContext).setSupportFCMPush(isSupport);
	}

	public void getLdSdkResult(Context context) {
		// The OAID is saved only when the callback supplies a non-null info object with a
		// non-empty OAID, so an empty answer keeps any value stored earlier.
		LDSdk.getOAID(new DeviceIdCallback() {
			@Override
			public void onValue(DeviceIdInfo deviceIdInfo) {
				if (deviceIdInfo != null) {
					String oaid = deviceIdInfo.getOAID();
					if (!TextUtils.isEmpty(oaid)) {
						SharePreferenceUtils.getInstance(context).setSharedPreKeyOaid(oaid);
					}
				}
			}
		});
	}

	public void setQDasUrl(Context pContext, String pQdasUrl, String pNewQdasUrl, String pQdasConfigUrl) {
		// All three report URLs are stored in one call.
		SharePreferenceUtils.getInstance(pContext.getApplicationContext()).setQDasUrl(pQdasUrl, pNewQdasUrl,
				pQdasConfigUrl);
	}

	public boolean getNeedRestart() {
		return this.needRestart;
	}
}

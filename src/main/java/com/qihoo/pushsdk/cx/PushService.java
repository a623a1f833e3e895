/*
 * Runs the push connection as an Android service. The static helpers send action intents, and
 * onStartCommand turns them into starting, replacing, stopping or checking the one static
 * PushClient. Incoming messages reach onMessage and go to PushLocalService, either by startService
 * or, from Android O on in the background, over a bound ILocalInterface. Messages that can't be
 * sent yet wait in pendingMessages until localServiceConnection connects. With multiplex support,
 * MultiplexHelper decides whether this instance acts; otherwise onCreate registers receivers and
 * keep-alive hooks, and onDestroy starts the service again while the static stopped flag is false.
 */
package com.qihoo.pushsdk.cx;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.manufacturer.ThirdPartyManager;
import com.qihoo.pushsdk.keepalive.NotificationService;
import com.qihoo.pushsdk.keepalive.account.SyncProvider;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import com.qihoo.push.config.StackConfig;

import message.MessageDeduplicator;
import push.message.DataBlock;
import push.message.PushMessage;

import multiplex.MultiplexCallback;
import multiplex.MultiplexHelper;

import control.PushStopper;

import push.observer.MessageObserver;

import push.keepalive.KeepAliveManager;

import java.util.HashMap;
import java.util.Map;

public class PushService extends Service implements MessageObserver, MultiplexCallback {
	public static String TAG = PushService.class.getSimpleName();
	public static String actionStartPush = "action_start_push";
	public static String actionStopPush = "action_stop_push";
	public static String actionCheckConn = "action_check_conn";
	public static PushClient pushClient = null;
	/**
	 * Starts true. actionStartPush sets it false; actionStopPush and onStopRequested set it true.
	 * onDestroy reads it to decide whether to start the service again.
	 */
	public static boolean stopped = true;
	/**
	 * Set in onCreate and cleared in onDestroy, so InnerService and other static readers can see
	 * null between instances.
	 */
	public static PushService instance;
	public MultiplexHelper multiplexHelper;
	public ILocalInterface localInterface;
	public boolean connected = false;
	/**
	 * 0 when the bind comes from checkPushClient, 1 when it comes from onMessage.
	 * onServiceConnected calls checkConn only for 0.
	 */
	public int bindType = 0;
	/**
	 * Keyed by message id, so a second payload queued under the same id replaces the first.
	 */
	public HashMap<Long, String> pendingMessages = new HashMap();
	public ServiceConnection localServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			PushService.this.localInterface = ILocalInterface.Stub.asInterface(service);
			connected = true;
			try {
				// bindType 0 also runs a connection check, and any queued messages are flushed on
				// every connection. If a send throws, the clear is skipped, so the messages stay
				// queued for the next connection.
				if(bindType == 0) {
					localInterface.checkConn();
				}
				for(Map.Entry<Long, String> entry : pendingMessages.entrySet()) {
					localInterface.sendMessage(entry.getKey(), entry.getValue());
				}
				pendingMessages.clear();
			} catch(Exception e) {
				QDasManager.onError(PushService.this, e, "error_qihoo");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With localInterface null, onMessage and checkPushClient fall back to binding again.
			localInterface = null;
			connected = false;
		}
	};

	public void onInnerServiceStarted(Service pushService, Service innerService) {
	}

	/**
	 * Started from registerReceivers only below Android N, and only when foreground-service
	 * keep-alive is configured. It returns no binder, and each start only forwards to
	 * onInnerServiceStarted of the live PushService, whose body is empty.
	 */
	public static class InnerService extends Service {
		@Override
		public void onCreate() {
			LogUtils.d(TAG, "InnerService onCreate");
			super.onCreate();
		}

		@Override
		public void onDestroy() {
			LogUtils.d(TAG, "InnerService onDestroy");
			super.onDestroy();
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			try {
				if(PushService.getInstance() != null) {
					PushService.getInstance().onInnerServiceStarted(PushService.getInstance(), this);
				}
			} catch (Exception e) {
				QDasManager.onError(this, e, "error_qihoo");
			}
			return super.onStartCommand(intent, flags, startId);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind, including the actionCheckConn bind from bindForCheck, gets the same
		// checkBinder.
		return checkBinder;
	}

	@Override
	public boolean onMessage(PushMessage message) {
		// When multiplexing skips this instance, it returns true, so the message counts as handled
		// without being delivered.
		if(PushClientConfig.isSupportMultiplex(this)) {
			if(multiplexHelper == null || multiplexHelper.shouldSkip()) {
				return true;
			}
		}
		LogUtils.d(TAG, "Send broadcast with message" + message.toString());
		boolean result = true;
		try {
			boolean needBind = false;
			// Blocks whose id the deduplicator has seen are dropped. Below O, or while the app is
			// in the foreground, the payload goes by startService with extras "message" and
			// "message_id". Otherwise it goes through the bound interface, or it is queued.
			// Payload bytes are decoded with the platform default charset.
			for(DataBlock item : message.getMessages()) {
				LogUtils.d(TAG, "PushMessageObserver.PUSH_MESSAGE_RECV");
				if(MessageDeduplicator.getInstance().isDuplicate(item.getId())) {
					continue;
				}
				// This try is per block, so a failure on one block is reported and the loop goes
				// on with the next.
				try {
					Intent intent = new Intent(getApplicationContext(), PushLocalService.class);
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ||
					    AndroidUtils.isAppForeground(this)) {
						intent.putExtra("message", new String(item.getPayload()));
						intent.putExtra("message_id", item.getId());
						startService(intent);
					} else if (localInterface != null) {
						try {
							localInterface.sendMessage(item.getId(), new String(item.getPayload()));
						} catch (RemoteException e) {
							// The bound service is gone, so keep the message for the next bind
							localInterface = null;
							needBind = true;
							pendingMessages.put(item.getId(), new String(item.getPayload()));
						}
					} else {
						// Kept until PushLocalService is bound
						needBind = true;
						pendingMessages.put(item.getId(), new String(item.getPayload()));
					}
				} catch (Exception e) {
					QDasManager.onError(this, e, "error_qihoo");
				}
			}
			// One bind covers the whole batch and runs after the loop. bindType 1 makes
			// onServiceConnected only flush the queue, with no connection check.
			if(needBind) {
				bindType = 1;
				Intent intent = new Intent(getApplicationContext(), PushLocalService.class);
				bindService(intent, localServiceConnection, Context.BIND_AUTO_CREATE);
			}
		} catch(Throwable e) {
			LogUtils.e(TAG, e.toString(), e);
			QDasManager.onError(this, e, "error_qihoo");
			result = false;
		}
		return result;
	}

	@Override
	public void onBindSuccess() {
		if(PushClientConfig.isSupportMultiplex(this)) {
			if(multiplexHelper == null || multiplexHelper.shouldSkip()) {
				return;
			}
		}
		try {
			LogUtils.d(TAG, "PushService onBindSuccess");
			LogUtils.d(TAG, "onBindSuccess");
			Intent intent = new Intent(getApplicationContext(), PushLocalService.class);
			// The event is handed to PushLocalService only as a boolean extra on a start intent.
			intent.putExtra("bindSuccess", true);
			startService(intent);
		} catch(Throwable e) {
			LogUtils.d(TAG, "startService error ", e);
			QDasManager.onError(this, e, "error_qihoo");
		}
	}

	/**
	 * check() runs checkPushClient. start() ignores an empty app key or user id; otherwise it
	 * stores the app id in StackConfig and then calls startPushClient. Errors are reported and
	 * never passed back to the remote caller.
	 */
	public ICheckInterface.Stub checkBinder = new ICheckInterface.Stub() {
		@Override
		public void check() throws RemoteException {
			try {
				PushService.this.checkPushClient();
			} catch(Throwable e) {
				QDasManager.onError(PushService.this, e, "error_qihoo");
			}
		}

		@Override
		public void start(String appKey, String userId) throws RemoteException {
			try {
				if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId)) {
					return;
				}
				StackConfig.getInstance().setAppId(appKey);
				startPushClient(userId);
			}catch (Throwable e) {
				QDasManager.onError(PushService.this, e, "error_qihoo");
			}
		}
	};

	/**
	 * Four cases. With no client, it creates and starts one. With a different uid, it stops the
	 * old client and starts a new one; for example, client "a" and a call with "b" give a new
	 * client "b". With the same uid but not working, it recreates the client. With the same uid
	 * and working, it calls start() again. TextUtils.equals treats two nulls as equal.
	 */
	public final void startPushClient(String uid) {
		if(pushClient == null) {
			LogUtils.d(TAG, "onStartCommand，mPushClient == null");
			pushClient = new PushClient(uid, this);
			pushClient.start();
		} else if(!TextUtils.equals(uid, pushClient.getUid())) {
			LogUtils.d(TAG, "onStartCommand，mPushClient != null");
			LogUtils.d(TAG, "onStartCommand，uid：" + uid + " old uid:" + pushClient.getUid() + " isWorking:" + pushClient.isWorking());
			pushClient.stop();
			pushClient = new PushClient(uid, this);
			pushClient.start();
		} else if (!pushClient.isWorking()) {
			LogUtils.d(TAG, "onStartCommand，mPushClient != null   mPushClient.isWorking");
			pushClient.stop();
			pushClient = new PushClient(uid, this);
			pushClient.start();
		}else{
			LogUtils.d(TAG, "onStartCommand，mPushClient != null");
			if(pushClient != null) {
				LogUtils.d(TAG, "onStartCommand，mPushClient start");
				pushClient.start();
			}
		}
	}

	/**
	 * Registered for screen on, screen off and user present. When no client is working, it asks
	 * PushLocalService to restart through the "restart" extra.
	 */
	public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushClient mPushClient = PushService.getPushClient();
			if (mPushClient == null || !mPushClient.isWorking()) {
				LogUtils.d(TAG, "SCREEN_ON/OFF,but push client is not working");
				try {
					Intent intentRestart = new Intent(PushService.this.getApplicationContext(), PushLocalService.class);
					intentRestart.putExtra("restart", true);
					startService(intentRestart);
				} catch (Throwable e) {
					QDasManager.onError(PushService.this, e, "error_qihoo");
				}
			} else {
				LogUtils.d(TAG, "SCREEN_ON/OFF,but push client is still working");
			}
		}
	};

	/**
	 * Does nothing while the enable-network preference is false. Otherwise it records an alive
	 * event, queries third-party push status, and sends actionCheckConn, which onStartCommand
	 * routes to checkPushClient.
	 */
	public static void checkConnection(Context context ) {
		LogUtils.d(TAG, "checkConn");
		try {
			if(!SharePreferenceUtils.getInstance(context).getEnableNetwork()) {
				return;
			}
			QDasManager.startAliveEvent(context);
			ThirdPartyManager.getInstance().queryPushStatus(context);
			Intent checkIntent = new Intent(context, PushService.class);
			checkIntent.setAction(PushService.actionCheckConn);
			context.startService(checkIntent);
		} catch(Throwable e) {
			QDasManager.onError(context, e, "error_qihoo");
		}
	}

	/**
	 * Same gate and side effects as checkConnection, but it binds instead of starting, so the
	 * caller's connection receives checkBinder. A null context or connection returns before any
	 * work.
	 */
	public static void bindForCheck(Context context, ServiceConnection connection) {
		LogUtils.d(TAG, "checkConn");
		try {
			if(context == null || connection == null) {
				return;
			}
			if(!SharePreferenceUtils.getInstance(context).getEnableNetwork()) {
				return;
			}
			QDasManager.startAliveEvent(context);
			ThirdPartyManager.getInstance().queryPushStatus(context);
			Intent checkIntent = new Intent(context, PushService.class);
			checkIntent.setAction(PushService.actionCheckConn);
			context.bindService(checkIntent, connection, Context.BIND_AUTO_CREATE);
		} catch(Throwable e) {
			QDasManager.onError(context, e, "error_qihoo");
		}
	}

	/**
	 * user_id travels as the "device_id" extra, which onStartCommand reads as the PushClient uid.
	 */
	public static void startPush(Context context, String app_id, String user_id) {
		LogUtils.i("PushService", "PushService");
		try {
			if(!SharePreferenceUtils.getInstance(context).getEnableNetwork()) {
				return;
			}
			Intent intent = new Intent(context, PushService.class);
			intent.setAction(PushService.actionStartPush);
			intent.putExtra("device_id", user_id);
			intent.putExtra("app_id", app_id);
			context.startService(intent);
		} catch(Throwable e) {
			QDasManager.onError(context, e, "error_qihoo");
		}
	}

	/**
	 * Not gated by the enable-network preference, so a stop request is sent even when network use
	 * is disabled.
	 */
	public static void stopPush(Context context) {
		try {
			Intent intent = new Intent(context, PushService.class);
			intent.setAction(PushService.actionStopPush);
			context.startService(intent);
		} catch(Throwable e) {
			QDasManager.onError(context, e, "error_qihoo");
		}
	}

	@Override
	public void onCreate() {
		LogUtils.d(TAG, "PushService onCreate");
		super.onCreate();
		instance = this;
		AppContext.setContext(getApplicationContext());
		// Derived from the package name; for example, "com.example.app" gives
		// "com.example.app.cx.accounts.syncprovider".
		SyncProvider.authority = getApplicationContext().getPackageName()+".cx.accounts.syncprovider";
		if(PushClientConfig.isSupportMultiplex(this)) {
			multiplexHelper = new MultiplexHelper(this, "360sdk_plugin_kill_push_service_tag", "Service");
			multiplexHelper.start();
		} else {
			registerReceivers();
		}

	}

	@Override
	public void onDestroy() {
		if(PushClientConfig.isSupportMultiplex(this)) {
			if(multiplexHelper != null) {
				multiplexHelper.release();
			}
		}
		// These calls share one try, so an exception from an earlier one, such as unregistering a
		// receiver that was never registered in multiplex mode, skips the calls after it.
		LogUtils.d(TAG, "onDestroy，isStop：" + stopped);
		try {
			unregisterReceiver(screenReceiver);
			KeepAliveManager.getInstance(this).unregisterWakeReceivers();
			unbindService(localServiceConnection);
			connected = false;
		} catch (Throwable e) {
			QDasManager.onError(this, e, "error_qihoo");
		}

		// A plain intent with no action, so the new instance's onStartCommand matches none of the
		// action branches.
		if(!stopped) { 
			try {
				Intent intent = new Intent(this, PushService.class);
				startService(intent);
			} catch (Throwable e) {
				LogUtils.d(TAG, "startService error ", e);
				QDasManager.onError(this, e, "error_qihoo");
			}
		}
		instance = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A skipped instance still returns START_STICKY without handling the intent.
		if (PushClientConfig.isSupportMultiplex(this)) {
			if (multiplexHelper == null || multiplexHelper.shouldSkip()) {
				return START_STICKY;
			}
		}
		try {
			if (intent != null) {
				String action = intent.getAction();
				LogUtils.d(TAG, "onStartCommand，action：" + action);
				if (actionStartPush.equals(action)) {
					stopped = false;
					String appId = intent.getStringExtra("app_id");
					StackConfig.getInstance().setAppId(appId);
					String uid = intent.getStringExtra("device_id");
					LogUtils.d(TAG, "onStartCommand，uid：" + uid + " appId:" + appId);
					startPushClient(uid);
				} else if (actionStopPush.equals(action)) {
					stopped = true;
					if (pushClient != null) {
						pushClient.stop();
						// PushStopper and the null assignment run only when a client exists; after
						// that, the next start creates a fresh client.
						PushStopper.getInstance(getApplicationContext()).stopAll();
						pushClient = null;
					}
				} else if (actionCheckConn.equals(action)) {
					checkPushClient();
				} else if ("action_command".equals(action)) {
					String command = intent.getStringExtra("action_command");
					String commandContent = intent.getStringExtra("action_command_content");
					PushClient pushClient = PushService.getPushClient();
					if (pushClient != null) {
						pushClient.sendCommand(command, commandContent);
					}
				}
			} else {
				// A null intent is what the system delivers when it recreates a START_STICKY
				// service after killing it.
				PushClient mPushClient = PushService.getPushClient();
				if (mPushClient != null && mPushClient.isWorking()) {
					LogUtils.d(TAG, "Service is restarted,but push client is still working");
				} else {
					LogUtils.d(TAG, "Service is restarted,but push client is not working");
					Intent intentRestart = new Intent(getApplicationContext(), PushLocalService.class);
					intentRestart.putExtra("restart", true);
					startService(intentRestart);
				}
			}
		} catch (Throwable e) {
			QDasManager.onError(this, e, "error_qihoo");
		}
        // Every path returns START_STICKY, so the system recreates the service after a kill and
        // calls this again with a null intent.
        return START_STICKY;
    }

	/**
	 * Acts only when no client is working. From Android O in the background, it uses the bound
	 * interface instead of startService: it calls checkConn if already bound, or binds with
	 * bindType 0 so onServiceConnected runs checkConn. Otherwise it restarts PushLocalService
	 * through the "restart" extra.
	 */
	public final void checkPushClient() {
		PushClient mPushClient = PushService.getPushClient();
		if (mPushClient != null && mPushClient.isWorking()) {
			LogUtils.d(TAG, " check: push client is still working");
		} else {
			LogUtils.d(TAG, " check: push client is not working");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
			    !AndroidUtils.isAppForeground(this)) {
				try {
					if (localInterface != null) {
						localInterface.checkConn();
					} else {
						bindType = 0;
						Intent intent = new Intent(getApplicationContext(), PushLocalService.class);
						bindService(intent, localServiceConnection, Context.BIND_AUTO_CREATE);
					}
				}catch(Exception e) {
					QDasManager.onError(this, e, "error_qihoo");
				}
			}else{
				Intent intentRestart = new Intent(getApplicationContext(), PushLocalService.class);
				intentRestart.putExtra("restart", true);
				startService(intentRestart);
			}
		}
	}

	public final void registerReceivers() {
		try {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N &&
			    PushClientConfig.isUseForgroundServiceKeepAlive()) {
				startService(new Intent(this, InnerService.class));
			}
			// The same receiver is registered three times, once for each single-action filter.
			registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
			registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
			KeepAliveManager.getInstance(this).enableJobServiceKeepAlive(KeepAliveManager.accountKeepAliveEnabled);
			KeepAliveManager.getInstance(this).registerWakeReceivers();
			// Account-sync keep-alive is always off from Android O; below that, it follows
			// KeepAliveManager.wakeKeepAliveEnabled.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				KeepAliveManager.getInstance(this).enableAccountSyncKeepAlive(false);
			} else {
				KeepAliveManager.getInstance(this).enableAccountSyncKeepAlive(KeepAliveManager.wakeKeepAliveEnabled);
			}

            toggleNotificationService();
		} catch (Throwable e) {
			QDasManager.onError(this, e, "error_qihoo");
		}
	}
	
	/**
	 * Disables and then re-enables NotificationService, both with DONT_KILL_APP so the app process
	 * is not killed; the component always ends up enabled.
	 */
	public final void toggleNotificationService() {
		PackageManager pm = getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}
	
	@Override
	public void onRegisterReceivers() {
		registerReceivers();
	}

	@Override
	public void onStopRequested() {
		LogUtils.d("MultiplexingManager", "(" + getPackageName() + ") 必须关闭 push service， service：" + this);
		// stopped is set before stopSelf so that onDestroy does not start the service again.
		stopped = true;
		LogUtils.d("MultiplexingManager", "(" + getPackageName() + ") 必须关闭 push service， service：" + this);
		stopSelf();
	}

	@Override
	public void onConnectionLost() {
		// Skipped instances ignore the event; otherwise it is passed to PushLocalService as the
		// "connectCanceled" extra.
		if(PushClientConfig.isSupportMultiplex(this)) {
			if(multiplexHelper == null || multiplexHelper.shouldSkip()) {
				return;
			}
		}
		try {
			LogUtils.d(TAG, "PushService onConnectCanceled");
			LogUtils.d(TAG, "onConnectCanceled");
			Intent intent = new Intent(getApplicationContext(), PushLocalService.class);
			intent.putExtra("connectCanceled", true);
			startService(intent);
		} catch(Throwable e) {
			LogUtils.d(TAG, "startService error ", e);
			QDasManager.onError(this, e, "error_qihoo");
		}
	}

	public static PushClient getPushClient() {
		return pushClient;
	}

	public static PushService getInstance() {
		return instance;
	}
}

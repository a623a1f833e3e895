/*
 * Keeps one long-lived push connection alive: start loads a server config, onConfigLoad opens a
 * socket through a connection object, onConnected sends a bind, and a successful bind ack starts a
 * ping loop in which each pong schedules the next ping. Connect timeouts with needRetry, bind or
 * pong timeouts, I/O errors and config failures other than type 1 all end in onDisconnected or
 * reconnect, which close the socket and retry after an exponential delay. All connecting and
 * sending runs as tasks on one single-threaded scheduled executor. The callbacks share the
 * channel, config, timestamps and futures held in fields. stop is final: it sets isStop, which
 * most entry points and several queued tasks check, and it shuts the executor down.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.push.config.StackConfig;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import push.message.PushMessage;
import push.message.PushMessageFactory;

import push.connection.StackConnection;

import push.connection.ConnectionListener;
import push.observer.MessageObserver;

import push.dispatcher.ConfigDispatcher;
import push.dispatcher.ConfigLoadResult;
import push.dispatcher.ServerConfig;

import push.timeout.ResponseTimeOutEventManager;
import push.timeout.SendFailureCallback;
import push.timeout.TimeOutEvent;

import push.request.BindRequest;

import push.parser.MessageDispatcher;
import push.parser.PushMessageParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 消息接收逻辑
 */
public class PushClient implements ConnectionListener<PushMessage>, ConfigDispatcher.ConfigLoadListener {

    private static final String TAG = PushClient.class.getSimpleName();

    /**
     * Device id sent in the bind request and returned by getUid; stop sets it to null.
     */
    public String mDeviceId;
    private final StackConfig mStackConfig;
    /**
     * One-way flag: stop sets it and nothing clears it, after which start, reconnect, bind and the
     * 4-argument sendMessage return without acting.
     */
    private boolean isStop = false;

    private ConfigDispatcher mConfigDispatcher;

    private SocketChannel mSocketChannel;
    private ScheduledExecutorService mScheduleExecutorService;
    private StackConnection mConnection;
    /**
     * Exponent of the reconnect backoff. Each scheduled reconnect raises it, and only start and a
     * successful bind ack reset it to 0, so repeated connects that never bind keep lengthening the
     * delay.
     */
    private int mReconnectCount;
    /**
     * Config of the server in use. It is null until a config load succeeds and is set back to null
     * when one fails, which blocks bind, startConnect, isConnected and the bind ack and pong
     * handlers.
     */
    private ServerConfig mUsedPushConfig;
    /**
     * Time of the last bind ack, pong or pushed message; isConnected treats the link as dead once
     * this is older than the heartbeat interval plus 10 s.
     */
    private long lastRecvTimestamp;
    /**
     * Pending delayed reconnect. While it is not done, reconnect returns early so only one retry
     * is queued at a time; start cancels it.
     */
    private ScheduledFuture<?> mReconnectingFuture;
    /**
     * Future of the last scheduled ping, stored by the 4-argument sendMessage for type 0 messages
     * so sendPing does not queue a second ping.
     */
    private ScheduledFuture<?> mSendPingFuture;
    /**
     * After startConnect this holds the same StackConnection object as mConnection, which serves
     * as both the sender and the response-timeout tracker.
     */
    private ResponseTimeOutEventManager mResponseTimeOutEventManager;
    private MessageObserver pushMessageObserver;
    private Context mContext;
    /**
     * True from start or a reconnect attempt until a config failure, onConnected or
     * onDisconnected; isWorking reads it so a second start does not restart a connect in progress.
     */
    private boolean isConnecting;


    /**
     * The observer must be both a MessageObserver and a Context, since it is cast to each; any
     * other type throws ClassCastException here. The executor has a single thread, so all
     * scheduled connects and sends run one at a time.
     */
    public <T> PushClient(String deviceId, T observer) {
        this.mDeviceId = deviceId;
        mScheduleExecutorService = Executors.newScheduledThreadPool(1);
        mConfigDispatcher = ConfigDispatcher.getInstance(AppContext.getContext());
        mStackConfig = StackConfig.getInstance();

        pushMessageObserver = (MessageObserver) observer;
        mContext = (Context) observer;
    }


    /**
     * 发送绑定消息（appId + 设备id）
     */
    private void bind() {
        if (isStop) {
            return;
        }

        // Without a connected channel a bind cannot be written, so a reconnect is scheduled
        // instead of sending.
        if (this.mSocketChannel == null || !this.mSocketChannel.isConnected()) {
            LogUtils.d(TAG, "onTermNeedBind mSocketChannel is not connected,so need to connect to server");
            reconnect();
            return;
        }

        if (mUsedPushConfig == null) {
            LogUtils.d(TAG, "bind mUsedPushConfig is null");
            reconnect();
            return;
        }

        LogUtils.d(TAG, "bind mDeviceId:" + mDeviceId);

        final BindRequest bindRequest = new BindRequest();
        bindRequest.setAppId(mStackConfig.getAppId());
        bindRequest.setDeviceId(mDeviceId);

        PushMessage bindMessage = PushMessageFactory.createBind(bindRequest, mUsedPushConfig);
        // Only reports an empty di field; the bind is still sent.
        reportIfDiEmpty(bindMessage);
        try {
            long pendingTime = 0;
            // If no ack arrives within the bind ack timeout, the link is treated as lost, which
            // closes it and schedules a reconnect.
            TimeOutEvent responseTimeOutEvent = new TimeOutEvent(bindMessage, mStackConfig.getBindAckTimeOut(), new TimeOutEvent.Listener() {
                @Override
                public void onTimeout(String eventId, boolean needRetry) {
                    LogUtils.d(TAG, "bind ack timeout eventId:" + eventId);
                    PushClient.this.onDisconnected();
                }
            });
            sendMessage(bindMessage, pendingTime, responseTimeOutEvent, null);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage(), e);
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    /**
     * Closes the connection object before the channel and nulls the channel, so isConnected turns
     * false and queued sends skip. Close failures are reported, not thrown.
     */
    private synchronized void disconnect() {
        LogUtils.d(TAG, "PushClient_state disconnect ");
        LogUtils.d(TAG, "[disconnect]");
        if (mConnection != null) {
            mConnection.close();
        }

        if (mSocketChannel != null) {
            try {
                LogUtils.d(TAG, "mSocketChannel!=null,try to close");
                mSocketChannel.close();
            } catch (Exception e) {
                QDasManager.onError(mContext, e, "error_qihoo");
            }

            mSocketChannel = null;
        }

        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.clear();
        }
    }

    /**
     * Backoff delay in ms is 1000 * 2^mReconnectCount; counts 0, 1 and 3 give 1000, 2000 and 8000
     * ms.
     */
    private long getNextLoadConfigPending() {
        LogUtils.d(TAG, "getNextLoadConfigPending mGetDispatchListFailedCount:" + mReconnectCount);
        return (long) (1000 * Math.pow(2.0, mReconnectCount));
    }

    /**
     * 连接至消息队
     */
    private synchronized void reconnect() {
        // Skips when stopped or already connected or connecting, so callbacks that fire during a
        // live session do not tear it down.
        if (isStop || isWorking()) {
            return;
        }

        if (mReconnectingFuture != null && (!mReconnectingFuture.isDone())) {
            return;
        }

        // The old socket is closed now rather than when the delayed task runs, so queued sends
        // find no channel during the wait.
        disconnect();

        final long reconnectPendingTime = getNextLoadConfigPending();

        LogUtils.d(TAG, "[======= reconnect =======] pendingTime:" + reconnectPendingTime);
        // Incremented after the delay is taken, so the first retry after start waits 1000 ms and
        // each further retry doubles that.
        mReconnectCount += 1;

        mReconnectingFuture = mScheduleExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Rechecked because start or stop may have run during the delay.
                if (isStop || isWorking()) {
                    return;
                }

                setConnecting(true);
                // The result comes back through onConfigLoad.
                mConfigDispatcher.loadConfig(PushClient.this, true);
            }
        }, reconnectPendingTime, TimeUnit.MILLISECONDS);//毫秒，重连间隔

    }

    /**
     * Any exception from reading the message is swallowed, so the check never stops the bind.
     */
    private void reportIfDiEmpty(PushMessage bindMessage) {
        try {
            if (TextUtils.isEmpty(bindMessage.getString("di"))) {
                // 检测到bind消息中的di为空
                QDasManager.onError(mContext, " bind:bindMessage设备信息为空", "error_qihoo");

            }
        } catch (Exception e) {
        }
    }


    /**
     * Only type 17 messages produce a callback. An empty sa means an unset request, so the failure
     * is reported with alias ""; otherwise it is reported with the alias from sa. Both cases set
     * aliasSuccess to false.
     */
    private void sendErrorCallback(final Context context, PushMessage pushMessage) {
        if (pushMessage.getType() == 17) {// 别名消息发送失败，回调设置失败
            String alias = pushMessage.getString("sa");
            if (TextUtils.isEmpty(alias)) {
                // 取消别名
                PushMessageModel model = new PushMessageModel();
                model.messageSource = "qihoo";
                model.messageType = "key_on_set_alias";
                model.alias = "";
                model.aliasSuccess = false;
                PushMessageManager.getInstance().sendMessage(context, model);
            } else {
                // 设置别名
                PushMessageModel model = new PushMessageModel();
                model.messageSource = "qihoo";
                model.messageType = "key_on_set_alias";
                model.alias = alias;
                model.aliasSuccess = false;
                PushMessageManager.getInstance().sendMessage(context, model);
            }
        }
    }


    /**
     * 发送厂商deviceToken
     *
     * @param deviceToken 可以为空""
     */
    private void sendManufacturerDeviceToken(String deviceToken) {
        LogUtils.i(TAG, "token deviceToken=" + deviceToken);
        //如果为空
        if (TextUtils.isEmpty(deviceToken)) {
            // An empty argument, as passed after each bind ack, falls back to the stored token; if
            // that is also empty, nothing is sent.
            deviceToken = SharePreferenceUtils.getInstance(AppContext.getContext()).getManufacturerDeviceToken();
            //再次确认是否为空
            if (TextUtils.isEmpty(deviceToken)) {
                return;
            }
        }

        PushMessage tokenMessage = PushMessageFactory.createManufacturerToken(deviceToken);
        // Goes through the private sendMessage, which registers no response timeout.
        sendMessage(tokenMessage);
    }

    private void sendPing() throws IOException {
        // Only one ping may be queued; a second call while one is still waiting returns.
        if (mSendPingFuture != null && !mSendPingFuture.isDone()) {
            LogUtils.d(TAG, "Schedule to send ping, but has ping in schedule already！");
            return;
        }

        PushMessage pushMessage = PushMessageFactory.createPing();

        TimeOutEvent responseTimeOutEvent = new TimeOutEvent(pushMessage, mStackConfig.getPongTimeOut(), new TimeOutEvent.Listener() {
            @Override
            public void onTimeout(String eventId, boolean needRetry) {
                LogUtils.d(TAG, "pong timeout eventId:" + eventId);
                // A missing pong is handled as a lost connection, so the channel is closed and a
                // delayed reconnect is scheduled.
                PushClient.this.onDisconnected();
            }
        });
        // The ping is delayed 15 s less than the heartbeat interval; with a 60000 ms interval it
        // goes out 45000 ms after the bind ack or pong that triggered it. The pong timeout is
        // registered only once the ping is actually written.
        sendMessage(pushMessage, mUsedPushConfig.getHeartbeatInterval() - 15 * 1000L, responseTimeOutEvent, null);
    }

    private void setConnecting(boolean isConnecting) {
        LogUtils.d(TAG, "setConnecting:" + isConnecting);
        this.isConnecting = isConnecting;
    }

    /**
     * 开启连接
     */
    private void startConnect() {
        if (isStop) {
            return;
        }

        if (mUsedPushConfig == null) {
            LogUtils.d(TAG, "startConnect mUsedPushConfig is null");
            return;
        }

        LogUtils.d(TAG, String.format("[startConnect ip:%s,port:%s]", mUsedPushConfig.getHost(), mUsedPushConfig.getPort()));
        // A new connection object is built for every attempt, and the same object is also used as
        // the timeout manager.
        mResponseTimeOutEventManager = mConnection = new StackConnection(new MessageDispatcher(this), new PushMessageParser());
        // The connect runs on the executor so the calling thread is not blocked.
        mScheduleExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(TAG, "[PushStackAgent try connecting remote]");
                    InetSocketAddress inetSocketAddress = new InetSocketAddress(mUsedPushConfig.getHost(), mUsedPushConfig.getPort());
                    LogUtils.d(TAG, "[PushStackAgent address]" + inetSocketAddress);
                    mConnection.connect(inetSocketAddress);
                    // The connect timeout is armed after connect returns and is cancelled by
                    // onConnected; on expiry a retry happens only when needRetry is set.
                    mResponseTimeOutEventManager.add(new TimeOutEvent("" + TimeOutEvent.CONNECT_EVENT_ID, mStackConfig.getConnectingTimeOut(), new TimeOutEvent.Listener() {
                        @Override
                        public void onTimeout(String eventId, boolean needRetry) {
                            if (needRetry) {
                                LogUtils.d(TAG, "onEvent connecting timeout");
                                reconnect();
                            }
                        }
                    }));
                } catch (IOException e) {
                    // An I/O error during connect is handled like a lost link.
                    QDasManager.onError(mContext, e, "error_qihoo");
                    PushClient.this.onDisconnected();
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public synchronized boolean isConnected() {
        boolean isConnect = false;
        // All of these must hold: the channel is present and connected, a config is in use, and
        // data arrived within the heartbeat interval plus 10 s. With a 60000 ms interval, a gap of
        // 69999 ms counts as connected and 70000 ms does not.
        if (mSocketChannel != null
                && mSocketChannel.isConnected()
                && mUsedPushConfig != null
                && (System.currentTimeMillis() - lastRecvTimestamp < mUsedPushConfig.getHeartbeatInterval() + 10 * 1000L)) {
            isConnect = true;
        }
        LogUtils.d(TAG, "isConnected:" + isConnect);
        return isConnect;
    }

    @Override
    public void onConfigLoad(final ConfigLoadResult key, final ServerConfig serverConfig, boolean isSuccess, int unSuccessType, boolean usedMock) {
        if (isStop) {
            return;
        }

        // Success needs the flag, a config and a key; the config is then kept and the connect
        // starts.
        if (isSuccess && serverConfig != null && key != null) {
            mUsedPushConfig = serverConfig;
            startConnect();
            return;
        }
        setConnecting(false);
        LogUtils.d(TAG, "onConfigLoad failed ,try again reason:" + unSuccessType);
        mUsedPushConfig = null;

        // Failure type 1, noted as no network, does not retry. The observer is told the connection
        // is lost instead, and a later start can resume.
        boolean needReconnect = true;
        // 1：网络未连接
        if (unSuccessType == 1) {
            needReconnect = false;
        }
        if (needReconnect) {
            LogUtils.d(TAG, "onConfigLoad failed!!!");
            reconnect();
        } else {
            LogUtils.d(TAG, "onConfigLoad failed!!! network is not connected!!!,don't try to reconnect");
            if (pushMessageObserver != null) {
                pushMessageObserver.onConnectionLost();
            }
        }
    }

    @Override
    public void onConnected(SocketChannel socketChannel) {
        setConnecting(false);
        LogUtils.d(TAG, "PushClient_state onConnected ");

        // A null channel counts as a failed connect.
        if (socketChannel == null) {
            onDisconnected();
            return;
        }

        mSocketChannel = socketChannel;

        // Cancels the connect timeout before binding, so it cannot trigger a reconnect on a live
        // channel.
        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.cancel("" + TimeOutEvent.CONNECT_EVENT_ID);
        }
        bind();
    }

    @Override
    public void onDisconnected() {
        LogUtils.d(TAG, "PushClient_state onDisconnected ");
        // The connecting flag is cleared first because reconnect skips while isWorking is true;
        // the retry then waits for the backoff delay.
        setConnecting(false);
        disconnect();
        reconnect();
    }

    /**
     * 集中所有的command命令发送
     *
     * @param commandName    命令
     * @param commandContent 包含的内容
     */
    public void sendCommand(String commandName, String commandContent) {
        // Command names match without regard to case. set_alias and unset_alias both build the
        // message with createAlias from the content, and unknown names are ignored.
        if ("set_alias".equalsIgnoreCase(commandName)) {
            LogUtils.i("TAG", "设置别名sendCommand");
            sendMessage(PushMessageFactory.createAlias(commandContent));
        } else if ("unset_alias".equalsIgnoreCase(commandName)) {
            sendMessage(PushMessageFactory.createAlias(commandContent));
        } else if ("manufacturer_token".equalsIgnoreCase(commandName)) {
            LogUtils.i(TAG, "token command_content=" + commandContent);
            sendManufacturerDeviceToken(commandContent);
        }
    }


    /**
     * 发送数据
     *
     * @param message                 消息
     * @param pendingTime             定时execute
     * @param responseTimeOutEvent    超时事件
     * @param sendErrorFallbackListen 反馈监听
     */
    public void sendMessage(Object message, long pendingTime, TimeOutEvent responseTimeOutEvent, SendFailureCallback sendErrorFallbackListen) throws IOException {
        // The cast throws ClassCastException for anything but a PushMessage; the call then
        // resolves to the PushMessage overload.
        PushMessage pushMessage = (PushMessage) message;
        sendMessage(pushMessage, pendingTime, responseTimeOutEvent, sendErrorFallbackListen);
    }

    /**
     * 开启alive
     */
    public boolean start() {
        // Returns true in every case, including when stopped, where nothing is done.
        if (isStop || isWorking()) {
            return true;
        }

        setConnecting(true);
        // A waiting backoff retry is cancelled because start loads the config at once.
        if (mReconnectingFuture != null && (!mReconnectingFuture.isDone())) {
            mReconnectingFuture.cancel(true);
        }

        disconnect();
        // Resets the backoff so later failures start again at 1000 ms.
        mReconnectCount = 0;
        mConfigDispatcher.loadConfig(PushClient.this, true);
        return true;
    }

    public void stop() {
        if (isStop) {
            return;
        }
        // Set first so tasks still queued see it and return.
        isStop = true;

        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.clear();
            mResponseTimeOutEventManager = null;
        }

        if (mScheduleExecutorService != null) {
            // shutdownNow drops queued sends and pings. The field is nulled so the private
            // sendMessage returns.
            mScheduleExecutorService.shutdownNow();
            mScheduleExecutorService = null;
        }

        mConfigDispatcher = null;
        pushMessageObserver = null;
        mDeviceId = null;

        // Runs after isStop is set, so the reconnect path cannot schedule anything on the closed
        // executor.
        disconnect();
    }

    /**
     * These send-result callbacks do nothing here.
     */
    @Override
    public void onSendBind(PushMessage pushMessage, boolean isSuccess) {

    }

    @Override
    public void onSendUnBind(PushMessage pushMessage, boolean isSuccess) {

    }

    @Override
    public void onSendPing(PushMessage pushMessage, boolean isSuccess) {
    }

    @Override
    public void onSendMsgAck(PushMessage pushMessage, boolean isSuccess) {

    }

    @Override
    public void onRecvAliasAck(PushMessage pushMessage) {
        try {
            // The result goes to PushLocalService as extras. set_alias_success is true only when f
            // equals "0". An empty sa is reported as unset_alias; otherwise set_alias carries the
            // alias. Any Throwable is caught and reported.
            if (mContext != null && pushMessage != null && pushMessage.getType() == 17) {
                Intent intent = new Intent(mContext.getApplicationContext(), PushLocalService.class);
                String alias = pushMessage.getString("sa");

                String failed = pushMessage.getString("f");
                if (TextUtils.equals(failed, "0")) {
                    intent.putExtra("set_alias_success", true);
                } else {
                    intent.putExtra("set_alias_success", false);
                }

                if (TextUtils.isEmpty(alias)) {
                    intent.putExtra("unset_alias", "");
                } else {
                    intent.putExtra("set_alias", alias);
                }

                mContext.startService(intent);
            }
        } catch (Throwable e) {
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    @Override
    public void onRecvBindAck(PushMessage pushMessage) {
        LogUtils.d(TAG, "PushClient_state onRecvBindAck");
        if (mUsedPushConfig == null) {
            LogUtils.v(TAG, "onRecvBindAck mUsedPushConfig is null");
            return;
        }

        String result = pushMessage.getString("r");
        // Only r equal to "0" counts as success; otherwise the method returns before the ack
        // reaches the timeout manager.
        if (!TextUtils.equals(result, "0")) {
            LogUtils.d(TAG, "onRecvBindAck bind result server tell client r:0 success，r:1 fail");
            return;
        }

        mReconnectCount = 0;// 绑定成功才设置0
        // Starts the liveness window that isConnected checks.
        lastRecvTimestamp = System.currentTimeMillis();

        try {
            if (pushMessageObserver != null) {
                pushMessageObserver.onBindSuccess();
            }
            if (mResponseTimeOutEventManager != null) {
                mResponseTimeOutEventManager.onResponse(pushMessage);
            }
            // Resends the stored manufacturer token, then starts the ping loop.
            sendManufacturerDeviceToken("");
            sendPing();// 与后台保活触发
        } catch (Exception e) {
            LogUtils.e(TAG, "onRecvBindAck exception ", e);
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    /**
     * Stores the current time in ms, as a string, as the time of the last successful token send.
     */
    @Override
    public void onRecvManufacturerTokenAck(PushMessage pushMessage) {
        // 发送成功
        SharePreferenceUtils.getInstance(AppContext.getContext()).setSendTokenLastTime(System.currentTimeMillis() + "");
    }

    @Override
    public void onRecvMessage(PushMessage pushMessage) {
        // Any pushed message refreshes liveness, before the observer and ack checks.
        lastRecvTimestamp = System.currentTimeMillis();

        String ack = pushMessage.getString("ack");
        boolean succ = false;
        if (pushMessageObserver != null) {
            succ = pushMessageObserver.onMessage(pushMessage);
        }
        // An ack is sent only when the message carries one and the observer returned true.
        if (TextUtils.isEmpty(ack) || !succ) {
            LogUtils.e(TAG, String.format("the ack is null and isSendMessageToApp:%b,please check", succ));
            return;
        }

        PushMessage ackMessage = PushMessageFactory.createAck(ack);
        try {
            // Sent at once with no timeout event, so a lost ack does not end the connection.
            sendMessage(ackMessage, 0, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage(), e);
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    @Override
    public void onRecvPong(PushMessage pushMessage) {

        if (mUsedPushConfig == null) {
            LogUtils.v(TAG, "onRecvPong mUsedPushConfig is null");
            return;
        }
        // A pong refreshes liveness and settles the pending pong timeout, and sendPing then queues
        // the next ping, which keeps the loop going.
        lastRecvTimestamp = System.currentTimeMillis();

        try {
            if (mResponseTimeOutEventManager != null) {
                mResponseTimeOutEventManager.onResponse(pushMessage);
            }
            sendPing();
        } catch (Exception e) {
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    @Override
    public void onRecvUnbindAck(final PushMessage pushMessage) {
        // Tells the observer the connection is lost but schedules no reconnect.
        if (pushMessageObserver != null) {
            pushMessageObserver.onConnectionLost();
        }
        if (mResponseTimeOutEventManager != null) {
            mResponseTimeOutEventManager.onResponse(pushMessage);
        }
    }

    /**
     * 发送数据
     *
     * @param pushMessage             数据
     * @param pendingTime             定时execute
     * @param responseTimeOutEvent    超时事件
     * @param sendErrorFallbackListen 反馈监听
     */
    public void sendMessage(final PushMessage pushMessage, long pendingTime, final TimeOutEvent responseTimeOutEvent, final SendFailureCallback sendErrorFallbackListen) throws IOException {

        if (isStop) {
            return;
        }

        // The send runs on the executor after pendingTime ms; if the connection or channel is
        // missing at that moment, the message is dropped with only a log line.
        ScheduledFuture<?> future = mScheduleExecutorService.schedule(new Runnable() {
            public void run() {
                if (isStop) {
                    return;
                }

                if (mConnection == null || mSocketChannel == null) {
                    LogUtils.v(TAG, "sendMessage mConnection:" + mConnection + " mSocketChannel:" + mSocketChannel);
                    return;
                }

                try {
                    LogUtils.v(TAG, "sendMessage " + pushMessage.toString());
                    mConnection.send(mSocketChannel, pushMessage);
                    // The timeout event is registered only after a successful write, so its clock
                    // starts from the send.
                    if (responseTimeOutEvent != null) {
                        LogUtils.d(TAG, "=== >mResponseTimeOutEventManager.addResponseTimeOutEvent ==== >");
                        if (mResponseTimeOutEventManager != null) {
                            mResponseTimeOutEventManager.add(responseTimeOutEvent);
                        }
                    } else {
                        LogUtils.d(TAG, String.format("sendMessage responseTimeOutEvent == null message:%s", pushMessage.toString()));
                    }

                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                    // Write failures go to the optional callback and are reported; they do not
                    // trigger a reconnect here.
                    if (sendErrorFallbackListen != null) {
                        sendErrorFallbackListen.onFailure(e);
                    }
                    QDasManager.onError(mContext, e, "error_qihoo");
                }
            }

        }, pendingTime, TimeUnit.MILLISECONDS);

        // 0：ping消息
        if (pushMessage.getType() == 0) {
            // Stored so sendPing can tell a ping is still pending.
            mSendPingFuture = future;
        }
    }

    /**
     * 发送数据
     *
     * @param pushMessage 数据
     */
    private void sendMessage(final PushMessage pushMessage) {
        // Used for alias and token messages: they are sent at once, with no timeout and no isStop
        // check. It returns early once stop has nulled the executor.
        LogUtils.d(TAG, "sendMessage:");
        try {
            if (mScheduleExecutorService == null) {
                return;
            }
            mScheduleExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtils.d(TAG, "准备开始发送token:" + pushMessage.getString("dt"));
                        mConnection.send(mSocketChannel, pushMessage);
                        LogUtils.d(TAG, "发送成功，token为：" + pushMessage.getString("dt"));
                    } catch (Exception e) {

                        // A failed alias send is passed back as a failed alias result through
                        // sendErrorCallback.
                        if (pushMessage != null && mContext != null) {
                            sendErrorCallback(mContext, pushMessage);
                        }
                        QDasManager.onError(mContext, e, "error_qihoo");
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            QDasManager.onError(mContext, e, "error_qihoo");
        }
    }

    /**
     * Returns null after stop.
     */
    public String getUid() {
        return mDeviceId;
    }

    public boolean isWorking() {
        // True while connected or while a connect is under way; start and reconnect use it to
        // avoid a second attempt.
        return isConnected() || isConnecting;
    }
}

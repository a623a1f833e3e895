/*
 * Keeps one shared manager that reaches the account service through an AccountAuthClient, built on
 * a background thread with the looper of a dedicated HandlerThread. attachAccount and getAccounts
 * use the client only while isConnected holds. Afterwards, if needsReconnect reports no connection
 * or an ended one, they report the failure, release the connection and start connect again; an
 * exception only releases it. destroy releases the connection, stops the looper and clears the
 * singleton.
 */
package accounts.sso;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.AccountReportUtils;

import app.service.ConnectionCallback;
import report.ErrorReport;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * QihooAccount SDK提供的账号管理API
 *
 */
public class SsoAccountManager {

    public static SsoAccountManager instance = null;
    /**
     * Serves only as the lock in connect; its count is never read or changed.
     */
    public AtomicInteger pendingCount = new AtomicInteger();
    public HandlerThread thread;
    public final String tag = "ACCOUNT.QihooSsoAPI";

    public Context context;
    public SsoConnection connection = null;


    public SsoAccountManager(Context context) {
        this.context = context;
        thread = new HandlerThread("sso_account_thread");
        thread.start();
        // connect returns before the connection exists, so a call made at once finds it null and
        // takes the report-and-reconnect path.
        connect(context);
    }


    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized SsoAccountManager getInstance(Context context) {

        if (instance == null) {
            instance = new SsoAccountManager(context);
        }

        return instance;
    }


    /**
     * 绑定超级账号
     *
     * @param account    待绑定的带有session的超级账号信息
     * @return 返回执行结果，是否绑定成功
     */
    public final boolean attachAccount(QihooAccount account) {
        int unreach = 0;
        boolean result;
        try {
            if (isConnected()) {
                connection.getClient().attachAccount(account);
                result = true;
            } else {
                result = false;
            }

            // A connection still waiting for its first callback has both flags false and is left
            // alone; one ended by disconnect, error or release is rebuilt.
            if (needsReconnect()) {
                unreach = 1;
            }

            if (unreach > 0) {
                AccountReportUtils.report(context, "attachAccount", new ErrorReport(null, "unconnected", "正在建立连接或连接失败"));
                release();
                connect(context);
            }
            return result;
        } catch (Exception e) {
            // No reconnect is started here, but connection is now null, so the next call
            // reconnects.
            release();
            return false;
        }
    }


    /**
     * 释放超级账号服务连接资源
     */

    public final void release() {
        try {
            if (!(connection == null || connection.getClient() == null)) {
                connection.getClient().cleanup();
                connection.markConnected();
                connection = null;
            }
        } catch (Exception e) {
        }
    }
    /**
     * 连接超级账号服务
     */
    public final void connect(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                synchronized (pendingCount) {
                    // Checked under the lock so overlapping connect threads create only one
                    // connection; a failed constructor leaves it null for the next call to retry.
                    if (connection == null) {
                        try {
                            connection = new SsoConnection(context, thread.getLooper());
                        } catch (Exception e) {
                            connection = null;
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 销毁本实例
     */
    public final void destroy() {
        release();
        if (thread != null) {
            thread.getLooper().quit();
            thread.quit();
            thread = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 判定是否需要重连服务
     */
    public final boolean needsReconnect() {
        // onDisconnected, onError and markConnected all leave connected true and connecting false,
        // which is the ended state this tests for.
        return connection == null || (connection.isConnected() && !connection.isConnecting());
    }


    /**
     * 获得本地已登录账号
     *
     * @return 本地已登录账号
     */
    public final QihooAccount[] getAccounts() {
        QihooAccount[] result = null;
        try {
            if (isConnected()) {
                result = connection.getClient().getAccounts();
            }

            if (needsReconnect()) {
               AccountReportUtils.report(context, "getAccounts", new ErrorReport(null,"unconnected", "正在建立连接或连接失败"));
               release();
               connect(context);
            }
        } catch (Exception e) {
          release();
        }
        return result;

    }


    /**
     * Reads the connecting flag, which only onConnected sets, so here it means a live connection.
     */
    public final boolean isConnected() {
        return connection != null ? connection.isConnecting() : false;
    }

    /**
     * connecting is true only from onConnected until a disconnect, error or markConnected;
     * connected turns true on the first of these and is never reset.
     */
    public class SsoConnection implements ConnectionCallback {
        public final AccountAuthClient client;
        public boolean connected;
        public boolean connecting = false;

        public SsoConnection(Context context, Looper looper) {
            this.client = new AccountAuthClient(context, this, looper);

        }

        @Override
        public void onConnected() {
            this.connecting = true;
            this.connected = true;

        }

        @Override
        public void onDisconnected() {
            this.connecting = false;
            this.connected = true;
        }

        @Override
        public void onError(int i) {
            this.connecting = false;
            this.connected = true;
        }

        public void markConnected() {
            this.connected = true;
            this.connecting = false;
        }

        public AccountAuthClient getClient() {
            return this.client;
        }

        public boolean isConnecting() {
            return this.connecting;
        }

        public boolean isConnected() {
            return this.connected;
        }
    }


}

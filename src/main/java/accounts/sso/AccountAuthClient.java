/*
 * Connects the app to an account service in another installed package, or in the app itself, over
 * Binder, and forwards account query, add and remove calls to it. The constructor posts a message
 * to a request handler on the given looper. Candidate servers are then filtered in the background
 * and sent for authorization, and binding is tried one candidate at a time. Binder callbacks are
 * passed back onto that handler, and results reach the caller's ConnectionCallback through a
 * second handler. Operations return false or null while no service is attached, and each remote
 * call first waits up to one second for a readiness check.
 */
package accounts.sso;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.AccountReportUtils;
import com.qihoo360.accounts.api.auth.CSAuth;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.api.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;

import account.ipc.AccountManager2;
import app.account2.AccountStore;
import android.os.AsyncTask;
import app.auth.AuthFileStore;
import app.auth.AuthRecord;
import app.service.ConnectionCallback;
import app.service.PackageDesc;
import app.service.ServiceCache;
import auth.sso.ClientSelector;
import auth.sso.SignatureUtils;
import provider.ProviderHolder;
import report.ErrorReport;
import report.ReportList;
import report.ServerInfoReportItem;
import verify.SignInfo;
import verify.SignatureVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/* 账号客户端核心类，用来处理IPC的绑定，并提供账号管理的公开API */
public class AccountAuthClient {
    public static final String TAG = "ACCOUNT" + AccountAuthClient.class.getSimpleName();

    public final ClientAuthKey mAuthKey;
    public final AccountsUpdateWatcher mAccountsUpdateWatcher;
    public final Context mContext;
    public final RequestHandler mRequestHandler;
    /**
     * Both handlers are built on the constructor's looper, so every step of the bind flow and
     * every callback report runs one at a time on that thread.
     */
    public final ConnectedHandler mConnectedHandler;
    public final Looper mRequestLooper;
    // 用于显式绑定
    public final Intent mExplicitBindIntent;
    public final ConnectionCallback mConnectCallback; //连接状态回调
    /**
     * Set by tryBind to the entry that bound. It stays null when the fallback own service was
     * bound, and it is cleared on disconnect; every error report includes it.
     */
    public ServiceCache.ServiceEntry<PackageDesc> mConnectedComponent = null;
    /**
     * Binder proxy set in onServiceBound and cleared in unbind; each public operation checks it
     * for null before calling out.
     */
    public AccountManager2 mAccountService;
    public final AccountStore mAccountStore;
    /**
     * Overwritten for each account in refreshAccountTokens, so it only refers to the last refresh
     * started.
     */
    public RefreshUser mRefreshTokenRunnable;
    /**
     * Codes 1 to 3 go to ConnectedHandler and become callback events. Codes 11, 12 and 21 to 24 go
     * to RequestHandler. MSG_BIND means "start binding" on the request handler and "report
     * onConnected" on the connected handler.
     */
    private final static int MSG_BIND = 1;          //绑定中
    private final static int MSG_UNBIND = 2;        //解绑期间
    private final static int MSG_SERVICE_ERROR = 3; //服务异常
    private final static int MSG_CONNECTED = 11;    //已连接
    private final static int MSG_DISCONNECTED = 12; //已断开连接
    private final static int MSG_DO_FILTER_SERVERS = 21;
    private final static int MSG_ATTACH_AUTH_CALLBACK = 22;
    private final static int MSG_AUTH_ERROR = 23;
    private final static int MSG_AUTH_SUCCESS = 24;
    /**
     * True once bindService has accepted the request, not once the service has connected. It
     * guards bind and unbind against repeats and gates account-change handling.
     */
    public boolean mBinded;  //绑定成功

    /**
     * Keyed by packageName.hashCode(). Holds every server that passed the signature and flag
     * checks, blocked ones included, so they are still sent for authorization. Stays null until
     * filterServers runs.
     */
    public HashMap<Integer, ServiceCache.ServiceEntry<PackageDesc>> mQualifiedServers;
    /**
     * The qualified servers minus blocked packages, in input order; used as bind candidates.
     */
    public List<ServiceCache.ServiceEntry<PackageDesc>> mFilteredServer;

    /**
     * Keyed by package name and filled from AuthFileStore in the constructor. Packages listed here
     * are never bound.
     */
    public final Map<String, AuthRecord> mAuthBlackList = new HashMap<>();

    /**
     * 创建连接实例
     */
    public final ServiceConnection connection = new ServiceConnection() {
        // The component is cleared at once on the calling thread; the rest of the teardown is
        // deferred to the request handler.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mConnectedComponent = null;
            mRequestHandler.obtainMessage(MSG_DISCONNECTED).sendToTarget();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 切换到请求线程处理
            mRequestHandler.obtainMessage(MSG_CONNECTED, service).sendToTarget();
        }
    };

    /**
     * 监听账号更新
     */
    public final AccountChangeListener mAccountChangeListener = new AccountChangeListener() {
        // Reasons 1 and 3 add the matching account to the provider, and reason 2 removes it. If a
        // removed account can no longer be found, the provider's whole list is rebuilt instead.
        // Other reasons do nothing. Exceptions are swallowed so a failing remote call cannot break
        // broadcast delivery.
        @Override
        public void onAccountsChanged(int reason, int hashCode) {
            if (!mBinded) {
                return;
            }

            if (ProviderHolder.provider == null) {
                return;
            }

            try {
                if (reason == 1) {
                    QihooAccount account = findAccount(hashCode);
                    ProviderHolder.provider.addAccount(mContext, account);
                }
                else if (reason == 2) {
                    QihooAccount account = findAccount(hashCode);
                    if (account == null) {
                        syncAccounts();
                    }
                    else {
                        ProviderHolder.provider.removeAccount(mContext, account);
                    }
                }
                else if (reason == 3) {
                    QihooAccount account = findAccount(hashCode);
                    ProviderHolder.provider.addAccount(mContext, account);
                }
            }
            catch (Exception e) { }
        }

        @Override
        public void onOperationCanceled(long serialNumber) {
        }

        // Matches QihooAccount.hashCode() against the value taken from the broadcast, querying
        // without a token refresh. Returns null if the service is absent or not ready, or if no
        // account matches.
        public final QihooAccount findAccount(int hashCode) {
            QihooAccount[] accounts = queryAccounts(false); // without refresh
            if (accounts == null){
                return null;
            }

            for (int i = 0; i < accounts.length; i++) {
                if (accounts[i].hashCode() == hashCode){
                    return accounts[i];
                }
            }

            return null;
        }

        // Removes every account the provider holds, then adds the service's current list. If the
        // query returns null, the provider is left empty.
        public final void syncAccounts() {
            if (ProviderHolder.provider == null) {
                return;
            }

            // Delete old one
            QihooAccount[] oldOnes = ProviderHolder.provider.getAccounts(mContext);
            if (oldOnes != null && oldOnes.length > 0) {
                for (int i = 0; i < oldOnes.length; i++) {
                    ProviderHolder.provider.removeAccount(mContext, oldOnes[i]);
                }
            }

            QihooAccount[] newAccounts = queryAccounts(false);
            if (newAccounts != null && newAccounts.length > 0) {
                for (int j = 0; j < newAccounts.length; j++) {
                    ProviderHolder.provider.addAccount(mContext, newAccounts[j]);
                }
            }
        }

    };

    /**
     * On success, each qualified server without an authorizing result is written to AuthFileStore,
     * which the constructor loads as the block list. A failure is ignored, so the stored list
     * stays as it was.
     */
    public final CSAuth.IAuthListener mAuthListener = new CSAuth.IAuthListener() {
        @Override
        public void onAuthSuccess(List<CsAuthResult> results) {
            if (results == null) {
                return;
            }
            HashMap<Integer, ServiceCache.ServiceEntry<PackageDesc>> servers = mQualifiedServers; // uid is package's name hashcode
            ArrayList<ServiceCache.ServiceEntry<PackageDesc>> needRecords = getUnauthorizedServers(servers, results);
            AuthFileStore.saveRecords(mContext, needRecords);
        }

        @Override
        public void onAuthFailed(int errorCode, int count, String detail) {
        }
    };

    /**
     * Handed to the service in doAttachAuthCallback. Its callbacks come in on a Binder thread, so
     * both post to the request handler, which turns an error into onError(20013) and a success
     * into onConnected.
     */
    public final AuthCallbackStub mAuthCallbackStub = new AuthCallbackStub() {
        @Override
        public void onError(int source, int error, String detail) throws RemoteException {
            reportError("authClient", "authClient", detail);
            mRequestHandler.obtainMessage(MSG_AUTH_ERROR).sendToTarget();
        }
        @Override
        public void onSuccess(Bundle data) throws RemoteException {
            mRequestHandler.obtainMessage(MSG_AUTH_SUCCESS).sendToTarget();
        }
    };

    public AccountAuthClient(Context context, ConnectionCallback callback, Looper looper) {
        mContext = context.getApplicationContext();
        mRequestLooper = looper;
        mConnectCallback = callback;
        mAuthKey = ClientAuthKey.getInstance();

        mAccountStore = new AccountStore(mContext);

        mAccountsUpdateWatcher = new AccountsUpdateWatcher(mContext, mAccountChangeListener);

        // Bind
        mExplicitBindIntent = new Intent("com.qihoo360.accounts.action.START_SERVICE");
        mExplicitBindIntent.putExtra("sdk_version", 2);

        // 异步监听connected事件
        mConnectedHandler = new ConnectedHandler(looper);
        mRequestHandler = new RequestHandler(looper);

        boolean inverseBind = useCandidates();
        // The block list is loaded before the first message is posted, so filterServers always
        // sees it.
        AuthFileStore.loadRecords(mContext, mAuthBlackList);

        // useCandidates() always returns true, so the filter step always runs before binding.
        if (inverseBind) {
            // Request server's filter
            mRequestHandler.obtainMessage(MSG_DO_FILTER_SERVERS).sendToTarget();
        }
        else {
            mRequestHandler.obtainMessage(MSG_BIND).sendToTarget();
        }
    }

    /**
     * 检查服务是否已通过鉴权
     */
    public final boolean hasAuthorizedResult(ServiceCache.ServiceEntry<PackageDesc> serverInfo, List<CsAuthResult> authResults) {
        // Only the first result whose id equals the package name's hash counts; its flag decides
        // the answer, and later results with the same id are ignored. Example: ids [5, 7] with
        // hash 7 and the flag set gives true; a hash of 9 matches nothing and gives false.
        int uid = serverInfo.value.packageName.hashCode();
        int authSize = authResults.size();
        boolean result = false;

        for (int i = 0; i < authSize; i++) {
            CsAuthResult csResult = authResults.get(i);
            if (uid != csResult.id) {
                continue;
            }

            if (SignInfo.testFlagOne(csResult.flags)) {
                result = true;
            }
            break;
        }
        return result;
    }

    /**
     * 是否服务可用
     */
    public final boolean isServiceReady() {
        if (mAccountService == null) {
            return false;
        }

        ExecutorService threadPool = Executors.newFixedThreadPool(1);
        final Future<Boolean> taskResult = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mAccountService.isReady();
            }
        });

        boolean result = false;

        try {
            result = taskResult.get(1, TimeUnit.SECONDS);
        }
        catch (Exception e) {
            threadPool.shutdownNow();
            unbind();

            mConnectedHandler.obtainMessage(MSG_UNBIND).sendToTarget();
            return false;
        }
        finally {
            threadPool.shutdownNow();
        }
        return result;
    }

    /**
     * unbind does nothing if nothing is bound, and unregister swallows its own errors.
     */
    public final void cleanup() {
        unbind();
        mAccountsUpdateWatcher.unregister();
        mAccountStore.release();
    }

    /**
     * 删除账号，并从provider中删除
     *
     * @return 是否删除成功
     */
    public boolean detachAccount(QihooAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (ProviderHolder.provider != null) {
            ProviderHolder.provider.removeAccount(mContext, account);
        }

        if (mAccountService == null) {
            return false;
        }

        if (!isServiceReady()) {
            reportError("detachAccount", "timeOut", "删除帐号超时");
            return false;
        }

        try {
            return mAccountService.verifyAccount(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            // 抛出异常
            reportError("detachAccount", "exception", e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs on a background thread from handleServerFilter and replaces both collections. Each
     * server is checked for signature, then flag one, then the block list. Example: A has a bad
     * signature, B is valid but blocked, C is valid. The result is qualified {B, C} and candidates
     * [C], with A reported as "sign" and B as "black", all in one batch.
     */
    public final void filterServers(List<ServiceCache.ServiceEntry<PackageDesc>> servers) {
        mFilteredServer = new ArrayList<ServiceCache.ServiceEntry<PackageDesc>>();
        mQualifiedServers = new HashMap<Integer, ServiceCache.ServiceEntry<PackageDesc>>();
        ReportList<ServerInfoReportItem> lstItems = new ReportList<ServerInfoReportItem>();

        for (int i = 0; i < servers.size(); i++) {
            ServiceCache.ServiceEntry<PackageDesc> svc = servers.get(i);
            String packageName = svc.component.getPackageName();
            SignatureVerifier signatureVerifier = new SignatureVerifier(packageName);

            boolean signValid = signatureVerifier.verify(mContext);
            if (!signValid) {
                lstItems.add(new ServerInfoReportItem(svc, "sign"));
                continue;
            }

            SignInfo info = signatureVerifier.getInfo();

            if (!info.isFlagOne()) {
                lstItems.add(new ServerInfoReportItem(svc, "permission"));
                continue;
            }

            // Packages whose names hash to the same value overwrite each other here.
            int uid = packageName.hashCode();
            mQualifiedServers.put(uid, svc);

            if (mAuthBlackList.containsKey(packageName)) {
                lstItems.add(new ServerInfoReportItem(svc, "black"));
                continue;
            }

            mFilteredServer.add(svc);
        }

        if (lstItems.hasItems()) {
            AccountReportUtils.report(mContext, "auth", lstItems);
        }

    }

    /**
     * Collects the servers for which hasAuthorizedResult is false, so an empty result list marks
     * every server.
     */
    public final ArrayList<ServiceCache.ServiceEntry<PackageDesc>> getUnauthorizedServers(HashMap<Integer, ServiceCache.ServiceEntry<PackageDesc>> servers, List<CsAuthResult> results){
        ArrayList<ServiceCache.ServiceEntry<PackageDesc>> list = new ArrayList<>();
        for (Integer uid : servers.keySet()) {
                ServiceCache.ServiceEntry<PackageDesc> serverInfo = servers.get(uid.intValue());
                if (!hasAuthorizedResult(serverInfo, results)){
                    list.add(serverInfo);
            }
        }

        return list;
    }

    /**
     * 构建鉴权Server的Json串
     *
     * @param servers the filtered servers
     * @return Json串
     */
    public final String buildServerJson(HashMap<Integer, ServiceCache.ServiceEntry<PackageDesc>> servers) {
        Iterator<Integer> iterator = servers.keySet().iterator();
        List<CsAuthServer> authServers = new ArrayList<CsAuthServer>();

        while (iterator.hasNext()) {
            int uid = iterator.next().intValue();
            ServiceCache.ServiceEntry<PackageDesc> si = servers.get(uid);
            CsAuthServer s = new CsAuthServer();
            String[] hashs = SignatureUtils.getSignatureHashes(mContext, si.value.packageName);
            if (hashs != null && hashs.length > 0) {
                s.sig = hashs[0];
                s.id = uid;
                s.pkg = si.value.packageName;
                s.ver = Integer.toString(si.value.version);
                authServers.add(s);
            }
        }
        return CsAuthServer.toJson(authServers);
    }

    /**
     * 获取已有账户数据
     *
     * @return QihooAccount[]
     */
    public final QihooAccount[] queryAccounts(boolean needRefreshToken) {
        if(mAccountService == null) {
            return null;
        }

        // 先确保服务器存在
        if (!isServiceReady()) {
            reportError("getAccounts", "timeout", "Server响应超时");
            return null;
        }

        QihooAccount[] accounts = null;
        try {
            accounts = mAccountService.getAccounts(mContext.getPackageName(), null);
            accounts = dedupeAccounts(accounts);
            if (needRefreshToken) {
                refreshAccountTokens(accounts);
            }
        } catch (RemoteException e) {
            reportError("getAccounts", "exception", e.getMessage());

            // 抛出异常
            throw new RuntimeException(e);
        }

        return accounts;
    }

    /**
     * 只保留360账号，后面有同名账号的从服务中删除
     */
    public final QihooAccount[] dedupeAccounts(QihooAccount[] accounts) {
        if (accounts == null || accounts.length <= 0) {
            return accounts;
        }

        ArrayList<QihooAccount> uniqueList = new ArrayList<QihooAccount>();
        for (int i = 0; i < accounts.length; i++) {
            if (!accounts[i].q().equals("default_360")) continue;

            boolean same = false;
            for (int j = i + 1; j <= accounts.length; j++) {
                if (j > accounts.length - 1) {
                    uniqueList.add(accounts[i]);
                    break;
                }
                same = accounts[j].a.equals(accounts[i].a);
                if (same) {
                    removeAccount(accounts[i]);
                    break;
                }
            }
        }

        accounts = uniqueList.toArray(new QihooAccount[uniqueList.size()]);
        return accounts;
    }

    /**
     * Registers mAuthCallbackStub under the app's own package name. onConnected is only reported
     * once the stub answers. A RemoteException becomes onError(20022).
     */
    public final void doAttachAuthCallback(){
        if (mAccountService == null){
            return;
        }

        try {
            String pkg = mContext.getApplicationInfo().packageName;
            mAccountService.queryAccount(pkg, mAuthCallbackStub);
        }
        catch (RemoteException e) {
            reportError("authClient", "authClient", e.getMessage());
            mConnectedHandler.obtainMessage(MSG_SERVICE_ERROR, 20022, 0).sendToTarget();
        }
    }

    /**
     * 处理连接
     */
    public final void notifyServiceUnavailable() {
        mConnectedHandler.obtainMessage(MSG_SERVICE_ERROR, 20013, 0).sendToTarget();
    }

    /**
     * 服务绑定
     */
    public final void onServiceBound(IBinder service) {
        try {
            mAccountService = AccountManager2.AccountManagerStub.asInterface(service);
        }
        catch (Throwable e){}

        if (mAccountService == null) {
            mConnectedHandler.obtainMessage(MSG_SERVICE_ERROR, 20014, 0).sendToTarget();
            return;
        }

        if (isAsyncBindEnabled()) {
            mRequestHandler.obtainMessage(MSG_ATTACH_AUTH_CALLBACK).sendToTarget();
        }
        else {
            mConnectedHandler.obtainMessage(MSG_BIND).sendToTarget();
        }
    }

    /**
     * Clears the binding state first, so later operations see no service, and then reports
     * onDisconnected.
     */
    public final void handleDisconnect() {
        unbind();

        mConnectedHandler.obtainMessage(MSG_UNBIND).sendToTarget();
    }

    /**
     * 删除账号
     */
    public final void removeAccount(QihooAccount account) {
        if (account == null){
            throw new IllegalArgumentException("account is null");
        }

        if (mAccountService == null) {
            return;
        }

        if (!isServiceReady()) {
            reportError("removeAccount", "timeOut", "删除帐号超时");
            return;
        }

        try {
            mAccountService.unbindAccount(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            reportError("removeAccount", "exception", e.getMessage());

            // 抛出异常
            throw new RuntimeException(e);
        }
    }

    public final void reportError(String funName, String errType, String errMsg) {
        ErrorReport report = new ErrorReport(mConnectedComponent, errType, errMsg);
        AccountReportUtils.report(mContext, funName, report);
    }

    /**
     * The service and flag are cleared before unbindService, so the state reads as unbound even if
     * that call throws.
     */
    public final void unbind() {
        if (!mBinded) {
            return;
        }

        mAccountService = null;
        mBinded = false;
        try {
            mContext.unbindService(connection);
        } catch (Exception e) {
        }
    }

    /**
     * 添加账号
     *
     * @param account QihooAccount
     * @return 是否添加成功
     */
    public boolean attachAccount(QihooAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (!account.q().equals("default_360")) {
            return false;
        }
        if (ProviderHolder.provider != null) {
            ProviderHolder.provider.addAccount(mContext, account);
        }

        if (mAccountService == null) {
            return false;
        }

        if (!isServiceReady()) {
            reportError("attachAccount", "timeOut", "添加帐号超时");
            return false;
        }

        try {
            return mAccountService.checkLogin(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            // 抛出异常
            reportError("attachAccount", "exception", e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Filtering runs in doInBackground; the auth request and MSG_BIND are posted from
     * onPostExecute. Binding never waits for the authorization result, which only changes the
     * block list stored for next time. With no stored servers it binds at once, and both server
     * collections stay null.
     */
    public final void handleServerFilter(){
        final List<ServiceCache.ServiceEntry<PackageDesc>> servers = mAccountStore.getServers();

        if (servers != null && servers.size() > 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public void onPostExecute(Void result) {
                    // key 为包名的hashcode
                    if (mQualifiedServers.size() > 0) {
                        CSAuth authTask = new CSAuth(mContext, mAuthKey, mAuthListener);
                        String json = buildServerJson(mQualifiedServers);
                        authTask.authServer(json);
                    }

                    mRequestHandler.obtainMessage(MSG_BIND).sendToTarget();
                }

                @Override
                public Void doInBackground(Void... params) {
                    filterServers(servers);
                    return null;
                }
            }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
        }
        else {
            mRequestHandler.obtainMessage(MSG_BIND).sendToTarget();
        }
    }

    /**
     * The flag is set only when tryBind succeeds; a failure is reported as onError(20013).
     */
    public final void bind() {
        if (mBinded) {
            return;
        }

        if (!tryBind()) {
            mConnectedHandler.obtainMessage(MSG_SERVICE_ERROR, 20013, 0).sendToTarget();
            return;
        }

        mBinded = true;
    }

    /**
     * 依次尝试绑定可用的服务，都不可用时绑定自身的服务
     *
     * @return 是否绑定成功
     */
    public final boolean tryBind() {
        List<ServiceCache.ServiceEntry<PackageDesc>> serversForBinding;
        if(useCandidates()) {
             serversForBinding = mFilteredServer;
        }
        else {
            serversForBinding = mAccountStore.getServers();
        }

        ClientSelector selector = new ClientSelector(mContext, serversForBinding, new ArrayList<>());
        ServiceCache.ServiceEntry<PackageDesc> serverInfo = null;
        boolean bindResult = false;
        ReportList<ServerInfoReportItem> lstReportItems = new ReportList<ServerInfoReportItem>();

        do {
            serverInfo = selector.next();
            ComponentName component = serverInfo != null ? serverInfo.component : null;
            if (component != null && !mContext.getPackageName().equals(component.getPackageName())) {
                // 先显式启动其他应用中的服务
                String shellCmd = "am startservice --user 0"
                        + " -n " + component.getPackageName()
                        + "/" + component.getClassName();
                Runtime shell = Runtime.getRuntime();
                try {
                    shell.exec(shellCmd);
                } catch (Throwable e) {
                }
            }

            if (component == null) {
                // 使用自身的服务作为绑定目标
                component = new ComponentName(mContext.getPackageName(),
                        "com.qihoo360.accounts.sso.svc.AccountService");
            }
            mExplicitBindIntent.setComponent(component);

            try {
                bindResult = mContext.bindService(mExplicitBindIntent, connection, Context.BIND_AUTO_CREATE);
                if (!bindResult) {
                    lstReportItems.add(new ServerInfoReportItem(serverInfo, "unknow_bind_error"));
                } else {
                    mConnectedComponent = serverInfo;
                }

            } catch (Exception syncE) {
                lstReportItems.add(new ServerInfoReportItem(serverInfo, syncE.getMessage()));
                bindResult = false;
            }
        }
        while (serverInfo != null && !bindResult);

        // 发送服务器出错的报告
        if (lstReportItems.hasItems()) {
            AccountReportUtils.report(mContext, "bind", lstReportItems);
        }

        return bindResult;
    }

    /**
     * 刷新账号中的Token
     */
    public final void refreshAccountTokens(QihooAccount[] accounts) {
        if (accounts == null || accounts.length <= 0) {
            return;
        }

        for (int i = 0; i < accounts.length; i++) {
            mRefreshTokenRunnable = new RefreshUser(mContext, mAuthKey, new RefreshListener(accounts[i]));
            mRefreshTokenRunnable.refresh(accounts[i].a, accounts[i].c, accounts[i].d);
        }
    }

    /**
     * Fixed to true, so binding always waits for the auth callback before reporting onConnected.
     */
    public static boolean isAsyncBindEnabled() {
        return true;
    }

    /**
     * Fixed to true, so the constructor always filters servers first and tryBind only uses the
     * filtered candidates.
     */
    public static boolean useCandidates() {
        return true;
    }

    /**
     * 获取已有账户数据
     *
     * @return QihooAccount[]
     */
    public QihooAccount[] getAccounts() {
        return queryAccounts(true); // with refresh
    }

    /**
     * 通知连接建立
     */
    public final void notifyBindSuccess() {
        mConnectedHandler.obtainMessage(MSG_BIND).sendToTarget();
    }

    /**
     * Swallows exceptions from bind so a failure cannot stop the request handler's message loop.
     */
    public final void bindQuietly() {
        try {
            bind();
        } catch (Exception e) {
        }
    }

    /**
     * QT获取结果的异步回调
     */
    public class RefreshListener implements IRefreshListener {
        public QihooAccount mOldAccount;

        public RefreshListener(QihooAccount oldAccount) {
            mOldAccount = oldAccount;
        }

        /**
         * A missing phone number is copied from the old account and the login name is chosen. If
         * f() reports a change, the new account is attached, and then the old one is detached when
         * the two differ. RuntimeExceptions from remote failures are swallowed.
         */
        public final void handleTokenInfo(UserTokenInfo userToken) {
            if (userToken == null) {
                return;
            }

            if (TextUtils.isEmpty(userToken.mSecPhoneNumber)) {
                userToken.mSecPhoneNumber = mOldAccount.r();
            }

            applyLoginName(userToken);

            QihooAccount newAccount = userToken.toQihooAccount();

            boolean isChanged = mOldAccount.f(newAccount);
            if (isChanged) {
                try {
                    attachAccount(newAccount);
                    if (!newAccount.equals(mOldAccount)) {
                        detachAccount(mOldAccount);
                    }
                }
                catch (RuntimeException e){}
            }
        }

        /**
         * Depending on l() being 2, 1 or 3, copies the email, phone number or username into u when
         * that value differs from the old a and is not empty; otherwise u keeps its current value.
         */
        public final void applyLoginName(UserTokenInfo info) {
            if (mOldAccount.l() == 2 &&
                    !mOldAccount.a.equals(info.mLoginEmail)) {
                if (!TextUtils.isEmpty(info.mLoginEmail)) {
                    info.u = info.mLoginEmail;
                }
            } else if (mOldAccount.l() == 1 &&
                    !mOldAccount.a.equals(info.mSecPhoneNumber)) {
                if (!TextUtils.isEmpty(info.mSecPhoneNumber)) {
                    info.u = info.mSecPhoneNumber;
                }
            }
            else if (mOldAccount.l() == 3 &&
                    !mOldAccount.a.equals(info.mUsername) &&
                    !TextUtils.isEmpty(info.mUsername)){
                    info.u = info.mUsername;
            }
        }

        /**
         * An invalid token makes the account get removed from the service.
         */
        @Override
        public void onInvalidQT(int errorCode, int QTLength, String QT) {
            try {
                removeAccount(mOldAccount);
            } catch (RuntimeException e){}
        }

        @Override
        public void onInvalidQT(String detail) {
        }

        @Override
        public void onRefreshError(int errorCode, int errorCount, String detail) {
        }

        @Override
        public void onRefreshSuccess(UserTokenInfo userToken) {
            handleTokenInfo(userToken);
        }

    }

    /**
     * 向回调通知连接状态
     */
    @SuppressLint("HandlerLeak")
    public class ConnectedHandler extends Handler {
        public ConnectedHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BIND:
                    mConnectCallback.onConnected();
                    break;
                case MSG_UNBIND:
                    mConnectCallback.onDisconnected();
                    break;
                case MSG_SERVICE_ERROR:
                    mConnectCallback.onError(msg.arg1);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * 处理绑定流程的消息
     */
    @SuppressLint("HandlerLeak")
    public class RequestHandler extends Handler {
        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BIND:
                    bindQuietly();
                    break;
                case MSG_CONNECTED:
                    onServiceBound((IBinder) msg.obj);
                    break;
                case MSG_DISCONNECTED:
                    handleDisconnect();
                    break;
                case MSG_DO_FILTER_SERVERS:
                    handleServerFilter();
                    break;
                case MSG_ATTACH_AUTH_CALLBACK:
                    doAttachAuthCallback();
                    break;
                case MSG_AUTH_ERROR:
                    notifyServiceUnavailable();
                    break;
                case MSG_AUTH_SUCCESS:
                    notifyBindSuccess();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

}

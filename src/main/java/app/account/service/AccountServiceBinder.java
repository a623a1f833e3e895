/*
 * Serves the account binder's remote calls. Most account calls first throw when the stop-flag file
 * exists, then ask the AuthValidator for the caller's SignInfo and require its flags before
 * reading or changing the AccountStore. queryAccount records or refreshes a package's
 * authorization, answers the callback, and posts message 1 to the handler; that message runs
 * authorizeClient, which sends the package's first signature hash through CSAuth.
 * AuthServerListener stores the reply, or a name-only SignInfo, back in the validator and saves
 * it. close saves the validator's authorizations when the service stops.
 */
package app.account.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import auth.sso.AuthCallback;
import auth.sso.AuthValidator;
import auth.sso.SignatureUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.CSAuth;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.api.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import account.ipc.AccountManager2;
import account.ipc.AmResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import account.store.AccountStore;
import verify.SignInfo;

public class AccountServiceBinder extends AccountManager2.AccountManagerStub {

    public static final String TAG = AccountServiceBinder.class.getSimpleName();
    public final Context context;
    public final PackageManager packageManager;
    public final File stopFlagFile;
    public AuthValidator authManager;
    public AccountStore accountStore;
    /**
     * Created with no Looper argument, so the handler runs on the looper of the thread that built
     * this binder, and authorizeClient runs there rather than on the binder thread that called
     * queryAccount.
     */
    public final Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // authorize the package named in msg.obj
                case 1: {
                    String pkg = (String) msg.obj;
                    authorizeClient(pkg);
                }
                break;

            }
        }
    };

    /**
     * Resolves the stop-flag File once. checkServiceEnabled calls exists() on it for every
     * request, so creating or deleting the file takes effect without rebuilding the binder.
     */
    public AccountServiceBinder(Context context, AccountStore accountStore) {
        this.context = context;
        this.accountStore = accountStore;

        packageManager = context.getPackageManager();
        authManager = new AuthValidator(context, "D98CAC33C34F4862DBC7B7F2B8B568DB.dat");
        stopFlagFile = ServiceFileUtils.getStopFlagFile(context);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void queryAccount(String pkg, final AmResponse callback) throws RemoteException {
        // Every result reaches the caller only through callback, which may be null; the
        // AuthValidator decides whether onSuccess, onError or onAuthorized runs.
        authManager.handleAuthRequest(context, pkg, packageManager, new AuthCallback() {

            @Override
            public void onSuccess(Bundle bundle) throws RemoteException {
                if (callback != null) {
                    callback.onSuccess(bundle);
                }
            }

            @Override
            public void onError(int errObj, int errCode, String msg) throws RemoteException {
                if (callback != null) {
                    callback.onError(errObj, errCode, msg);
                }
            }

            @Override
            public void onAuthorized(SignInfo sign) throws RemoteException {

                // A SignInfo without flag two is replaced by a name-only entry for pkg. The caller
                // gets 10002/20008 with detail 20020, and the server check is still queued.
                if (!sign.isFlagTwo()) {
                    SignInfo newSignInfo = SignInfo.fromName(pkg);
                    authManager.putAuthorization(pkg, newSignInfo);
                    if (callback != null) {
                        callback.onError(10002, 20008,
                                Integer.toString(20020));
                    }
                    handler.obtainMessage(1, pkg).sendToTarget();
                    return;
                }
                // A flagged signature is stored only when nothing is stored yet or the stored
                // entry also has flag two. Otherwise the stored entry is kept and the caller gets
                // detail 20021.
                SignInfo stored = authManager.getAuthorization(pkg);
                if (stored == null || stored.isFlagTwo()) {
                    authManager.putAuthorization(pkg, sign);
                    // Even after sign is stored, an empty ClientAuthKey reports 20021 instead of
                    // success, because authorizeClient returns early without a key.
                    if (callback != null && ClientAuthKey.getInstance().isEmpty()) {
                        callback.onError(10002, 20008,
                                Integer.toString(20021));
                    } else if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(10002, 20008,
                                Integer.toString(20021));
                    }
                }
                // Both flagged paths queue message 1 after the callback has been answered, so the
                // server check runs later on the handler's thread.
                handler.obtainMessage(1, pkg).sendToTarget();

            }
        });
    }

    @Override
    public QihooAccount[] getAccounts(String pkg, AmResponse callback) throws RemoteException {
        // A disabled service throws IllegalStateException before the permission check. The
        // permission callback throws SecurityException when the read flag is missing.
        checkServiceEnabled();
        // 4: read permission
        checkPermission(pkg, 4, callback);

        return accountStore.getAccountsForPackage(pkg);
    }

    @Override
    public String getToken(QihooAccount account, String key, String pkg,
                           AmResponse callback)
            throws RemoteException {
        checkServiceEnabled();
        checkPermission(pkg, 4, callback);
        // With no callback an empty key throws; with a callback it is reported as 10002/20015 and
        // null is returned.
        if (TextUtils.isEmpty(key)) {
            if (callback == null) {
                throw new IllegalArgumentException("[getUserData] key is empty");
            }
            reportError(callback, 10002,
                    20015, null);
            return null;
        }
        return accountStore.getUserData(account, key);
    }

    @Override
    public boolean verifyAccount(QihooAccount account, String pkg, AmResponse callback) throws
            RemoteException {
        checkServiceEnabled();
        // 8: write permission
        checkPermission(pkg, 8, callback);
        // Needs the write bit (8). pkg is both the permission subject and the package passed to
        // the store.
        return accountStore.removePackageFromAccount(account, pkg);
    }

    @Override
    public boolean checkLogin(QihooAccount account, String pkg, AmResponse callback) throws RemoteException {
        // When q() is not "default_360", the call returns false before the stop-flag and
        // permission checks, so such calls never throw for a disabled service.
        String appId = account.q();
        if (!appId.equals("default_360")) {
            return false;
        }
        checkServiceEnabled();
        checkPermission(pkg, 8, callback);
        return accountStore.addAccount(account, pkg);
    }

    @Override
    public void startAuth(Bundle args, String accountId, AmResponse callback) throws RemoteException {
        throw new RuntimeException("The interface:addAccount without implementation, not available!");
    }

    @Override
    public void modifyAccount(QihooAccount account, String key, String value, String pkg, AmResponse callback)
            throws RemoteException {
        checkServiceEnabled();
        checkPermission(pkg, 8, callback);
        // The key must be non-empty: without a callback an empty key throws, and with one it is
        // reported as 20015.
        if (TextUtils.isEmpty(key)) {
            if (callback == null) {
                throw new IllegalArgumentException("key is null!");
            }
            reportError(callback, 10002,
                    20015, null);
            return;
        }
        // A value up to 128 characters passes and 129 fails; a failing value is reported as 20018
        // or silently dropped when callback is null. A null value passes this check.
        if (value != null
                && value.length() > 128) {
            if (callback != null) {
                reportError(callback, 10002,
                        20018, null);
            }
            return;
        }

        accountStore.setUserData(account, key, value);
    }

    @Override
    public void unbindAccount(QihooAccount account, String pkg, AmResponse callback) throws RemoteException {
        checkServiceEnabled();
        checkPermission(pkg, 8, callback);
        // pkg is used only for the permission check; removeAccount receives just the account.
        accountStore.removeAccount(account);
    }

    /**
     * PackageAuthScanner calls this from unregisterServices so stored authorizations are kept
     * across restarts.
     */
    public final void close() {
        if (authManager != null) {
            authManager.saveAuthorizations(context);
        }
    }

    /**
     * A null stop-flag file counts as enabled.
     */
    public final void checkServiceEnabled() {
        // service disabled
        if (stopFlagFile != null && stopFlagFile.exists()) {
            throw new IllegalStateException("disabled service do nothing");
        }
    }

    // perm is a bit mask: 4 requires read, 8 requires write permission
    public final void checkPermission(final String pkg, final int perm, final AmResponse callback)
            throws RemoteException {

        // The permission is judged in onAuthorized: flag two is needed for any access, then flag
        // four when perm has bit 4, then flag eight when perm has bit 8. For example, perm 8 with
        // flags two and four set fails the third test and reports 20011. Each failure reports to
        // callback when it is present and then throws SecurityException.
        authManager.checkPermission(context, pkg, packageManager, new AuthCallback() {

            @Override
            public void onSuccess(Bundle bundle) throws RemoteException {
                if (callback != null) {
                    callback.onSuccess(bundle);
                }
            }

            @Override
            public void onError(int errObj, int errCode, String msg) throws RemoteException {
                if (callback != null) {
                    reportError(callback, errObj, errCode, msg);
                }
            }

            @Override
            public void onAuthorized(SignInfo info) throws RemoteException {
                if (!info.isFlagTwo()) {
                    if (callback != null) {
                        reportError(callback, 10002,
                                20009, null);
                    }
                    throw new SecurityException("Permission Deny: Need client permission");
                }
                if ((perm & 4) != 0 && !info.isFlagFour()) {
                    if (callback != null) {
                        reportError(callback, 10002,
                                20010, null);
                    }
                    throw new SecurityException("Permission Deny: Need read permission");
                }
                if ((perm & 8) != 0 && !info.isFlagEight()) {
                    if (callback != null) {
                        reportError(callback, 10002,
                                20011, null);
                    }
                    throw new SecurityException("Permission Deny: Need write permission");
                }

            }
        });
    }

    /**
     * A RemoteException from the caller is swallowed, so reporting never aborts the surrounding
     * method. Every call site makes sure callback is non-null.
     */
    public final void reportError(AmResponse callback, int code, int secondCode, String msg) {
        try {
            callback.onError(code, secondCode, msg);
        } catch (RemoteException e) {
        }
    }

    /**
     * Stores nothing for an empty pkg or an empty ClientAuthKey. When the package has no signature
     * hashes, a name-only SignInfo is stored, but unlike fallbackAuth it is not saved here.
     */
    public final void authorizeClient(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        ClientAuthKey clientKey = ClientAuthKey.getInstance();
        if (clientKey.isEmpty()) {
            return;
        }
        List<CsAuthServer> clients = new ArrayList<>();
        CsAuthServer client = new CsAuthServer();
        String[] hashes = SignatureUtils.getSignatureHashes(context, pkg);
        if (hashes != null && hashes.length > 0) {
            client.sig = hashes[0];
            // The hash code of pkg is the request id. onAuthSuccess accepts a reply only when its
            // first result carries this same id.
            client.id = pkg.hashCode();
            client.pkg = pkg;
            try {
                PackageInfo pkgInfo = BinderUtils.getPackageInfo(context.getPackageManager(), pkg,
                        0);
                // When the package lookup throws, ver stays unset and the request is still sent.
                client.ver = Integer.toString(pkgInfo.versionCode);
            } catch (Throwable e) {
            }
            clients.add(client);
            AuthServerListener listener = new AuthServerListener(client);
            CSAuth auth = new CSAuth(context, clientKey, listener);
            String reqJson = CsAuthServer.toJson(clients);
            auth.authServer(reqJson);
            return;
        }
        // no signature available: store the package by name only
        SignInfo signInfo = SignInfo.fromName(pkg);
        authManager.putAuthorization(pkg, signInfo);
    }

    /**
     * Keeps the single request entry so the reply can be matched to its package and stored under
     * server.pkg.
     */
    public class AuthServerListener implements CSAuth.IAuthListener {

        public CsAuthServer server;

        public AuthServerListener(CsAuthServer server) {
            this.server = server;
        }

        @Override
        public void onAuthSuccess(List<CsAuthResult> serverResults) {
            // A null or empty reply, or a first result whose id differs from the request's, falls
            // back to a name-only SignInfo. Only the first result is examined.
            if ((serverResults == null) || (serverResults.size() <= 0)) {
                fallbackAuth();
                return;
            }

            CsAuthResult serverResult = serverResults.get(0);
            int serverId = server.id;
            int resultId = serverResult.id;
            if (serverId != resultId) {
                fallbackAuth();
                return;
            }
            // A matching reply becomes the package's SignInfo and is saved at once.
            SignInfo signInfo = new SignInfo(serverResult.id, serverResult.flags,
                    serverResult.values, serverResult.body);
            authManager.putAuthorization(server.pkg, signInfo);
            authManager.saveAuthorizations(context);
        }

        @Override
        public void onAuthFailed(int errGroup, int errCode, String errMsg) {
        }

        public final void fallbackAuth() {
            SignInfo signInfo = SignInfo.fromName(server.pkg);
            authManager.putAuthorization(server.pkg, signInfo);
            authManager.saveAuthorizations(context);
        }

    }

}

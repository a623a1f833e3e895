/*
 * Runs the account service's lifecycle and finds the client packages it broadcasts to. start
 * builds an AccountStore and AccountServiceBinder and registers a package-event receiver, unless
 * the stop-flag file exists; stop unregisters the receiver and has the binder save its
 * authorizations. onBind returns that binder after checking the stop flag and an sdk_version
 * extra. It also scans, on a thread pool, services that answer the START_SERVICE action, keeping
 * packages that declare version metadata, are not stopped and pass signature verification with
 * flag one. The resulting list becomes AccountStore.broadcastActions.
 */
package app.account.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.PmEventReceiver;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account.store.AccountStore;
import android.os.AsyncTask;
import verify.SignInfo;
import verify.SignatureVerifier;

public class PackageAuthScanner {

    public final Context context;
    public boolean started;
    /**
     * A copy-on-write list, because the background scan adds to it while package events remove
     * from it and onPostExecute hands it out.
     */
    public List<String> validPackages = new CopyOnWriteArrayList<>();
    public AccountStore accountStore;
    public AccountServiceBinder authBinder;
    public final PmEventReceiver.IPmEventListener pmListener = new PmEventReceiver.IPmEventListener() {

        @Override
        public void onPackageEvent(int action, String pkg) {
            handlePackageEvent(action, pkg);
        }
    };
    public final PmEventReceiver pmReceiver = new PmEventReceiver(pmListener);

    public PackageAuthScanner(Context context) {
        this.context = context;
    }

    /**
     * Nothing happens while the stop-flag file exists. The started flag keeps repeated calls from
     * registering twice.
     */
    public void start() {
        File stopFile = ServiceFileUtils.getStopFlagFile(context);
        if (stopFile != null && stopFile.exists()) {
            return;
        }
        if (!started) {
            started = true;
            registerServices();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            unregisterServices();
        }
    }

    /**
     * Returns null for a null intent, a disabled service or an sdk_version below 1; a missing
     * extra reads as 0. Otherwise authBinder is returned at once, which is null before start has
     * run, and the scan finishes afterwards.
     */
    public IBinder onBind(Intent service) {
        if (service == null) {
            return null;
        }
        File stopFile = ServiceFileUtils.getStopFlagFile(context);
        // service disabled do nothing!!
        if (stopFile != null && stopFile.exists()) {
            return null;
        }
        int sdkVersion = service.getIntExtra("sdk_version", 0);
        if (sdkVersion < 1) {
            return null;
        }
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                scanServices();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                if (validPackages != null && validPackages.size() > 0) {
                    for (int i = 0; i < validPackages.size(); i++) {
                    }
                }
                // Assigns the list object itself, so later additions and removals in this scanner
                // show through AccountStore.broadcastActions.
                AccountStore.broadcastActions = validPackages;
            }
        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
        return authBinder;
    }

    public final void handlePackageEvent(int action, String pkg) {
        // Action 3 removes pkg from the store and from the valid list; all other actions are
        // ignored.
        if (action == 3) {
            accountStore.removePackage(pkg);
            validPackages.remove(pkg);
        }
    }

    public final void registerServices() {
        ServiceFileUtils.initInuseFlagFile(context);
        accountStore = new AccountStore(context);
        // The binder is built over the same store instance that handlePackageEvent later changes.
        authBinder = new AccountServiceBinder(context, accountStore);

        pmReceiver.registerReceiver(context);
    }

    public final void unregisterServices() {
        pmReceiver.unregisterReceiver(context);

        // Runs after the receiver stops delivering events, saving the binder's authorizations.
        authBinder.close();
    }

    /**
     * Synchronized so two scans cannot both pass the indexOf check and add the same package twice.
     * Any exception ends the scan quietly and keeps the packages found so far.
     */
    public final synchronized void scanServices() {
        try {
            Intent intent = new Intent("com.qihoo360.accounts.action.START_SERVICE");
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolves = BinderUtils.queryIntentServices(pm,
                    intent, PackageManager.GET_META_DATA);
            for (ResolveInfo resolve : resolves) {
                ServiceInfo service = resolve.serviceInfo;
                // Packages already collected are skipped, so a repeated scan checks only newly
                // seen services.
                if (validPackages.indexOf(service.packageName) >= 0) {
                    continue;
                }
                checkService(pm, resolve, service.packageName);
            }
        } catch (Throwable e) {
        }
    }

    public final boolean isValidPackage(String pkg) {
        SignatureVerifier v = new SignatureVerifier(pkg);
        if (!v.verify(context)) {
            return false;
        }
        SignInfo info = v.getInfo();
        // The package is valid only when verification passes and the resulting SignInfo carries
        // flag one.
        return info.isFlagOne();
    }

    public void checkService(PackageManager pm, ResolveInfo resolve, String pkg) {
        String verDesc = null;
        try {
            verDesc = resolve.serviceInfo.metaData.getString("com.qihoo360.accounts.service.VERSION");
        } catch (Throwable e) {
        }
        // A service without the version metadata string is skipped.
        if (TextUtils.isEmpty(verDesc)) {
            return;
        }
        // If the package or stop-flag lookup throws, the stop check is skipped and the signature
        // check still runs.
        try {
            BinderUtils.getPackageInfo(pm, pkg, 0);
            File stopFile = ServiceFileUtils.getStopFlagFile(context, resolve);
            // service disabled
            if (stopFile != null && stopFile.exists()) {
                return;
            }
        } catch (Throwable e) {
        }
        if (isValidPackage(pkg)) {
            validPackages.add(pkg);
        }
    }
}

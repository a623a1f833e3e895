package com.qihoo360.accounts.sso.svc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.account.service.PackageAuthScanner;

/**
 * The app's own account service, which AccountAuthClient binds when no other app serves one: the
 * scanner keeps the account store and hands out its AccountServiceBinder.
 */
public class AccountService extends Service {

    public PackageAuthScanner scanner;

    @Override
    public void onCreate() {
        super.onCreate();
        scanner = new PackageAuthScanner(this);
        scanner.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return scanner.onBind(intent);
    }

    @Override
    public void onDestroy() {
        scanner.stop();
        super.onDestroy();
    }
}

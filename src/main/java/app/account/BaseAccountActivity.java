/*
 * Base screen for the account page flow. It plugs account-specific header, message,
 * secondary-message and choice-list view classes, plus a DefaultPageNavigator, into the
 * PageFlowActivity host. On creation it keeps the launch extras, installs a nested request-params
 * bundle from them, and locks portrait orientation where allowed. Each resume hides the soft
 * keyboard, and pausing after a resume can broadcast a local pause event.
 */
package app.account;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import account.ui.KeyboardUtils;

import account.ui3.BundleParams;

import app.host.DefaultPageNavigator;
import app.host.PageFlowActivity;
import app.host.PageNavigator;

import app.res.ChoiceListView;
import app.res.HeaderView;
import app.res.MessageView;

import app.views.AccountChoiceListView;
import app.views.AccountHeaderView;
import app.views.AccountMessageView;
import app.views.AccountSecondaryMessageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseAccountActivity extends PageFlowActivity {
    /**
     * Launch intent extras captured in onCreate; null when the intent carried none.
     */
    public Bundle bundle;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        this.bundle = extras;
        if (extras != null) {
            // getBundle yields null when the key is absent, and that null is still passed on to
            // installBundleParams.
            BundleParams.installBundleParams(extras.getBundle("qihoo_account_custome_request_params"));
        }
        try {
            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
            int sdkInt = Build.VERSION.SDK_INT;
            // Portrait is skipped only on Android 8.0 and 8.1 when the app targets 8.1 or later.
            // Any exception from these calls is swallowed, so creation continues.
            if ((sdkInt != Build.VERSION_CODES.O && sdkInt != Build.VERSION_CODES.O_MR1) || targetSdkVersion < Build.VERSION_CODES.O_MR1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onPause() {
        // Sent before super.onPause, and only when both inherited flags are set;
        // LocalBroadcastManager delivers it only within this process.
        if (antiHijackEnabled && resumed) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("qihoo_account_password_pause"));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super on every resume, so the keyboard is closed each time the screen returns
        // to the foreground.
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public Class<? extends HeaderView> getHeaderClass() {
        return AccountHeaderView.class;
    }

    @Override
    public Class<? extends MessageView> getMessageClass() {
        return AccountMessageView.class;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public PageNavigator createJumper() {
        // Builds a new navigator bound to this activity on each call.
        return new DefaultPageNavigator(this);
    }

    @Override
    public Class<? extends ChoiceListView> getChoiceListClass() {
        return AccountChoiceListView.class;
    }

    @Override
    public Class<? extends MessageView> getSecondaryMessageClass() {
        return AccountSecondaryMessageView.class;
    }
}

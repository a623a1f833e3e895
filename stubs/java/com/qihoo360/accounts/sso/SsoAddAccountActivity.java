/* Stand-in for the closed 360 accounts SSO module (not served by any registry). The SSO host that
 * shares a sign-in between apps is not rebuilt: this activity hands the flow, with its extras and
 * its result, to the app's own account host. */
package com.qihoo360.accounts.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in: opens the plain account host with the same extras; the host's result goes straight to
 * the caller.
 */
public class SsoAddAccountActivity extends Activity {
    /** Read by callers to check that the SSO module is present. */
    public static int presenceMarker = 1;

    /** The account host this stand-in hands the flow to. */
    protected String hostClassName() {
        return "com.qihoo360.accounts.ui.a.AddAccountActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClassName(this, hostClassName());
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}

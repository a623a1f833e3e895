/* Stand-in for the closed 360 accounts SSO module (not served by any registry); see
 * SsoAddAccountActivity. */
package com.qihoo360.accounts.sso;

/**
 * Stand-in: the full-screen form, handing the flow to the full-screen account host.
 */
public class FullScreenSsoAddAccountActivity extends SsoAddAccountActivity {
    /** Read by callers to check that the SSO module is present. */
    public static int presenceMarker = 1;
    public static int loadCheck = 1;

    @Override
    protected String hostClassName() {
        return "com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity";
    }
}

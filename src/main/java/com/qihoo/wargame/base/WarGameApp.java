package com.qihoo.wargame.base;

import app.ui.BaseApplication;
import app.view.ResultCallback;

/**
 * The Application named in the manifest. Start-up work that needs no privacy consent runs in
 * onCreate; work that needs it runs from privacyCallback, which MainActivity calls once the user
 * agrees.
 */
public class WarGameApp extends BaseApplication {

    /**
     * Called by MainActivity with TRUE after the privacy terms are agreed.
     */
    public static ResultCallback<Boolean> privacyCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        privacyCallback = new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean agreed) {
                if (Boolean.TRUE.equals(agreed)) {
                    onPrivacyAgreed();
                }
            }
        };
    }

    /**
     * Starts what may only run after the privacy terms are agreed.
     */
    public void onPrivacyAgreed() {
    }
}

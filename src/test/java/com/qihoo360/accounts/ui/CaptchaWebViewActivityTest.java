/*
 * Builds the captcha activity from an intent carrying the extras, reads through Robolectric's
 * shadow which page its web view loaded, then taps the close button and checks that the activity
 * finishes with a cancelled result.
 */
package com.qihoo360.accounts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.host.ButtonAction;

/**
 * The web (slide) captcha page, opened with the extras SmsPhonePresenter.openCaptchaWebView puts in.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaWebViewActivityTest {

    @Test
    public void loadsTheCaptchaPageAndCloseCancels() {
        Intent intent = new Intent();
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", "q");
        intent.putExtra("T", "t");
        intent.putExtra("qid", "1");
        // setup() runs the activity through create, start and resume, so the web view has already
        // been given its page by the time the next lines read it.
        ActivityController<CaptchaWebViewActivity> controller =
                Robolectric.buildActivity(CaptchaWebViewActivity.class, intent).setup();
        CaptchaWebViewActivity activity = controller.get();

        WebView webView = activity.findViewById(ButtonAction.webViewId);
        assertEquals("file:///android_asset/captha.html", shadowOf(webView).getLastLoadedUrl());

        // The close button finishes the page, and the last assertion shows that it also leaves
        // RESULT_CANCELED as the result for the caller.
        activity.findViewById(ButtonAction.closeButtonId).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

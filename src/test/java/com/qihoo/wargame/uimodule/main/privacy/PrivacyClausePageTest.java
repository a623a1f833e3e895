/*
 * Builds PrivacyClauseWebViewActivity directly with the url and title extras it reads. It checks
 * that the web view was given that url unchanged, fragment included, that the title view shows the
 * title, and that the back button finishes the page.
 */
package com.qihoo.wargame.uimodule.main.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.wg.wows.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 2: the privacy dialog's policy link opens the policy page on the given address. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyClausePageTest {

    @Test
    public void showsThePolicyAddressAndTitle_andBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyClauseWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/policy.html#/privacy")
                .putExtra("title", "隐私政策");
        PrivacyClauseWebViewActivity page = Robolectric.buildActivity(PrivacyClauseWebViewActivity.class, intent)
                .setup().get();

        WebView web = page.findViewById(R.id.base_simple_web_view);
        // getLastLoadedUrl reports the last url handed to the WebView, and Robolectric does no
        // network loading, so the loopback address never has to answer.
        assertEquals("http://127.0.0.1/policy.html#/privacy", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
    }
}

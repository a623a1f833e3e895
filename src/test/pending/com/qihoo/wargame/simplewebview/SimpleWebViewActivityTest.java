package com.qihoo.wargame.simplewebview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.qihoo.wg.wows.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 81: an in-app web page loads its address and answers the page's calls on the JS bridge
 * "wargame" (here setTitle, which titles the page).
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    @Test
    public void loadsThePageAndTheBridgeTitlesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/h5/news/article?id=101");
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.base_simple_web_view);
        assertEquals("http://127.0.0.1/h5/news/article?id=101", Shadows.shadowOf(web).getLastLoadedUrl());

        JavaScriptInject bridge = (JavaScriptInject) Shadows.shadowOf(web).getJavascriptInterface("wargame");
        bridge.setTitle("新版本更新说明");
        ShadowLooper.idleMainLooper();

        assertEquals("新版本更新说明", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
    }
}

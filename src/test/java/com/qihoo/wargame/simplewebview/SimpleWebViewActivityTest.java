/*
 * Checks the web page the router opens. The first test checks the page's address, then calls the
 * "wargame" bridge's setTitle and httpRequest and waits for the reply, which comes back as a
 * loaded javascript: URL. The second test serves an in-memory zip and asks the bridge to download
 * it into a target folder, then checks the unpacked file. The third test starts the page with no
 * address and expects nothing loaded.
 */
package com.qihoo.wargame.simplewebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import app.router.AppRouter;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 81: a web page the router opens loads its address, and the page's calls on the JS bridge
 * "wargame" are answered: setTitle titles the screen, httpRequest fetches from the app's server
 * and hands the reply back to the page, downloadFile fetches a package and unpacks it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    @Test
    public void theRoutersPageLoadsAndItsBridgeAnswers() throws Exception {
        String base = StubServer.start().baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openWebLink(app, base + "h5/news/article?id=101");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        SimpleWebViewActivity page = (SimpleWebViewActivity) Robolectric
                .buildActivity(SimpleBaseWebView.class, intent).setup().get();
        ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(R.id.base_simple_web_view));
        // The page appends its own query parameters after the existing id=101, hence the "&".
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(base + "h5/news/article?id=101&"));

        JavaScriptInject bridge = (JavaScriptInject) web.getJavascriptInterface("wargame");
        bridge.setTitle("冬季赛程");
        // The JSON gives the method, the address, the query string and the callback name that the
        // reply must carry.
        bridge.httpRequest("{\"method\":\"get\",\"url\":\"" + base + "search/ship\",\"urlParam\":\"name=大和\",\"callback\":\"cb\"}");
        // Polls up to 50 times: each sleep lets the background fetch finish, and idling runs the
        // posted load of the reply URL.
        for (int i = 0; i < 50 && !web.getLastLoadedUrl().contains("httpResult"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("冬季赛程", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        String answer = web.getLastLoadedUrl();
        // The reply is passed to window.wargameCallback, names callback "cb" and includes the
        // searched name from the server's answer.
        assertTrue(answer, answer.startsWith("javascript:window.wargameCallback") && answer.contains("\"callback\":\"cb\"")
                && answer.contains("大和"));
    }

    @Test
    public void aDownloadedPackageUnpacksUnderItsEntriesNames() throws Exception {
        StubServer server = StubServer.start();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream at the end of the try writes the zip's central directory, so
        // the bytes served below are a complete archive with one entry under a non-ASCII folder.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("活动/首页.html"));
            out.write("冬季赛".getBytes(StandardCharsets.UTF_8));
        }
        server.on("files/pack.zip", r -> new StubResponse(200, "application/zip", zip.toByteArray()));
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openWebLink(app, server.baseUrl() + "h5/news/article?id=101");
        SimpleWebViewActivity page = (SimpleWebViewActivity) Robolectric
                .buildActivity(SimpleBaseWebView.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(R.id.base_simple_web_view));
        ((JavaScriptInject) web.getJavascriptInterface("wargame"))
                .downloadFile("{\"url\":\"" + server.baseUrl() + "files/pack.zip\",\"targetDir\":\"offline\"}");
        // Stops waiting when status 3 or 4 shows up in the last loaded URL. The assertion accepts
        // only 4, and its failure message shows the URL.
        for (int i = 0; i < 50 && !web.getLastLoadedUrl().matches(".*\"status\":[34].*"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"status\":4"));
        // The entry keeps its own folder path under the cache directory's targetDir.
        assertTrue(new File(page.getCacheDir(), "offline/活动/首页.html").isFile());
    }

    @Test
    public void aPageStartedWithoutAnAddressOpensWithNothingLoaded() {
        // A bare Intent has no address extra, so the web view's last loaded URL stays null.
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleBaseWebView.class, new Intent()).setup().get();
        assertNull(Shadows.shadowOf((WebView) page.findViewById(R.id.base_simple_web_view)).getLastLoadedUrl());
    }
}

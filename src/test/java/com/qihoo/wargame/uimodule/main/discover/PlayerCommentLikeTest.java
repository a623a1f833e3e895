package com.qihoo.wargame.uimodule.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.prefs.AppSettings;
import app.session.SignedIn;

import com.qihoo.wargame.uimodule.main.DiscoverFeedTest;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 32's rule for player comments: a signed-in captain's like on a feed comment shows at once
 * and is sent to the server for that comment; taking it back (已赞) sends the take-back, so the
 * stored count goes back where it began.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCommentLikeTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void signedInLikeOfAFeedCommentReachesTheServerAndTakingItBackRestoresTheCount() throws Exception {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertTrue(DiscoverFeedTest.waitForText(main.getWindow().getDecorView(), "蒙大拿"));
        SignedIn.as("10001");
        View comment = DiscoverFeedTest.feedView(main.findViewById(R.id.recycler_view), "这条船的主炮很稳");
        assertNotNull(comment);
        String before = String.valueOf(server.store().find("comment", "_id", "c1").get("agree_count"));
        View row = (View) comment.getParent();
        ((TextView) row.findViewById(R.id.tv_like)).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("已赞", ((TextView) row.findViewById(R.id.tv_like)).getText().toString());
        StubRequest like = null;
        for (int i = 0; i < 100 && (like == null || !"c1".equals(like.param("commId"))); i++) {
            Thread.sleep(20);
            like = server.store().lastRequest("comment/like"); // earlier tests' likes are stored too
        }
        assertNotNull(like);
        assertEquals("c1", like.param("commId"));
        assertEquals("1", like.param("type"));
        waitForCount(String.valueOf(Integer.parseInt(before) + 1));

        row = (View) DiscoverFeedTest.feedView(main.findViewById(R.id.recycler_view), "这条船的主炮很稳").getParent();
        ((TextView) row.findViewById(R.id.tv_like)).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("点赞", ((TextView) row.findViewById(R.id.tv_like)).getText().toString());
        waitForCount(before);
    }

    /** Lets the page run until the server's count of c1's likes is count, for at most five seconds. */
    private static void waitForCount(String count) throws InterruptedException {
        for (int i = 0; i < 250 && !count.equals(server.store().find("comment", "_id", "c1").get("agree_count")); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(count, server.store().find("comment", "_id", "c1").get("agree_count"));
    }
}

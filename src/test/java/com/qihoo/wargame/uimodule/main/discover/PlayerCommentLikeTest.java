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
 * and is sent to the server for that comment.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCommentLikeTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void signedInLikeOfAFeedCommentReachesTheServer() throws Exception {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertTrue(DiscoverFeedTest.waitForText(main.getWindow().getDecorView(), "蒙大拿"));
        SignedIn.as("10001");
        View comment = DiscoverFeedTest.feedView(main.findViewById(R.id.recycler_view), "这条船的主炮很稳");
        assertNotNull(comment);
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
    }
}

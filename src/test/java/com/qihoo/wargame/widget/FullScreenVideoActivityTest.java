/*
 * Starts the main screen with the privacy terms agreed, waits for the Discover feed to load, finds
 * the video row by its title and taps its full-screen button. The intent that button starts must
 * name FullScreenVideoActivity. The activity built from it must hold the stub server's video
 * address, the row's title and the Jzvd player's full-screen mode.
 */
package com.qihoo.wargame.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;

import cn.jzvd.Jzvd;

import com.qihoo.wargame.uimodule.main.DiscoverFeedTest;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.videoplayer.GameVideoView;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job 36: the full-screen button of a video news row in the Discover feed opens
 * FullScreenVideoActivity, which sets its player up full screen on the video's address and title
 * (the video engine itself is a stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void videoRowOpensTheVideoFullScreen() throws Exception {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The feed counts as loaded once a known text shows in the window.
        assertTrue(DiscoverFeedTest.waitForText(main.getWindow().getDecorView(), "蒙大拿"));
        TextView title = DiscoverFeedTest.feedView(main.findViewById(R.id.recycler_view), "版本前瞻视频");
        assertNotNull(title);
        // The video view is found under the title's parent, as a sibling of the title.
        GameVideoView row = ((View) title.getParent()).findViewById(R.id.video_view2);
        // Every intent started so far is drained first, so the intent read after the click is the
        // one the button started.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the splash the main screen starts
        }
        row.fullscreenButton.performClick();

        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), opened.getComponent().getClassName());
        FullScreenVideoActivity video = Robolectric.buildActivity(FullScreenVideoActivity.class, opened).setup().get();
        // The address is the server's base url plus media/preview.mp4.
        assertEquals(server.baseUrl() + "media/preview.mp4", video.videoView.jzDataSource.getCurrentUrl().toString());
        assertEquals("版本前瞻视频", video.videoView.titleTextView.getText().toString());
        assertEquals(Jzvd.SCREEN_FULLSCREEN, video.videoView.screen);
    }
}

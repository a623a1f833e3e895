package com.qihoo.wargame.uimodule.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import ads.GameAdsDialog;
import app.prefs.AppSettings;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 4: a first start opens the splash above the main screen with the start-up config's splash
 * video ad (the stand-in's data: a 3-second countdown, a tap jumps to its page); then the config's
 * popup ad is loaded from the server, shown over the main screen, and tapping it makes its jump.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpAdsTest {

    private final StubServer server = StubServer.start();

    @Test
    public void theConfigsSplashAdPlaysAndJumpsThenItsPopupAdShowsAndJumps() throws Exception {
        String base = server.baseUrl();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setPrivacyAgree(true);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent splashIntent = next(app, PlayEmptyControlActivity2.class.getName());
        assertEquals(base + "media/splash_ad.mp4", splashIntent.getStringExtra("video_url"));
        PlayEmptyControlActivity2 splash = Robolectric.buildActivity(PlayEmptyControlActivity2.class, splashIntent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        // The skip countdown starts once the player has prepared the video, from the ad's time_count;
        // the player closes the asset's file descriptor, which this JVM allows only with --add-opens java.base/java.io.
        assertEquals("跳过 3", ((TextView) splash.findViewById(R.id.skip_btn)).getText().toString());
        splash.binding.videoView.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(base + "h5/ads/splash", next(app, SimpleBaseWebView.class.getName()).getStringExtra("url"));

        Dialog ad = null;
        for (int i = 0; i < 50 && !(ad instanceof GameAdsDialog); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ad = ShadowDialog.getLatestDialog();
        }
        assertTrue(ad instanceof GameAdsDialog && ad.isShowing());
        assertEquals("winter", AppSettings.getPopShowAds());
        ad.findViewById(R.id.game_ads_img).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isShowing());
        assertEquals(base + "h5/ads/winter", next(app, SimpleBaseWebView.class.getName()).getStringExtra("url"));
    }

    @Test
    public void aTwoSecondSplashAdStaysOpenWhenItFirstShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayEmptyControlActivity2.class)
                .putExtra("time_count", "2");
        PlayEmptyControlActivity2 splash = Robolectric.buildActivity(PlayEmptyControlActivity2.class, intent).setup().get();
        assertFalse(splash.isFinishing());
    }

    /** The next started screen of class name, waiting (up to 10 s, as Screens.waitUntil) for the start-up work to start it. */
    private static Intent next(Application app, String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent != null && name.equals(intent.getComponent().getClassName())) return intent;
            if (intent == null) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        }
        throw new AssertionError("not started: " + name);
    }
}

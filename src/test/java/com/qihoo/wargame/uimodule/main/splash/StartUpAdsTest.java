package com.qihoo.wargame.uimodule.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import ads.GameAdsDialog;
import app.prefs.AppSettings;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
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
 * Job 4: at start the splash opens above the main screen with the bundled video; the start-up
 * popup ad that the server's config names is loaded
 * from the server, shown over the main screen, and tapping it makes its jump.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpAdsTest {

    private final StubServer server = StubServer.start();

    @After
    public void restore() {
        server.off("app/sysconfig").off("ads/pop.png");
    }

    @Test
    public void splashCountsDownAndClosesThenTheServersPopupAdShowsAndJumps() throws Exception {
        String base = server.baseUrl();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        server.on("ads/pop.png", r -> new StubResponse(200, "image/png", png.toByteArray()));
        String config = new String(Files.readAllBytes(Paths.get("stubs/data/app/sysconfig.json")), StandardCharsets.UTF_8)
                .replace("\"start_adv\": {\"id\": \"\", \"image\": \"\", \"jump_type\": \"\", \"jump_data\": \"\"}",
                        "\"start_adv\": {\"id\": \"winter\", \"image\": \"" + base + "ads/pop.png\", \"jump_type\": \"weblink\", "
                                + "\"jump_data\": \"" + base + "h5/ads/winter\"}");
        server.on("app/sysconfig", r -> config);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setPrivacyAgree(true);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent splashIntent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PlayEmptyControlActivity2.class.getName(), splashIntent.getComponent().getClassName());
        PlayEmptyControlActivity2 splash = Robolectric.buildActivity(PlayEmptyControlActivity2.class, splashIntent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        // The skip countdown starts once the player has prepared the video; the player closes the
        // asset's file descriptor, which this JVM allows only with --add-opens java.base/java.io.
        assertEquals(android.view.View.VISIBLE, splash.findViewById(R.id.skip_btn).getVisibility());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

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
        Intent next;
        do {
            next = Shadows.shadowOf(app).getNextStartedActivity();
        } while (!SimpleBaseWebView.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(base + "h5/ads/winter", next.getStringExtra("url"));
    }
}

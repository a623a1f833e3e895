package com.qihoo.wargame.sysinit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.prefs.AppSettings;
import app.livedata.StickyEventRegistry;
import app.router.AppRouter;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.me.setting.AboutWotBoxActivity;
import com.qihoo.wargame.uimodule.search.SearchActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.nio.charset.StandardCharsets;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 3: the start-up config the server sends at start decides which bottom tabs show (the
 * stand-in's lists the four the program has), which hot words the ship search offers, and whether
 * every page is gray.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpConfigTest {

    private final StubServer server = StubServer.start();

    @After
    public void restore() {
        server.off("app/sysconfig");
        StickyEventRegistry.events.remove("ACTION_ACTIVITY_GRAY");
    }

    /** The config as the server serves it (its addresses on the server: the app keeps it for later screens). */
    private String served() throws Exception {
        return new String(new URL(server.baseUrl() + "app/sysconfig").openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theServersConfigHidesATabAndNamesTheSearchHotWords() throws Exception {
        String config = served()
                .replace("\"hot_ship_android\": \"蒙大拿,大和,岛风\"", "\"hot_ship_android\": \"大和,高速战列\"")
                .replace("{\"isShow\": \"1\", \"plan\": \"2\", \"text\": \"社区\"", "{\"isShow\": \"0\", \"plan\": \"2\", \"text\": \"社区\"");
        MainActivity main = start(config);
        assertEquals(View.GONE, main.findViewById(R.id.tab_second).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_fourth).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_fifth).getVisibility()); // no fifth page, no fifth tab

        AppRouter.handleSchemeUri(main, "wows://client/search?type=4");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!SearchActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(true, shows(search.getWindow().getDecorView(), "高速战列"));
    }

    @Test
    public void theGrayStyleGraysTheMainScreenAndEachPageOpenedLater() throws Exception {
        MainActivity main = start(served()
                .replace("\"gray_style\": \"0\"", "\"gray_style\": \"1\""));
        assertGray(main);
        assertGray(Robolectric.buildActivity(AboutWotBoxActivity.class).setup().get());
    }

    private static void assertGray(Activity page) {
        View decor = page.getWindow().getDecorView();
        assertEquals(View.LAYER_TYPE_HARDWARE, decor.getLayerType());
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        ColorMatrix drawn = new ColorMatrix();
        ((ColorMatrixColorFilter) ReflectionHelpers.<Paint>getField(decor, "mLayerPaint").getColorFilter()).getColorMatrix(drawn);
        assertArrayEquals(gray.getArray(), drawn.getArray(), 0f);
    }

    /** Starts the main screen with config as the server's start-up config and waits for its run to end. */
    private MainActivity start(String config) throws InterruptedException {
        server.on("app/sysconfig", r -> config);
        // an earlier test's start-up run may still be going: this start's run would be skipped, and
        // the earlier run's config would replace this one
        for (int i = 0; i < 100 && ReflectionHelpers.<Boolean>getStaticField(MainStartInitThread.class, "_s_InInit"); i++) {
            Thread.sleep(50);
        }
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tabs start hidden in the layout, so wait for this start's run (config fetch included) to end
        for (int i = 0; i < 30 && ReflectionHelpers.<Boolean>getStaticField(MainStartInitThread.class, "_s_InInit"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}

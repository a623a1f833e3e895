/*
 * Checks a cold start. With the privacy terms agreed before MainActivity is built, setup and one
 * idle of the main looper must leave four bottom tabs with their labels and a visible
 * MainFirstFragment.
 */
package com.qihoo.wargame.uimodule.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.prefs.AppSettings;

import com.qihoo.wargame.uimodule.main.discover.MainFirstFragment;
import com.qihoo.wg.wows.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 1: a cold start with the privacy terms agreed opens the main screen with its bottom tabs,
 * the Discover tab selected; job 2's agreement is what lets it build them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @BeforeClass
    public static void startServer() {
        com.qihoo.wg.wows.stub.StubServer.start();
    }

    @Test
    public void coldStartShowsTheBottomTabsWithDiscoverSelected() {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so fragment transactions committed during setup are applied before the
        // tabs and fragments are read.
        ShadowLooper.idleMainLooper();

        assertEquals("发现", ((TextView) main.findViewById(R.id.tab_first).findViewById(R.id.tab_text)).getText().toString());
        assertEquals("社区", ((TextView) main.findViewById(R.id.tab_second).findViewById(R.id.tab_text)).getText().toString());
        assertEquals("百科", ((TextView) main.findViewById(R.id.tab_third).findViewById(R.id.tab_text)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tab_fourth).findViewById(R.id.tab_text)).getText().toString());
        // Any fragment in the manager may match, but isVisible also needs it added, its view
        // attached and not hidden, so a hidden Discover fragment fails this check.
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MainFirstFragment && f.isVisible()));
    }
}

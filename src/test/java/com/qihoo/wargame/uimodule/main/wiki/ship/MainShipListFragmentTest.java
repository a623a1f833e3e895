/*
 * Opens MainActivity with privacy already agreed, switches to the third tab and waits for the ship
 * list from the StubServer. It then opens WikiChooseActivity from the filter button, picks a type
 * and confirms. It checks that the list on the main screen was narrowed. waitForText and collect
 * count only shown TextViews, so rows on hidden views do not count, and find climbs from a label
 * to the view that takes the click.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.AppSettings;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.wiki.WikiChooseActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import sieve.SieveUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 47: the main screen's wiki tab lists the ships of the stand-in server's game data; the
 * filter panel narrows the list to the chosen type.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShipListFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void listsTheShipsAndFiltersThemByType() {
        // With agreement stored, the privacy dialog is skipped and the bottom tabs are built.
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The third bottom tab holds the ship list.
        main.findViewById(R.id.tab_third).performClick();

        // Waits for a ship that only the full list shows; it disappears after filtering.
        List<String> texts = waitForText(main, "蒙大拿", true);
        assertTrue(texts.toString(), texts.contains("得梅因"));

        // The filter's choices come with their own answer (SINGLE_CHOOSE_CONFIG_URL); the page closes without them.
        Screens.waitUntil(() -> SieveUtils.getSecondaryUrl() != null, "no filter choices");
        // Once the filter choices are loaded, the button starts WikiChooseActivity, and its intent
        // is taken from the main activity's shadow.
        main.findViewById(R.id.wiki_setting_win).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WikiChooseActivity.class.getName(), intent.getComponent().getClassName());
        WikiChooseActivity choose = Robolectric.buildActivity(WikiChooseActivity.class, intent).setup().visible().get();
        Screens.waitForText(choose, "驱逐舰"); // the types show once the page has loaded them
        // find returns the clickable row, not the label, so the row's own click handler runs.
        find(choose.getWindow().getDecorView(), "驱逐舰").performClick();
        ShadowLooper.idleMainLooper();
        choose.findViewById(R.id.wiki_choose_ok).performClick();
        ShadowLooper.idleMainLooper();

        // Waits for that ship to disappear, which shows the filter took effect.
        texts = waitForText(main, "蒙大拿", false);
        assertTrue(texts.toString(), texts.contains("基林"));
        assertTrue(texts.toString(), texts.contains("岛风"));
        assertFalse(texts.toString(), texts.contains("得梅因"));
    }

    /** Runs the looper until text is shown (or gone), bounded; returns the shown texts. */
    private static List<String> waitForText(Activity activity, String text, boolean shown) {
        // The do-while makes at least one pass, so texts is filled even when the condition already
        // holds.
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        do {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        } while (texts.contains(text) != shown && System.currentTimeMillis() < end);
        // On timeout this fails and prints the texts last seen.
        assertEquals(texts.toString(), shown, texts.contains(text));
        return texts;
    }

    /** The clickable view (a list row) that shows text. */
    private static View find(View v, String text) {
        // isShown skips labels on hidden views, so a match is always on screen.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        // Only shown labels count, so a list hidden by a tab switch does not match.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

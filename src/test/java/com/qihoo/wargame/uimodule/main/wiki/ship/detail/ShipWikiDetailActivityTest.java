/*
 * Opens ShipWikiDetailActivity through AppRouter for known and unknown ship ids and polls the
 * shown texts until the server's data appears. It checks the header, the share and 3D buttons, the
 * tab order with comments first, the basic parameters, the power chart and the comments summary.
 * For an unknown id it checks the no-data text, that share is hidden and that the pager is empty.
 * waitForText and collect are package-level and also used by ShipContrastTest.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.widget.chart.ShipCustomRadarChart;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.router.AppRouter;

/**
 * Job 48: a ship's wiki page, opened by the app's router, shows the ship from the stand-in
 * server's game data: its header with the 3D button, its tabs (the comments first), the parameters
 * of the basic tab and the power chart of the next.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipWikiDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        // Each test reaches the server only through the app, so the handle is not kept.
        StubServer.start();
    }

    @Test
    public void showsTheShipsHeaderTabsAndParameters() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openShipWikiDetail(app, "3002");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Proves the router targets this screen before it is built from the intent.
        assertEquals(ShipWikiDetailActivity.class.getName(), intent.getComponent().getClassName());
        ShipWikiDetailActivity activity = Robolectric.buildActivity(ShipWikiDetailActivity.class, intent).setup().visible().get();

        // The parameter label shows only once the ship data has loaded, so the other checks can
        // run without waiting.
        List<String> texts = waitForText(activity, "生命值");
        assertTrue(texts.toString(), texts.contains("蒙大拿"));
        assertTrue(texts.toString(), texts.contains("基础参数"));
        assertTrue(texts.toString(), texts.contains("火力"));
        // The ship's hit points, from the basic tab.
        assertTrue(texts.toString(), texts.contains("102300"));
        // Visible for a known ship; the unknown-ship test expects GONE.
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tank_wiki_detail_ar).getVisibility());

        // The power tab (after the comments and the basic tab) draws its parameters as a radar
        // chart, one spoke each.
        activity.viewPager.setCurrentItem(2);
        // Lets the pager create and lay out the third page before it is searched.
        ShadowLooper.idleMainLooper();
        // Searches depth-first within the third child of the pager for the first radar chart.
        ShipCustomRadarChart chart = find(activity.viewPager.getChildAt(2), ShipCustomRadarChart.class);
        assertEquals(3, chart.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void everyShipHasItsTabsAndACommentsTabWithTheAiSummary() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openShipWikiDetail(app, "3004");
        ShipWikiDetailActivity activity = Robolectric.buildActivity(ShipWikiDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();

        // 98400 is the value the equivalent-ship test also lists for this ship, so it shows that
        // the data has loaded.
        List<String> texts = waitForText(activity, "98400");
        assertTrue(texts.toString(), texts.contains("舰评"));
        // The comments tab is item 0 and is selected when the page opens.
        assertEquals(0, activity.viewPager.getCurrentItem());
        // The summary can arrive later than the parameters, so it is waited for separately.
        waitForText(activity, "大和是一艘X级战列舰。玩家评论1条，最受认同的一条说：这条船的主炮很稳");
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first; returns the first match, or null when the subtree has none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aShipTheServerDoesNotKnowShowsNoDataAndNoShare() {
        Application app = RuntimeEnvironment.getApplication();
        // An id the server has no data for.
        AppRouter.openShipWikiDetail(app, "9999");
        ShipWikiDetailActivity activity = Robolectric.buildActivity(ShipWikiDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();

        waitForText(activity, "暂无数据");
        assertEquals(View.GONE, activity.shareButton.getVisibility());
        // No tabs are added when there is no data.
        assertEquals(0, activity.viewPager.getChildCount());
    }

    static List<String> waitForText(android.app.Activity activity, String text) {
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10 s of wall time, draining the looper and sleeping 20 ms each pass.
        while (!texts.contains(text) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        // Fails with the texts last seen when the text never showed.
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    static void collect(View v, List<String> out) {
        // Only shown labels count, so text on hidden tabs is ignored.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

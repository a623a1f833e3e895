/*
 * Follows the ship search link through the router. The started intent must name SearchActivity
 * with the search type ship. After part of a name is typed into the activity built from that
 * intent, its window must show the full ship name, which DiscoverFeedTest.waitForText polls for.
 */
package com.qihoo.wargame.uimodule.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.qihoo.wargame.uimodule.main.DiscoverFeedTest;
import com.qihoo.wg.wows.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Job 74: the route wows://client/search?type=4 opens the ship search, and typing part of a name
 * lists the ships of the stand-in server whose name holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() {
        com.qihoo.wg.wows.stub.StubServer.start();
    }

    @Test
    public void typingPartOfAShipNameListsTheMatchingShips() throws Exception {
        // type=4 in the link becomes the search type ship in the intent extra.
        app.router.AppRouter.handleSchemeUri(RuntimeEnvironment.getApplication(), "wows://client/search?type=4");
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ship", opened.getStringExtra("search_type"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().visible().get();
        ((EditText) search.findViewById(R.id.search_t_text)).setText("蒙大");

        // Typing alone starts the search; no submit is pressed before the matching row is
        // expected.
        assertTrue(DiscoverFeedTest.waitForText(search.getWindow().getDecorView(), "蒙大拿"));
    }
}

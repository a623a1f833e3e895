/*
 * Checks the community search screen against threads and players held by the test server. Each
 * test opens the screen through the app's scheme router, types words into the search box, and then
 * repeatedly idles the main looper and sleeps until the expected text shows up in the view tree or
 * ten seconds pass. thread() seeds the server's store before a search, search() opens and fills
 * the screen, and the recursive finders read the views it displays. The last test follows a found
 * thread's row into the web page it starts and checks the address that page loads.
 */
package com.qihoo.wargame.uimodule.main.community.search.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;
import app.upload.ApiConfig;

import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchAllFragment;
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchUserFragment;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 44: searching the community. The search screen of wows://client/search?type=1 lists, under
 * "all", the threads of the server whose title holds the words typed, and the players whose
 * nickname holds them; words that find no post leave none of the last search's there. Job 39: a
 * thread found opens its post page, the community server's web page for that thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunitySearchActivityTest {

    /**
     * Started once for the whole class and shared by its tests; nothing here clears its store, so
     * a thread added by one test can still be listed by a later one.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void typedWordsListTheMatchingThreads() {
        // Seeded before the screen opens, so the first query can already return it.
        thread("驱逐舰入门", "先学会放烟雾");
        CommunitySearchActivity activity = search("驱逐舰");
        assertNotNull(waitForText(activity, "驱逐舰入门"));

        // Words that find no post leave no post of the last search in "all".
        ((EditText) activity.findViewById(R.id.search_t_text)).setText("潜艇无此帖");
        // The "all" results live in a child of the fragment shown after a search; get() throws if
        // no CommunitySearchAllFragment is among its children.
        View all = activity.getAfterFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunitySearchAllFragment).findFirst().get().requireView();
        // Polls until the old title leaves the "all" view or ten seconds pass; findText skips
        // views that are not VISIBLE, so a row that is hidden also counts as gone.
        long end = System.currentTimeMillis() + 10000;
        while (findText(all, "驱逐舰入门") != null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        assertNull(findText(all, "驱逐舰入门"));
    }

    @Test
    public void aNicknameListsThePlayersWhoHaveIt() {
        CommunitySearchActivity activity = search("舰长");
        assertNotNull(waitForText(activity, "大和号舰长"));
        // No second wait is needed: the first one already let the response that lists both players
        // land.
        assertNotNull(findText(activity.getWindow().getDecorView(), "测试舰长"));
        // The users tab lists them in its own refreshable list.
        View users = activity.getAfterFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunitySearchUserFragment).findFirst().get().requireView();
        // Looks only inside the users tab's swipe_refresh, so a match shown under "all" cannot
        // satisfy this check.
        assertNotNull(findText(users.findViewById(R.id.swipe_refresh), "大和号舰长"));
    }

    @Test
    public void aFoundThreadOpensItsPostPage() {
        String id = thread("航母编队", "护航很重要");
        CommunitySearchActivity activity = search("航母");
        View row = waitForText(activity, "航母编队");
        assertNotNull(row);
        // Climbs from the title text to the view that is a direct child of the RecyclerView,
        // because that item view is the one that receives the row's click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        // The tap must start a new activity; its intent is taken from the search screen's shadow.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenSimpleWebView.class.getName(), page.getComponent().getClassName());
        FullScreenSimpleWebView web = Robolectric.buildActivity(FullScreenSimpleWebView.class, page).setup().get();
        // Lets work that the page posted during setup run before its WebView's last loaded URL is
        // read.
        ShadowLooper.idleMainLooper();
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(view).getLastLoadedUrl();
        // For a thread id of 5 the address must begin with BASE_URL +
        // "h5/community/post?threadId=5&postId=&"; the empty postId and anything after the final
        // '&' are not checked further.
        assertTrue(url, url.startsWith(ApiConfig.BASE_URL + "h5/community/post?threadId=" + id + "&postId=&"));
    }

    /**
     * Adds a thread record, copies the id the store assigned into threadId on the map that add
     * returned, and returns that id as a string for building the expected URL.
     */
    private static String thread(String title, String text) {
        Map<String, Object> thread = new LinkedHashMap<>();
        thread.put("title", title);
        thread.put("text", text);
        thread.put("content", Collections.singletonMap("text", text));
        Map<String, Object> stored = server.store().add("thread", thread);
        stored.put("threadId", stored.get("id"));
        return String.valueOf(stored.get("id"));
    }

    /**
     * Fails at once if the router resolves the search URI to any other activity. It returns right
     * after typing without waiting, so callers must poll for results.
     */
    private static CommunitySearchActivity search(String words) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.handleSchemeUri(host, "wows://client/search?type=1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommunitySearchActivity.class.getName(), intent.getComponent().getClassName());
        CommunitySearchActivity activity = Robolectric.buildActivity(CommunitySearchActivity.class, intent).setup().visible().get();
        ((EditText) activity.findViewById(R.id.search_t_text)).setText(words);
        return activity;
    }

    /**
     * Idles and sleeps before each look so that responses from the server's thread can post back
     * to the main looper; it returns null on timeout and leaves the assertion to the caller.
     */
    private static TextView waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 10000;
        TextView found = null;
        while (found == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            found = findText(activity.getWindow().getDecorView(), text);
        }
        return found;
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text, returning the
     * first hit; a subtree under a view that is GONE or INVISIBLE is skipped.
     */
    private static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Returns the first view of the given type in depth-first order, without the visibility check
     * that findText applies.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}

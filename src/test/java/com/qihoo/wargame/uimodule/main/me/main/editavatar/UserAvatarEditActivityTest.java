/*
 * Checks the avatar-edit page against a StubServer. A signed-in user taps the last preset avatar,
 * and the test waits until the server's avatar list has an entry whose avatar_url matches that
 * preset. It then reopens the page and expects the same row to be framed with the highlight color.
 * openAvatarPage routes to the page, builds it from the captured intent, waits for the avatar list
 * to fill and forces a layout so that view holders exist.
 */
package com.qihoo.wargame.uimodule.main.me.main.editavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 62: changing my avatar to one of the preset avatars; the server keeps the choice and the page frames it. */
@RunWith(RobolectricTestRunner.class)
public class UserAvatarEditActivityTest {

    /**
     * Started once for the class; its store keeps the avatar choices that the page posts.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void choosingAPresetAvatarStoresItAndFramesItOnReopening() {
        Screens.signIn();
        UserAvatarEditActivity activity = openAvatarPage();
        RecyclerView avatars = activity.findViewById(R.id.rvAvatars);
        // The default avatar is at position 0, so list index i is adapter position i + 1.
        int last = activity.avatarList.size() - 1;
        // The url is read before the click so it can be compared with what the server stored. For
        // example, with three presets last is 2, and adapter position 3 is tapped.
        String url = activity.avatarList.get(last).getUrl();
        avatars.findViewHolderForAdapterPosition(last + 1).itemView.performClick();

        Screens.waitUntil(() -> !server.store().list("avatar").isEmpty(), "no avatar stored");
        List<Map<String, Object>> stored = server.store().list("avatar");
        // Only the newest stored entry is compared, so any earlier entries in the list do not
        // matter.
        assertEquals(url, stored.get(stored.size() - 1).get("avatar_url"));
        assertTrue(url, url.endsWith("avatar/2.png"));

        // A freshly built page has to read the saved choice back and frame the same adapter
        // position, last + 1.
        RecyclerView reopened = openAvatarPage().findViewById(R.id.rvAvatars);
        assertEquals(Color.parseColor("#1677FF"),
                ((ColorDrawable) reopened.findViewHolderForAdapterPosition(last + 1).itemView.getBackground()).getColor());
    }

    private UserAvatarEditActivity openAvatarPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openAvatarEditPage(app);
        UserAvatarEditActivity activity = Robolectric.buildActivity(UserAvatarEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        // The failure message is an object whose toString runs only when the message is printed.
        // It therefore reports the avatar request and the view-model value at that moment, not at
        // the start of the wait.
        Screens.waitUntil(() -> activity.avatarList.size() > 0, new Object() {
            @Override
            public String toString() {
                return "asked: " + server.store().lastRequest("user/avatarList") + ", answer: " + activity.getViewModel().getAvatarListHolder().getValue();
            }
        });
        RecyclerView avatars = activity.findViewById(R.id.rvAvatars);
        // Without a measure and layout, the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        avatars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        avatars.layout(0, 0, 1080, 300);
        return activity;
    }
}

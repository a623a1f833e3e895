/*
 * Drives the carport screen under Robolectric against a StubServer that is started once per class.
 * openCarport routes a person deep link, builds the battle-data page from the intent the router
 * started, taps its carport control, builds the ship list from the next intent and waits until the
 * adapter holds items. One test taps the first row to reach a ship's stats and checks that a share
 * picture binds the mode title. The other test opens the filter screen, picks a nation and waits
 * for a filtered refetch. Both tests read the server's recorded requests to see what the app asked
 * for.
 */
package com.qihoo.wargame.uimodule.main.me.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bravalix.ShipDetailModel;
import app.router.AppRouter;

import com.qihoo.wargame.helper.longimage.DrawLongPicHelperView;
import com.qihoo.wargame.uimodule.main.me.detail.MyShipDetailInfoActivity;
import com.qihoo.wargame.uimodule.main.me.main.MeBattleInfoActivity;
import com.qihoo.wargame.uimodule.main.wiki.WikiChooseActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 61: a player's ships (carport), opened from the carport section of the battle data, and one
 * ship's stats.
 */
@RunWith(RobolectricTestRunner.class)
public class MyShipListActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /** The carport of player 70001, opened from the carport section of that player's battle data. */
    private static MyShipListActivity openCarport() {
        // The router is given the application context, and the intent it starts is read back from
        // the application's shadow, because Robolectric records started activities instead of
        // launching them.
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.handleSchemeUri(app, "wows://client/person?accountId=70001");
        MeBattleInfoActivity info = Robolectric.buildActivity(MeBattleInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        // Waits until the profile text is shown, so the page has bound the player's data before
        // its carport control is tapped.
        Screens.waitForText(info, "测试舰长");
        info.findViewById(R.id.tv_recommend_show_more).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        // The account id has to travel from the deep link through the battle page into the list's
        // intent.
        assertEquals("70001", intent.getStringExtra("accountId"));

        MyShipListActivity list = Robolectric.buildActivity(MyShipListActivity.class, intent).setup().visible().get();
        // The failure message is computed once, when waitUntil is called, so on a timeout it shows
        // the screen texts from the start of the wait.
        Screens.waitUntil(() -> list.adapter.getItemCount() > 0, Screens.texts(list.getWindow().getDecorView()));
        return list;
    }

    @Test
    public void carportListsTheShipsAndOpensOnesStats() {
        MyShipListActivity list = openCarport();
        assertEquals("70001", server.store().lastRequest("me/ships").param("accountId"));
        // The stub's ship data for this account yields three rows.
        assertEquals(3, list.adapter.getItemCount());

        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Under Robolectric a RecyclerView binds no children until it is measured and laid out.
        // Forcing a 1080x1920 layout makes findViewHolderForAdapterPosition(0) return a holder
        // instead of null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MyShipDetailInfoActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The detail screen is built from the captured intent, just as the list was.
        MyShipDetailInfoActivity detail = Robolectric.buildActivity(MyShipDetailInfoActivity.class, detailIntent).setup().visible().get();
        Screens.waitForText(detail, "优秀");
        Screens.waitForText(detail, "战力 1650");

        // A new share picture's ship detail gets the page's mode choice on its first use.
        DrawLongPicHelperView picture = new DrawLongPicHelperView(detail);
        // The picture is given the first ship's detail and the detail page's presenter. It must
        // then give the mode title a click listener.
        ShipDetailModel model = new ShipDetailModel();
        model.ship = detail.ships.get(0).getShipDetail();
        picture.setData(model, detail.presenter);
        assertTrue(picture.findViewById(R.id.tv_battle_title).hasOnClickListeners());
    }

    @Test
    public void aNationFilterReloadsTheListWithThatNationsShips() {
        MyShipListActivity list = openCarport();
        // The settings icon becomes visible only after the filters load, so the test waits for
        // that before clicking.
        Screens.waitUntil(() -> list.settingIcon.getVisibility() == View.VISIBLE, "filters not loaded");
        list.settingIcon.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("mycarport", intent.getStringExtra("filter_type"));

        WikiChooseActivity filters = Robolectric.buildActivity(WikiChooseActivity.class, intent).setup().visible().get();
        // clickText returns whether it found and tapped the text, so a missing nation option fails
        // here.
        assertTrue(Screens.clickText(filters.getWindow().getDecorView(), "日本"));
        filters.findViewById(R.id.wiki_choose_ok).performClick();

        // The reload is detected through the nation parameter of the newest me/ships request, not
        // through the list contents alone.
        Screens.waitUntil(() -> "japan".equals(server.store().lastRequest("me/ships").param("nation")), "no filtered request");
        // This message is also computed once, so it reports the count from before the wait.
        Screens.waitUntil(() -> list.adapter.getItemCount() == 1, list.adapter.getItemCount() + " ships");
        assertEquals("大和", list.adapter.getData().get(0).getWiki().getName());
        // Leaving the list drops its filters.
        list.finish();
    }
}

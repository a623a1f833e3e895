package com.qihoo.wargame.uimodule.main.me.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.livedata.StickyEventRegistry;
import app.prefs.AppSettings;
import app.router.AppRouter;
import app.session.LoginManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.me.setting.SettingActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.endpoints.MeEndpoints;
import com.qihoo.wg.wows.testing.Screens;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 59, 60 and 63: the battle-data dashboard on the Me tab, another player's battle data from
 * the app's deep link, and the achievements and community pages that dashboard opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeBattleInfoTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @After
    public void signOut() {
        LoginManager.getInstance().logout();
    }

    @Test
    public void meTabShowsMyProfileShipsAndBattleModes() {
        Screens.signIn();
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_fourth).performClick();

        Screens.waitForText(main, "测试舰长");
        // The carport and the max records name the ships of the battle data.
        Screens.waitForText(main, "得梅因");
        Screens.waitUntil(() -> server.store().lastRequest("secure/role/mode") != null, "battle modes asked");
        // The refresh layout takes its scroll view as content, so the profile has room on screen.
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.parallax_view).getHeight() > 0);

        // The profile is kept, so the gear opens the settings.
        main.findViewById(R.id.me_setting_icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedOutMeTabOffersTheLoginInsteadOfMyData() {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_fourth).performClick();
        ShadowLooper.idleMainLooper();

        Screens.waitForText(main, "登录");
        assertFalse(Screens.texts(main.getWindow().getDecorView()).contains("测试舰长"));
    }

    @Test
    public void personDeepLinkShowsThatPlayersBattleData() {
        MeBattleInfoActivity activity = openPlayerPage();

        Screens.waitForText(activity, "测试舰长");
        Screens.waitForText(activity, "得梅因");
        // The panels after the carport fill too, and the page does not end on the no-network view.
        Screens.waitForText(activity, "最高伤害:");
        assertFalse(Screens.texts(activity.getWindow().getDecorView()).contains("网络不给力"));
        assertEquals("70001", server.store().lastRequest("user/other/info").param("accountId"));
        assertEquals("70001", server.store().lastRequest("me/battle").param("accountId"));
    }

    @Test
    public void aGarageOfTwoShipsShowsBoth() throws Exception {
        String original = new String(Files.readAllBytes(Paths.get("stubs/data/me/battle.json")), StandardCharsets.UTF_8);
        JsonArray battle = JsonParser.parseString(original).getAsJsonArray();
        JsonArray ships = battle.get(1).getAsJsonObject().getAsJsonObject("myship_type").getAsJsonArray("list");
        JsonObject second = ships.get(0).deepCopy().getAsJsonObject();
        second.getAsJsonObject("wiki").addProperty("name", "蒙大拿");
        ships.add(second);
        server.on("me/battle", r -> Envelope.ok(battle));
        try {
            MeBattleInfoActivity activity = openPlayerPage();
            Screens.waitForText(activity, "蒙大拿");
            Screens.waitForText(activity, "得梅因");
        } finally {
            server.on("me/battle", r -> Envelope.ok(JsonParser.parseString(original)));
        }
    }

    @Test
    public void aPrivateArchiveShowsThePlayerWhoseInfoArrivesAfterASecond() throws Exception {
        String profile = new String(new URL(server.baseUrl() + "user/other/info?accountId=70001")
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        CountDownLatch answer = new CountDownLatch(1);
        server.on("me/battle", r -> Envelope.error(499, "未公开战绩"));
        server.on("user/other/info", r -> {
            answer.await(10, TimeUnit.SECONDS);
            return profile;
        });
        try {
            MeBattleInfoActivity activity = openPlayerPage();
            Screens.waitUntil(() -> activity.findViewById(R.id.privacyNickname) != null, "no privacy card");
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            answer.countDown();
            Screens.waitForText(activity, "测试舰长");
        } finally {
            answer.countDown();
            new MeEndpoints().register(server);
            // The private-archive flag is sticky and would reach the Me pages of later tests.
            StickyEventRegistry.events.remove("ME_LAYOUT_IS_SHOW_ME_ARCHIVE_PRIVACY");
        }
    }

    @Test
    public void choosingABattleModeReloadsTheDataOfThatMode() {
        // The stand-in server and the app's EventBus outlive a test: screens earlier tests left
        // resumed also refetch on the mode event, so only this test's requests are read.
        int from = server.store().requests().size();
        MeBattleInfoActivity activity = openPlayerPage();
        Screens.waitForText(activity, "测试舰长");
        Screens.waitUntil(() -> requestSince(from, "secure/role/mode", null) != null, "battle modes asked");
        ShadowLooper.idleMainLooper();

        int clicked = server.store().requests().size();
        // The mode row answers once the page has bound the modes; a person taps again until the choice shows.
        Screens.waitUntil(() -> {
            activity.findViewById(R.id.tv_battle_title).performClick();
            ShadowLooper.idleMainLooper();
            return ShadowDialog.getLatestDialog() != null
                    && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("排位战斗");
        }, "no mode choice");
        assertTrue(Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "排位战斗"));
        Screens.waitUntil(() -> requestSince(clicked, "me/battle", "rank") != null, "no request for the mode");
        assertEquals("70001", requestSince(clicked, "me/battle", "rank").param("accountId"));
        assertEquals("排位战斗", ((TextView) activity.findViewById(R.id.tv_battle_title)).getText().toString());
    }

    @Test
    public void swipingTheBattlePagesMovesTheTitleHighlight() {
        MeBattleInfoActivity activity = openPlayerPage();
        Screens.waitForText(activity, "巡洋");

        // A swipe ends as a page change of the pager, not as a tap on a title. A late bind of the
        // data starts again on the first page, so a person swipes again.
        Screens.waitUntil(() -> {
            ((ViewPager2) activity.findViewById(R.id.battle_view_pager)).setCurrentItem(2, false);
            ShadowLooper.idleMainLooper();
            return activity.findViewById(R.id.battle_title_2).getBackground() != null;
        }, "the third title is not highlighted");
        assertNull(activity.findViewById(R.id.battle_title_0).getBackground());
    }

    @Test
    public void achievementsAndCommunityHomepageOpenAsWebPages() {
        MeBattleInfoActivity activity = openPlayerPage();
        Screens.waitForText(activity, "测试舰长");

        activity.findViewById(R.id.xunzhan_text).performClick();
        String achievements = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(achievements, achievements.endsWith("h5/achievements/?accountId=70001"));

        activity.findViewById(R.id.ll_me_center).performClick();
        String homepage = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(homepage, homepage.endsWith("h5/community/user?qid=70001"));
    }

    /** Opens player 70001's page through the person deep link, as a tapped link does. */
    private static MeBattleInfoActivity openPlayerPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.handleSchemeUri(app, "wows://client/person?accountId=70001");
        return Robolectric.buildActivity(MeBattleInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
    }

    /** The first request for path (with that mode, when mode is given) the server got after index from. */
    private static StubRequest requestSince(int from, String path, String mode) {
        List<StubRequest> all = server.store().requests();
        for (StubRequest request : all.subList(from, all.size())) {
            if (request.path.equals(path) && (mode == null || mode.equals(request.param("mode")))) {
                return request;
            }
        }
        return null;
    }
}

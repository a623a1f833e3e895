/*
 * Checks the market screens against the stub server: the list and detail links of the app's scheme
 * router, the market tab inside the discover page, the server's message for an unknown product,
 * and that buying reaches the pay page only after sign-in. Tests that open a detail page keep its
 * controller in detailPage, so the after-hook can tear the page down before signing out. The
 * shared server's store records requests, which lets a test read the parameters the app sent.
 */
package com.qihoo.wargame.uimodule.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.prefs.AppSettings;
import app.router.AppRouter;
import app.session.LoginManager;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.discover.MainFirstFragment;
import com.qihoo.wargame.uimodule.market.home.MarketFragment;
import com.qihoo.wargame.uimodule.market.detail.MarketShopDetailActivity;
import com.qihoo.wargame.uimodule.market.list.MarketListActivity;
import com.qihoo.wargame.uimodule.market.pay.MarketPayActivity;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 75 and 76: the market's product lists by menu, and one product's details, from the app's links. */
@RunWith(RobolectricTestRunner.class)
public class MarketBrowseTest {

    /**
     * Shared by all tests; its store supplies the last request the list page made.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /** The product page in front; the person leaves it when the test ends. */
    private ActivityController<MarketShopDetailActivity> detailPage;

    @After
    public void signOut() {
        // Leaving the page detaches it, so a reload that the sign-in or a countdown brought, answered
        // late, lands on no page (it would otherwise reach the next test).
        if (detailPage != null) detailPage.pause().stop().destroy();
        // Signing out after each test keeps the sign-in from the buying test from carrying over
        // into later tests.
        LoginManager.getInstance().logout();
    }

    /**
     * The controller is stored before the activity is returned, so signOut can destroy this page;
     * setup creates, starts and resumes it, and visible attaches it to a window.
     */
    private MarketShopDetailActivity openDetail(Intent intent) {
        detailPage = Robolectric.buildActivity(MarketShopDetailActivity.class, intent).setup().visible();
        return detailPage.get();
    }

    private static MainActivity started() {
        // Set before the main activity is built, so its start-up reads the terms as agreed; idling
        // the looper then runs the work that start-up posted.
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void marketLinkListsTheGoodsOfTheFirstMenu() {
        MainActivity main = started();
        // jumpType=list selects the list screen; the router starts it from main, and the shadow
        // hands back that intent.
        AppRouter.handleSchemeUri(main, "wows://client/market?jumpType=list");
        Intent intent = shadowOf(main).getNextStartedActivity();
        MarketListActivity list = Robolectric.buildActivity(MarketListActivity.class, intent).setup().visible().get();

        // The first menu's page lists the goods of its category.
        Screens.waitForText(list, "新手补给礼包");
        Screens.waitForText(list, "战列舰礼包");
        // The request is checked as well as the screen: the last market/list request asked for
        // type vehicles, the first menu's category.
        assertEquals("vehicles", server.store().lastRequest("market/list").param("type"));
    }

    @Test
    public void discoverMarketTabListsTheGoodsOfTheFirstMenu() {
        AppSettings.setPrivacyAgree(true);
        // visible() is needed here because the tab's pages are found by the texts they lay out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.waitForText(main, "商城");
        // The discover page is the first MainFirstFragment among the main activity's fragments;
        // its pager is moved to page 3 without animation, so the market tab is created at once.
        MainFirstFragment discover = (MainFirstFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFirstFragment).findFirst().get();
        ((ViewPager) discover.getView().findViewById(R.id.main_first_view_pager)).setCurrentItem(3, false);

        // The market fragment is a child of discover and loads asynchronously, so the wait covers
        // both its view existing and that view showing 金币; it fails with "no market tab" when the
        // time runs out.
        Screens.waitUntil(() -> discover.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MarketFragment && f.getView() != null
                        && Screens.texts(f.getView()).contains("金币")), "no market tab");
        MarketFragment market = (MarketFragment) discover.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MarketFragment).findFirst().get();
        // The failure message is the tab's current texts, so a timeout shows what the tab listed
        // instead.
        Screens.waitUntil(() -> Screens.texts(market.getView()).contains("战列舰礼包"), Screens.texts(market.getView()));
    }

    @Test
    public void detailLinkShowsTheProduct() {
        MainActivity main = started();
        AppRouter.handleSchemeUri(main, "wows://client/market?jumpType=detail&goodsId=1002");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The link's goodsId query parameter arrives as the string extra goods_id.
        assertEquals("1002", intent.getStringExtra("goods_id"));
        MarketShopDetailActivity detail = openDetail(intent);

        Screens.waitForText(detail, "战列舰礼包");
        // The price shows with a currency sign and two decimals, as in ¥98.00.
        assertEquals("¥98.00", ((TextView) detail.findViewById(R.id.priceText)).getText().toString());
    }

    @Test
    public void unknownGoodsShowTheServersMessage() {
        MainActivity main = started();
        AppRouter.handleSchemeUri(main, "wows://client/market?jumpType=detail&goodsId=9999");
        // Goods 9999 is unknown to the stub server, so the page shows the message carried in the
        // server's answer.
        MarketShopDetailActivity detail = openDetail(shadowOf(main).getNextStartedActivity());

        Screens.waitForText(detail, "商品不存在");
    }

    @Test
    public void buyingTakesOnlyASignedInBuyerToThePayPage() {
        MainActivity main = started();
        AppRouter.handleSchemeUri(main, "wows://client/market?jumpType=detail&goodsId=1001");
        MarketShopDetailActivity detail = openDetail(shadowOf(main).getNextStartedActivity());
        Screens.waitForText(detail, "立即购买");

        // The words are tapped as a person taps them: the tap must reach the button that listens.
        assertTrue(Screens.clickText(detail.getWindow().getDecorView(), "立即购买"));
        // Idling runs whatever the tap posted, so any start of the pay page would already be
        // recorded before the check.
        ShadowLooper.idleMainLooper();
        Intent guest = shadowOf(detail).getNextStartedActivity();
        // A guest's tap may start some other screen or none at all; the check only rules out the
        // pay page, and a null intent compares as null.
        assertNotEquals(MarketPayActivity.class.getName(), guest == null ? null : guest.getComponent().getClassName());

        Screens.signIn();
        assertTrue(Screens.clickText(detail.getWindow().getDecorView(), "立即购买"));
        Intent buyer = shadowOf(detail).getNextStartedActivity();
        assertEquals(MarketPayActivity.class.getName(), buyer.getComponent().getClassName());
        // The product travels as a Serializable extra under product_Info, with a capital I, and
        // goods 1001 carries the product code PC-1001.
        assertEquals("PC-1001", ((ProductInfo) buyer.getSerializableExtra("product_Info")).getProduct_code());
    }
}

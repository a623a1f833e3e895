package com.qihoo.wargame.uimodule.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.prefs.AppSettings;
import app.router.AppRouter;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.market.detail.MarketShopDetailActivity;
import com.qihoo.wargame.uimodule.market.list.MarketListActivity;
import com.qihoo.wargame.uimodule.market.list.MarketListSubFragment;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 75 and 76: the market's product lists by menu, and one product's details, from the app's links. */
@RunWith(RobolectricTestRunner.class)
public class MarketBrowseTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    private static MainActivity started() {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void marketLinkListsTheGoodsOfTheFirstMenu() {
        MainActivity main = started();
        AppRouter.handleSchemeUri(main, "wows://client/market?jumpType=list");
        Intent intent = shadowOf(main).getNextStartedActivity();
        MarketListActivity list = Robolectric.buildActivity(MarketListActivity.class, intent).setup().visible().get();

        // The first menu's page holds the goods of its category.
        MarketListSubFragment first = (MarketListSubFragment) list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MarketListSubFragment).findFirst().get();
        Screens.waitUntil(() -> first.getAdapter() != null && first.getAdapter().getItemCount() > 0,
                Screens.texts(list.getWindow().getDecorView()));
        List<String> names = first.getAdapter().getItems().stream().map(p -> p.getName()).collect(Collectors.toList());
        assertEquals(Arrays.asList("新手补给礼包", "战列舰礼包"), names);
        assertEquals("vehicles", server.store().lastRequest("market/list").param("type"));
    }

    @Test
    public void detailLinkShowsTheProduct() {
        MainActivity main = started();
        AppRouter.handleSchemeUri(main, "wows://client/market?jumpType=detail&goodsId=1002");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1002", intent.getStringExtra("goods_id"));
        MarketShopDetailActivity detail = Robolectric.buildActivity(MarketShopDetailActivity.class, intent).setup().visible().get();

        Screens.waitForText(detail, "战列舰礼包");
        assertEquals("¥98.00", ((TextView) detail.findViewById(R.id.priceText)).getText().toString());
    }
}

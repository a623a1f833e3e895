package com.qihoo.wargame.uimodule.main.me.message.list.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.uimodule.main.me.message.MessageScreens;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.endpoints.MessageEndpoints;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.router.AppRouter;

/**
 * Job 68: wows://client/message_cdkey opens my gift-pack codes from the server; the title's
 * address button opens the shipping-address page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageGiftPackActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer server = StubServer.start();
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("award_id", "a1");
        gift.put("grand", "GIFT-2026-ABCD");
        gift.put("create_time", "2026-12-01");
        Map<String, Object> campaign = new LinkedHashMap<>();
        campaign.put("name", "回归礼包");
        gift.put("campaign_info", campaign);
        server.store().add(MessageEndpoints.KIND_GIFT, gift);
    }

    @Test
    public void listsMyCodesAndOpensTheAddressPage() {
        Application app = RuntimeEnvironment.getApplication();
        MessageScreens.signIn();
        AppRouter.handleSchemeUri(app, "wows://client/message_cdkey");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageGiftPackActivity.class.getName(), intent.getComponent().getClassName());
        MessageGiftPackActivity activity = Robolectric.buildActivity(MessageGiftPackActivity.class, intent).setup().visible().get();

        List<String> texts = MessageScreens.waitForText(activity, "GIFT-2026-ABCD");
        assertTrue(texts.toString(), texts.contains("回归礼包"));

        String address = activity.getString(R.string.message_gift_address);
        MessageScreens.find(activity, address).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenSimpleWebView.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").endsWith("matrix_ship.html#/recallUser/address"));
    }
}

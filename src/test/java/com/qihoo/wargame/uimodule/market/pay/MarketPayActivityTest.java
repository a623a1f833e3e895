/*
 * Exercises the pay screen against the stub server in two cases. In the first, the screen loads
 * the buyer's account, and a pay click stores an order. The wallet activity built from the started
 * intent then hands its result back to the pay screen, which queries that order; the order stays
 * unpaid and the screen stays open. In the second, an account answer without a token is swapped
 * in, and the screen must show the network error toast and keep no account; the normal market
 * endpoints are registered again afterwards. waitUntil polls the main looper because the server
 * answers on its own threads.
 */
package com.qihoo.wargame.uimodule.market.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.endpoints.MarketEndpoints;
import com.qihoo360pp.wallet.webview.WebPayActivity;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 77: buying a product. The pay screen loads the buyer's game account, the pay button creates
 * the order on the server, the wallet stand-in answers "not paid" and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketPayActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void buyingStoresTheOrderAndLeavesItUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        // The device has the Alipay app installed; paying itself stays with the stand-ins.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package with the shadow package manager makes it show up to the screen's
        // installed-app queries.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        // Only four fields are given; Gson leaves the rest of ProductInfo at their defaults.
        ProductInfo product = new Gson().fromJson(
                "{\"id\":\"1001\",\"product_code\":\"PC-1001\",\"name\":\"新手补给礼包\",\"price\":\"6.00\"}", ProductInfo.class);
        Intent intent = new Intent(app, MarketPayActivity.class).putExtra("product_Info", product);
        MarketPayActivity activity = Robolectric.buildActivity(MarketPayActivity.class, intent).setup().get();

        // payAccountInfo is set once the account request has been answered, so the texts below are
        // read only after loading.
        waitUntil(() -> activity.payAccountInfo != null);
        assertEquals("新手补给礼包", ((TextView) activity.findViewById(R.id.productNameText)).getText().toString());
        assertEquals("测试舰长", ((TextView) activity.findViewById(R.id.roleNameText)).getText().toString());

        // The order count taken before the click lets the wait below see a newly stored order,
        // even when earlier tests have already stored some.
        int before = server.store().list("order").size();
        activity.findViewById(R.id.payButton).performClick();
        waitUntil(() -> server.store().list("order").size() > before);
        List<Map<String, Object>> orders = server.store().list("order");
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("PC-1001", order.get("goods_id"));
        assertEquals("MOBILE_ZFB", order.get("pay_channel"));
        assertEquals("测试舰长", order.get("role_name"));

        // The wallet page answers for itself; its answer goes back to the pay screen.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // receiveResult below takes this same intent, which is how the shadow matches the result
        // to the request it answers.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebPayActivity.class.getName(), started.intent.getComponent().getClassName());
        // create() alone is enough: the wallet activity has already set its result by then, as the
        // next line reads it.
        WebPayActivity wallet = Robolectric.buildActivity(WebPayActivity.class, started.intent).create().get();
        // pay_state 200 is the wallet's answer here; 0 is the default used when the extra is
        // missing.
        assertEquals(200, shadowOf(wallet).getResultIntent().getIntExtra("pay_state", 0));
        shadowOf(activity).receiveResult(started.intent, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());

        // The result makes the pay screen query the order, so the wait ends once a
        // market/order/query request is recorded.
        waitUntil(() -> server.store().lastRequest("market/order/query") != null);
        assertEquals(order.get("order_id"), server.store().lastRequest("market/order/query").param("order_ids"));
        // The stored status is still 1 after the query, and the pay screen does not finish.
        assertEquals("1", order.get("status"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAccountWithoutTokenShowsTheLoadError() {
        // This handler answers market/pay/account with a zone and role but no token; the finally
        // block registers the normal market handlers again, so later tests get the usual answers.
        server.on("market/pay/account", r -> Envelope.ok(new Gson().fromJson(
                "{\"zone_info\":[{\"zone_id\":\"1\",\"zone_name\":\"南区\",\"role\":{\"role_id\":\"7\",\"role_name\":\"舰长\"}}]}", Object.class)));
        try {
            ProductInfo product = new Gson().fromJson("{\"id\":\"1001\",\"name\":\"礼包\"}", ProductInfo.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketPayActivity.class).putExtra("product_Info", product);
            MarketPayActivity activity = Robolectric.buildActivity(MarketPayActivity.class, intent).setup().get();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            // The toast has its own view, so its message is read from that view's message
            // TextView.
            assertEquals("网络异常，请稍后重试", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
            // No account is kept when the answer lacks a token.
            assertNull(activity.payAccountInfo);
        } finally {
            new MarketEndpoints().register(server);
        }
    }

    /** Runs the main looper until the condition holds (the stand-in server answers on its own threads). */
    static void waitUntil(BooleanSupplier condition) {
        // Waits 10 s at most; each round idles the main looper and then sleeps 20 ms, so the
        // server threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails as timed out instead
            // of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        // A last idle runs whatever the answer that met the condition posted.
        ShadowLooper.idleMainLooper();
    }
}

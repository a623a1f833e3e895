/*
 * Serves the market routes from the goods data file: the listing keeps goods whose categories
 * string contains the type and returns one page by pn and ps (defaults 1 and 20). Detail and order
 * creation look goods up by id or product_code. Order creation stores the request's fields with
 * the goods' name and price under status "1" and names the order "O" plus the store's id. The
 * order query finds one stored order by that name and reports its stored status; nothing here
 * moves an order to "2" or "3". The Alipay and WeChat entries both carry the same plain JSON
 * paydata.
 */
package com.qihoo.wg.wows.stub.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): the market. The goods and the buyer's game
 * account come from stubs/data/market; orders are stored. An order stays unpaid (status "1"):
 * billing can't be had here, and only a test may mark an order paid in the store.
 */
public class MarketEndpoints implements Endpoints {

    public static final String PAY_INIT = "1";
    public static final String PAY_SUCCESS = "2";
    public static final String ORDER_EXPIRED = "3";

    @Override
    public void register(StubServer server) {
        server.on("market/list", r -> Envelope.ok(list(server, r)));
        server.on("market/detail", r -> {
            JsonObject goods = findGoods(server, r.param("goods_id"));
            if (goods == null) return Envelope.error(404, "商品不存在");
            JsonObject detail = new JsonObject();
            detail.addProperty("discount", 0);
            detail.add("product", goods);
            detail.addProperty("server_time", now());
            detail.add("tips", new JsonArray());
            return Envelope.ok(detail);
        });
        // The wiki's market entry and the market's menus: the system config's wows_wiki_adv.
        server.on("wiki/adv", r -> DiscoverEndpoints.data(server, "app/sysconfig"));
        server.on("market/pay/account", r -> Envelope.ok(read("account.json")));
        server.on("market/order/create", r -> {
            JsonObject goods = findGoods(server, r.param("goods_id"));
            if (goods == null) return Envelope.error(60010, "商品不存在");
            Map<String, Object> order = new LinkedHashMap<>();
            for (String key : new String[]{"goods_id", "pay_channel", "zone_id", "zone_name", "role_id", "role_name", "count", "token"}) {
                order.put(key, r.param(key));
            }
            order.put("goods_name", goods.get("name").getAsString());
            order.put("amount", goods.get("price").getAsString());
            order.put("status", PAY_INIT);
            Map<String, Object> stored = server.store().add("order", order);
            stored.put("order_id", "O" + stored.get("id"));
            JsonObject info = new JsonObject();
            info.addProperty("order_id", (String) stored.get("order_id"));
            info.addProperty("expire", "900");
            info.addProperty("server_time", now());
            info.add("pay_channel_info", payChannelInfo((String) stored.get("order_id"), goods));
            return Envelope.ok(info);
        });
        server.on("market/order/query", r -> {
            Map<String, Object> order = server.store().find("order", "order_id", r.param("order_ids"));
            if (order == null) return Envelope.error(60020, "订单不存在");
            JsonObject status = new JsonObject();
            status.addProperty("order_id", (String) order.get("order_id"));
            status.addProperty("goods_id", (String) order.get("goods_id"));
            status.addProperty("goods_name", (String) order.get("goods_name"));
            status.addProperty("amount", (String) order.get("amount"));
            status.addProperty("pay_channel", (String) order.get("pay_channel"));
            status.addProperty("role_name", (String) order.get("role_name"));
            status.addProperty("status", (String) order.get("status"));
            JsonArray orders = new JsonArray();
            orders.add(status);
            JsonObject statusNames = new JsonObject();
            statusNames.addProperty("PAY_INIT", PAY_INIT);
            statusNames.addProperty("PAY_SUCCESS", PAY_SUCCESS);
            statusNames.addProperty("ORDER_EXPIRED", ORDER_EXPIRED);
            JsonObject query = new JsonObject();
            query.addProperty("game_id", "2");
            query.add("order_s", orders);
            query.add("satatusArr", statusNames);
            query.add("deliveryArr", new JsonArray());
            query.addProperty("server_time", now());
            return Envelope.ok(query);
        });
    }

    /** The goods whose categories hold type, one page of them. */
    private static JsonObject list(StubServer server, StubRequest r) throws IOException {
        String type = r.param("type");
        int pn = parse(r.param("pn"), 1);
        int ps = parse(r.param("ps"), 20);
        JsonArray all = new JsonArray();
        for (JsonElement e : goods(server)) {
            String categories = e.getAsJsonObject().get("categories").getAsString();
            if (type == null || type.isEmpty() || categories.contains(type)) all.add(e);
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (pn - 1) * ps); i < Math.min(all.size(), pn * ps); i++) page.add(all.get(i));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("page_num", pn);
        pageInfo.addProperty("pagesize", ps);
        pageInfo.addProperty("total", all.size());
        JsonObject content = new JsonObject();
        content.add("list", page);
        content.add("page_info", pageInfo);
        content.addProperty("server_time", now());
        content.add("cate_ext", new JsonArray());
        content.add("veSelected", new JsonArray());
        content.add("veSelects", new JsonArray());
        return content;
    }

    /** What the wallet would be handed to pay the order: for Alipay an order string. */
    private static JsonObject payChannelInfo(String orderId, JsonObject goods) {
        JsonObject msg = new JsonObject();
        msg.addProperty("code", "0");
        msg.addProperty("paydata", "{\"order_id\":\"" + orderId + "\",\"amount\":\"" + goods.get("price").getAsString()
                + "\",\"channel_type\":\"ALIPAY_SDK\"}");
        JsonObject url = new JsonObject();
        url.addProperty("result", true);
        url.add("msg", msg);
        JsonObject zfb = new JsonObject();
        zfb.add("url", url);
        JsonObject info = new JsonObject();
        info.add("MOBILE_ZFB", zfb);
        info.add("MOBILE_WEIXIN", zfb.deepCopy());
        return info;
    }

    private static JsonObject findGoods(StubServer server, String id) throws IOException {
        for (JsonElement e : goods(server)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id) || o.get("product_code").getAsString().equals(id)) return o;
        }
        return null;
    }

    /** The goods of goods.json, their pictures on the server's address ({base}). */
    private static JsonArray goods(StubServer server) throws IOException {
        return JsonParser.parseString(DiscoverEndpoints.data(server, "market/goods")).getAsJsonArray();
    }

    private static JsonElement read(String name) throws IOException {
        File file = new File(dataDir(), name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static File dataDir() {
        File dir = new File("stubs/data/market");
        return dir.isDirectory() ? dir : new File(System.getProperty("user.dir"), "stubs/data/market");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

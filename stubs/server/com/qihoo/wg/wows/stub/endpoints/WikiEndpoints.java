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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in API server (see StubServer): the ship wiki, from the game data file
 * stubs/data/wiki/ships.json. The filter panel's configuration is the data file
 * stubs/data/wiki/ship/filter.json (served as wiki/ship/filter). A ship's page tabs
 * (ship_info_list) are the comments tab (key ship_comments) first, where the page reads it, then
 * those made from its "stats" (the parameters of {@link #PARAMETERS} by tab), then its "modules"
 * (the weaponry and plane tabs, each with its deploys, as the data file gives them).
 */
public class WikiEndpoints implements Endpoints {
    /** Tab key, tab name, parameter key, parameter name, the bar's maximum. */
    private static final String[][] PARAMETERS = {
            {"survival", "基础参数", "hp", "生命值", "120000"},
            {"survival", "基础参数", "speed", "最高航速", "45"},
            {"top_power", "火力", "range", "主炮射程", "30"},
            {"top_power", "火力", "reload", "主炮装填", "60"},
            {"top_power", "火力", "aa", "防空火力", "100"},
    };

    @Override
    public void register(StubServer server) {
        server.on("wiki/ship/list", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : ships()) {
                if (matches(e.getAsJsonObject(), r)) all.add(e);
            }
            int page = parse(r.param("page_no"), 1);
            int length = parse(r.param("length"), 20);
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, (page - 1) * length); i < Math.min(all.size(), page * length); i++) list.add(all.get(i));
            JsonObject data = new JsonObject();
            data.add("data", list);
            data.addProperty("length", length);
            data.addProperty("page_no", page);
            return Envelope.ok(data);
        });
        server.on("wiki/ship/info", r -> {
            JsonObject ship = find(r.param("shipId"));
            if (ship == null) return Envelope.error(404, "舰船不存在");
            ship.add("ship_info_list", tabs(ship.getAsJsonObject("stats"), ship.getAsJsonArray("modules")));
            return Envelope.ok(ship);
        });
        // The ships of the same tier and type, the asked one among them, ranked by the stat cData
        // (a parameter key), each with its value.
        server.on("wiki/ship/equivalent", r -> {
            JsonObject ship = find(r.param("shipId"));
            if (ship == null) return Envelope.error(404, "舰船不存在");
            List<JsonObject> same = new ArrayList<>();
            for (JsonElement e : ships()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("vlevel").equals(ship.get("vlevel")) && o.get("vtype").equals(ship.get("vtype"))) {
                    JsonElement value = o.getAsJsonObject("stats").get(r.param("cData"));
                    if (value != null) o.add("value", value);
                    same.add(o);
                }
            }
            same.sort(Comparator.comparingDouble((JsonObject o) -> o.has("value") ? o.get("value").getAsDouble() : 0).reversed());
            JsonArray list = new JsonArray();
            same.forEach(list::add);
            return Envelope.ok(list);
        });
    }

    /**
     * The page's tabs: the comments tab, one per tab key of PARAMETERS with the ship's values, then
     * the ship's modules.
     */
    private static JsonArray tabs(JsonObject stats, JsonArray modules) {
        JsonArray tabs = new JsonArray();
        JsonObject comments = new JsonObject();
        comments.addProperty("name", "舰评");
        comments.addProperty("key", "ship_comments");
        tabs.add(comments);
        JsonArray params = null;
        for (String[] p : PARAMETERS) {
            if (params == null || !tabs.get(tabs.size() - 1).getAsJsonObject().get("key").getAsString().equals(p[0])) {
                JsonObject deploy = new JsonObject();
                deploy.addProperty("name", "默认配置");
                params = new JsonArray();
                deploy.add("parameter_list", params);
                JsonArray deploys = new JsonArray();
                deploys.add(deploy);
                JsonObject tab = new JsonObject();
                tab.addProperty("name", p[1]);
                tab.addProperty("key", p[0]);
                tab.add("deploy_list", deploys);
                tabs.add(tab);
            }
            JsonObject param = new JsonObject();
            param.addProperty("name", p[3]);
            param.addProperty("key", p[2]);
            param.add("value", stats.get(p[2]));
            param.addProperty("max_value", p[4]);
            param.addProperty("vtype", "1");
            params.add(param);
        }
        if (modules != null) tabs.addAll(modules);
        return tabs;
    }

    /** Each filter parameter (nation, type, level) holds the accepted values joined by ",". */
    private static boolean matches(JsonObject ship, StubRequest r) {
        return accepts(r.param("nation"), ship.get("nation").getAsString())
                && accepts(r.param("type"), ship.get("vtype_en").getAsString())
                && accepts(r.param("level"), ship.get("vlevel").getAsString());
    }

    private static boolean accepts(String filter, String value) {
        if (filter == null || filter.isEmpty() || "all".equals(filter)) return true;
        List<String> values = Arrays.asList(filter.split(","));
        return values.contains(value);
    }

    public static JsonObject find(String id) throws IOException {
        for (JsonElement e : ships()) {
            if (e.getAsJsonObject().get("ship_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    public static JsonArray ships() throws IOException {
        File file = new File("stubs/data/wiki/ships.json");
        if (!file.isFile()) file = new File(System.getProperty("user.dir"), "stubs/data/wiki/ships.json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

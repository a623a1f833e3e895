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
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in API server (see StubServer): the ship wiki, from the game data file
 * stubs/data/wiki/ships.json. The filter panel's configuration is the data file
 * stubs/data/wiki/ship/filter.json (served as wiki/ship/filter).
 */
public class WikiEndpoints implements Endpoints {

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
            return ship == null ? Envelope.error(404, "舰船不存在") : Envelope.ok(ship);
        });
        server.on("wiki/ship/equivalent", r -> {
            JsonObject ship = find(r.param("shipId"));
            if (ship == null) return Envelope.error(404, "舰船不存在");
            JsonArray same = new JsonArray();
            for (JsonElement e : ships()) {
                JsonObject o = e.getAsJsonObject();
                if (!o.get("ship_id").equals(ship.get("ship_id")) && o.get("vlevel").equals(ship.get("vlevel"))
                        && o.get("vtype").equals(ship.get("vtype"))) {
                    same.add(o);
                }
            }
            return Envelope.ok(same);
        });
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

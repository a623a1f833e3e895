package com.qihoo.wg.wows.stub.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): the search (the ships of
 * stubs/data/wiki/ships.json, the ship wiki's data, whose name holds the typed words, the clans
 * and players of stubs/data/discover, and the news of discover/news whose title holds them), the
 * cloud-game token, and the web pages under h5/. The start-up config, the Discover feed, news and
 * rankings need no handler: StubServer answers their data files, with "{base}" replaced by the
 * server's address so that links point back at it.
 */
public class DiscoverEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("search/ship", r -> Envelope.ok(page(ships(server, r.param("name")))));
        server.on("search/tank", r -> Envelope.ok(page(ships(server, r.param("name")))));
        server.on("search/clan", r -> Envelope.ok(named(server, "discover/clans", "clan_name", r.param("clanName"))));
        server.on("search/user", r -> {
            JsonObject data = new JsonObject();
            data.add("userList", named(server, "discover/players", "accountName", r.param("nickname")));
            return Envelope.ok(data);
        });
        // The news search: the stand-in news whose title holds the typed words, with their
        // article addresses.
        server.on("search/suggest", r -> {
            JsonArray news = JsonParser.parseString(data(server, "discover/news")).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("list");
            String key = r.param("key").trim().toLowerCase();
            JsonArray words = new JsonArray();
            for (JsonElement e : news) {
                if (key.isEmpty() || !e.getAsJsonObject().get("title").getAsString().toLowerCase().contains(key)) continue;
                JsonObject w = new JsonObject();
                w.addProperty("title", e.getAsJsonObject().get("title").getAsString());
                w.addProperty("appurl", e.getAsJsonObject().get("appurl").getAsString());
                words.add(w);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", words.size());
            data.add("list", words);
            return Envelope.ok(data);
        });
        server.on("quick/token", r -> {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("redirect", server.baseUrl() + "h5/cloudgame?game=" + r.param("redirect"));
            server.store().add("cloudgame", token);
            return Envelope.ok(token);
        });
        server.on("h5/*", r -> StubResponse.html("<html><head><title>" + r.path + "</title></head><body>"
                + "<h1>" + r.path + "</h1><p>" + (r.rawQuery == null ? "" : r.rawQuery) + "</p>"
                + "<script>window.wargame && wargame.setTitle(document.title);</script></body></html>"));
    }

    /** The data file for path, with "{base}" replaced by the server's address (StubServer.data). */
    static String data(StubServer server, String path) throws IOException {
        String text = server.data(path);
        return text != null ? text : Envelope.error(404, "no data for " + path);
    }

    /** The ships whose name contains words (case ignored); none for empty words. */
    static JsonArray ships(StubServer server, String words) throws IOException {
        JsonArray found = new JsonArray();
        if (words == null || words.trim().isEmpty()) {
            return found;
        }
        String key = words.trim().toLowerCase();
        JsonArray all = JsonParser.parseString(data(server, "wiki/ships")).getAsJsonArray();
        for (JsonElement e : all) {
            JsonObject ship = e.getAsJsonObject();
            if (ship.get("name").getAsString().toLowerCase().contains(key)) {
                found.add(ship);
            }
        }
        return found;
    }

    /** The entries of a data file whose field holds the typed words (case ignored); none for empty words. */
    static JsonArray named(StubServer server, String file, String field, String words) throws IOException {
        JsonArray found = new JsonArray();
        if (words == null || words.trim().isEmpty()) {
            return found;
        }
        String key = words.trim().toLowerCase();
        for (JsonElement e : JsonParser.parseString(data(server, file)).getAsJsonArray()) {
            if (e.getAsJsonObject().get(field).getAsString().toLowerCase().contains(key)) {
                found.add(e);
            }
        }
        return found;
    }

    private static JsonObject page(JsonArray items) {
        JsonObject page = new JsonObject();
        page.addProperty("count", items.size());
        page.add("data", items);
        return page;
    }

    static File dataDir() {
        File dir = new File("stubs/data");
        if (dir.isDirectory()) {
            return dir;
        }
        try {
            File f = new File(DiscoverEndpoints.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            while (f != null && !new File(f, "stubs/data").isDirectory()) {
                f = f.getParentFile();
            }
            return f == null ? dir : new File(f, "stubs/data");
        } catch (Exception e) {
            return dir;
        }
    }
}

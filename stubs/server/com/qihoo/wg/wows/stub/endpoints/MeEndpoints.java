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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): the Me tab. The profile, the battle-data
 * dashboard (battle.json), the battle modes (modes.json), my ships and the preset avatars are game
 * data from stubs/data/me; the filter panel of my ships is the data
 * file stubs/data/me/ships/sieve.json; one ship's stats are ship_detail.json. Feedback and the avatar choice are stored.
 */
public class MeEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("user/info", r -> Envelope.ok(profile(server)));
        server.on("me/userinfo", r -> Envelope.ok(profile(server)));
        // Another player's page shows the same stored profile.
        server.on("user/other/info", r -> Envelope.ok(profile(server)));
        // The battle-data dashboard: battle summary per ship type, carport (my ships), max records,
        // win rates and the trend, as data files; the battle-mode list.
        server.on("me/battle", r -> Envelope.ok(read("battle.json")));
        server.on("secure/role/mode", r -> Envelope.ok(read("modes.json")));
        server.on("feedback/submit", r -> {
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("title", r.param("title"));
            feedback.put("content", r.param("content"));
            feedback.put("images", r.param("images"));
            server.store().add("feedback", feedback);
            return Envelope.ok(null);
        });
        server.on("me/ships", r -> {
            JsonArray ships = new JsonArray();
            for (JsonElement e : read("ships.json").getAsJsonArray()) {
                JsonObject wiki = e.getAsJsonObject().getAsJsonObject("wiki");
                if (accepts(r.param("nation"), wiki.get("nation").getAsString())
                        && accepts(r.param("type"), wiki.get("type").getAsString())
                        && accepts(r.param("level"), wiki.get("vlevel").getAsString())) {
                    ships.add(e);
                }
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("account_id", 70001L);
            JsonObject data = new JsonObject();
            data.add("mine", mine);
            data.add("ships", ships);
            data.addProperty("total", String.valueOf(ships.size()));
            return Envelope.ok(data);
        });
        // One ship's stats (my ships' detail pages): the player's figures and the server's averages
        // for that ship, from ship_detail.json; "mine" when no other player is named.
        server.on("secure/home/ship", r -> {
            JsonElement stats = read("ship_detail.json").getAsJsonObject().get(String.valueOf(r.param("ship_id")));
            if (stats == null) return Envelope.error(404, "没有该战舰的数据");
            JsonObject detail = stats.getAsJsonObject().deepCopy();
            String account = r.param("accountId");
            detail.addProperty("mine", account == null || account.isEmpty() ? "1" : "0");
            return Envelope.ok(detail);
        });
        server.on("user/avatarList", r -> {
            JsonObject avatars = read("avatars.json").getAsJsonObject();
            Map<String, Object> chosen = last(server, "avatar");
            if (chosen != null) {
                avatars.getAsJsonObject("current").addProperty("url", (String) chosen.get("avatar_url"));
            }
            return Envelope.ok(avatars);
        });
        server.on("user/setavatar", r -> {
            Map<String, Object> avatar = new LinkedHashMap<>();
            avatar.put("avatar_url", r.param("avatar_url"));
            avatar.put("state", "1");
            server.store().add("avatar", avatar);
            return Envelope.ok(avatar);
        });
    }

    /** The stored profile, with the last avatar chosen as its face. */
    private static JsonObject profile(StubServer server) throws IOException {
        JsonObject user = read("user.json").getAsJsonObject();
        Map<String, Object> chosen = last(server, "avatar");
        if (chosen != null) {
            user.getAsJsonObject("user_info").addProperty("face_url", (String) chosen.get("avatar_url"));
        }
        // The community messages held (CommunityEndpoints' replies) are the user's message count.
        user.getAsJsonObject("currentUserInfo").addProperty("messageCount", server.store().list("post").size());
        return user;
    }

    private static Map<String, Object> last(StubServer server, String kind) {
        List<Map<String, Object>> all = server.store().list(kind);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static boolean accepts(String filter, String value) {
        if (filter == null || filter.isEmpty() || "all".equals(filter)) return true;
        return Arrays.asList(filter.split(",")).contains(value);
    }

    private static JsonElement read(String name) throws IOException {
        File file = new File("stubs/data/me/" + name);
        if (!file.isFile()) file = new File(System.getProperty("user.dir"), "stubs/data/me/" + name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}

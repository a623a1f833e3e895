package com.qihoo.wg.wows.stub.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): the Me tab. The profile (user.json's fields with
 * the signed-in account's name and ids, the game account numbered as the qid; another player's with
 * the name of a player the stand-in knows), the battle-data
 * dashboard (battle.json), the battle modes (modes.json), my ships and the preset avatars are game
 * data from stubs/data/me; the filter panel of my ships is the data
 * file stubs/data/me/ships/sieve.json; one ship's stats are ship_detail.json. Feedback and the avatar choice are stored.
 */
public class MeEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("user/info", r -> myProfile(server, r));
        server.on("me/userinfo", r -> myProfile(server, r));
        server.on("user/other/info", r -> {
            String id = r.param("accountId").isEmpty() ? r.param("look") : r.param("accountId");
            String name = playerName(server, r, id);
            return name == null ? Envelope.error(404, "没有该玩家") : Envelope.ok(profile(name, id));
        });
        // The battle-data dashboard: battle summary per ship type, carport (my ships), max records,
        // win rates and the trend, as data files; the battle-mode list.
        server.on("me/battle", r -> Envelope.ok(CommunityEndpoints.readData("me/battle.json")));
        server.on("secure/role/mode", r -> Envelope.ok(CommunityEndpoints.readData("me/modes.json")));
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
            for (JsonElement e : CommunityEndpoints.readData("me/ships.json").getAsJsonArray()) {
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
            JsonElement stats = CommunityEndpoints.readData("me/ship_detail.json").getAsJsonObject().get(String.valueOf(r.param("ship_id")));
            if (stats == null) return Envelope.error(404, "没有该战舰的数据");
            JsonObject detail = stats.getAsJsonObject().deepCopy();
            String account = r.param("accountId");
            detail.addProperty("mine", account == null || account.isEmpty() ? "1" : "0");
            return Envelope.ok(detail);
        });
        server.on("user/avatarList", r -> {
            JsonObject avatars = JsonParser.parseString(DiscoverEndpoints.data(server, "me/avatars")).getAsJsonObject();
            Map<String, Object> chosen = last(server, "avatar");
            if (chosen != null) {
                avatars.getAsJsonObject("current").addProperty("url", (String) chosen.get("avatar_url"));
            }
            return Envelope.ok(avatars);
        });
        server.on("user/setavatar", r -> Envelope.ok(setAvatar(server, r.param("avatar_url"))));
    }

    /** Records url as the account's avatar (the profile's face and the avatar list's current); returns {avatar_url, state}. */
    static Map<String, Object> setAvatar(StubServer server, Object url) {
        Map<String, Object> avatar = new LinkedHashMap<>();
        avatar.put("avatar_url", url);
        avatar.put("state", "1");
        server.store().add("avatar", avatar);
        return avatar;
    }

    /** The signed-in account's profile, with the last avatar chosen as its face. */
    private static String myProfile(StubServer server, StubRequest r) throws IOException {
        UserTokenInfo account = LoginEndpoints.account(r);
        if (account == null) return Envelope.error(401, "not logged in");
        JsonObject user = profile(account.mNickname, account.qid);
        Map<String, Object> chosen = last(server, "avatar");
        if (chosen != null) {
            user.getAsJsonObject("user_info").addProperty("face_url", (String) chosen.get("avatar_url"));
        }
        // The replies others (the AI bot too) left on the user's threads are the user's message count.
        user.getAsJsonObject("currentUserInfo").addProperty("messageCount", server.store().list("post").stream().filter(p -> {
            Map<String, Object> thread = server.store().find("thread", "threadId", String.valueOf(p.get("threadId")));
            return thread != null && account.q.equals(thread.get("q")) && !account.q.equals(p.get("q"));
        }).count());
        return Envelope.ok(user);
    }

    /** The profile of user.json under name, its qid and game account id being id. */
    private static JsonObject profile(String name, String id) throws IOException {
        JsonObject user = CommunityEndpoints.readData("me/user.json").getAsJsonObject();
        JsonObject info = user.getAsJsonObject("user_info");
        info.addProperty("account", name);
        info.addProperty("user_name", name);
        info.addProperty("nick_name", name);
        info.addProperty("qid", id);
        user.getAsJsonObject("settings").addProperty("account", name);
        JsonObject game = user.getAsJsonObject("currentUserInfo");
        game.addProperty("wg_id", id);
        game.addProperty("profile_id", id);
        game.addProperty("qid", id);
        game.addProperty("nickname", name);
        return user;
    }

    /**
     * The name of the player id: the signed-in account, a comment's author, or a player of
     * discover/players.json or community/players.json; null for none.
     */
    private static String playerName(StubServer server, StubRequest r, String id) throws IOException {
        UserTokenInfo me = LoginEndpoints.account(r);
        if (me != null && me.qid.equals(id)) return me.mNickname;
        Map<String, Object> comment = server.store().find("comment", "wgid", id);
        if (comment != null) return String.valueOf(comment.get("nick_name"));
        for (JsonElement e : CommunityEndpoints.readData("discover/players.json").getAsJsonArray()) {
            if (id.equals(e.getAsJsonObject().get("accountId").getAsString())) return e.getAsJsonObject().get("accountName").getAsString();
        }
        for (JsonElement e : CommunityEndpoints.readData("community/players.json").getAsJsonArray()) {
            if (id.equals(e.getAsJsonObject().get("account_id").getAsString())) return e.getAsJsonObject().get("nickname").getAsString();
        }
        return null;
    }

    private static Map<String, Object> last(StubServer server, String kind) {
        List<Map<String, Object>> all = server.store().list(kind);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static boolean accepts(String filter, String value) {
        if (filter == null || filter.isEmpty() || "all".equals(filter)) return true;
        return Arrays.asList(filter.split(",")).contains(value);
    }
}

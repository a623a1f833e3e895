package com.qihoo.wg.wows.stub.endpoints;

import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): the community account bound to the signed-in
 * user and the user's real-name certification. The user is the Q part of the Cookie header
 * ("Q=...;T=...;"); the first auto-bind for a user creates the community account, later calls
 * answer the same one.
 */
public class LoginEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("api/v3/users/quser/username.autobind", r -> autoBind(server, r));
        server.on("api/quick/tbox", r -> certification(server, r));
    }

    private static String autoBind(StubServer server, StubRequest r) {
        String q = cookiePart(r.header("Cookie"), "Q");
        if (q == null) return Envelope.v3(401, "not logged in", null);
        Map<String, Object> account = server.store().find("communityAccount", "q", q);
        if (account == null) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("q", q);
            account = server.store().add("communityAccount", fields);
            account.put("userId", Integer.parseInt(String.valueOf(account.get("id"))));
            account.put("uid", account.get("userId"));
            account.put("accessToken", "community-" + account.get("id"));
            account.put("tokenType", "Bearer");
            account.put("expiresIn", 7200);
        }
        Map<String, Object> data = new LinkedHashMap<>(account);
        data.remove("q");
        data.remove("id");
        return Envelope.v3(data);
    }

    /**
     * The real-name state of the user: not certified until a record of kind "certification" with
     * identit true is stored for the user's Q cookie; the link is the certification page.
     */
    private static String certification(StubServer server, StubRequest r) {
        String q = cookiePart(r.header("Cookie"), "Q");
        if (q == null) return Envelope.error(401, "not logged in");
        Map<String, Object> stored = server.store().find("certification", "q", q);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qid", q);
        data.put("identit", stored != null && Boolean.TRUE.equals(stored.get("identit")));
        data.put("realname_link", server.baseUrl() + "h5/realname");
        return Envelope.ok(data);
    }

    private static String cookiePart(String cookie, String name) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=") && p.length() > name.length() + 1) return p.substring(name.length() + 1);
        }
        return null;
    }
}

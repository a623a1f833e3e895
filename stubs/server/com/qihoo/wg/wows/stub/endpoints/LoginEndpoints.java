package com.qihoo.wg.wows.stub.endpoints;

import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): the community account bound to the signed-in
 * user and the user's real-name certification. The user is the Q part of the Cookie header
 * ("Q=...;T=...;"); the first auto-bind for a user creates the community account, later calls
 * answer the same one. The signed-in account is the one the sign-in stand-in (StandInAccounts) made
 * for that cookie.
 */
public class LoginEndpoints implements Endpoints {
    /** The setting that lists the accounts (as typed at sign-in, comma-separated) the real-name check refuses. */
    public static final String UNCERTIFIED_PROPERTY = "wows.realname.uncertified";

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
     * The real-name state of the user: a stored record of kind "certification" for the user's Q
     * cookie decides (identit true or false); else a signed-in account is certified unless the
     * setting wows.realname.uncertified (default 13900139000) lists it (a phone number with or
     * without +86). The link is the certification page.
     */
    private static String certification(StubServer server, StubRequest r) {
        String q = cookiePart(r.header("Cookie"), "Q");
        if (q == null) return Envelope.error(401, "not logged in");
        Map<String, Object> stored = server.store().find("certification", "q", q);
        UserTokenInfo account = account(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qid", q);
        List<String> uncertified = Arrays.asList(System.getProperty(UNCERTIFIED_PROPERTY, "13900139000").split(","));
        data.put("identit", stored != null ? Boolean.TRUE.equals(stored.get("identit")) : account != null
                && !uncertified.contains(account.mUsername) && !uncertified.contains(account.mUsername.replaceFirst("^\\+86", "")));
        data.put("realname_link", server.baseUrl() + "h5/realname");
        return Envelope.ok(data);
    }

    /** The account the sign-in stand-in made for the request's Q and T cookie, or null. */
    public static UserTokenInfo account(StubRequest r) {
        String cookie = r.header("Cookie");
        return StandInAccounts.byCookie(cookiePart(cookie, "Q"), cookiePart(cookie, "T"));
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

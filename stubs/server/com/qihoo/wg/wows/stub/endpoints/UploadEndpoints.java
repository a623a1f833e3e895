package com.qihoo.wg.wows.stub.endpoints;

import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): image uploads (feedback, comments, avatar,
 * community attachments). Files are kept and served back under files/NAME.
 */
public class UploadEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("upload/image", r -> Envelope.ok(urlOf(server, r, false)));
        server.on("comment/upload/image", r -> Envelope.ok(saved(server, r)));
        server.on("upload/avatar", r -> Envelope.ok(avatar(server, r)));
        server.on("api/v3/attachments", r -> Envelope.v3(urlOf(server, r, true)));
        server.on("files/*", r -> {
            StubRequest.UploadedFile f = server.store().file(r.path.substring("files/".length()));
            return f == null ? StubResponse.status(404, "no such file")
                    : new StubResponse(200, f.contentType.isEmpty() ? "application/octet-stream" : f.contentType, f.bytes);
        });
    }

    /** The uploaded avatar, recorded as the account's avatar as user/setavatar does: {avatar_url, state}. */
    private static Map<String, Object> avatar(StubServer server, StubRequest r) {
        Object url = urlOf(server, r, false);
        return url == null ? null : MeEndpoints.setAvatar(server, url);
    }

    /** Keeps every uploaded file; returns [{id, url, type}] in part order. */
    private static List<Map<String, Object>> saved(StubServer server, StubRequest r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (StubRequest.UploadedFile f : r.files.values()) {
            String url = server.baseUrl() + "files/" + server.store().putFile(f);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("url", url);
            item.put("type", f.contentType);
            out.add(server.store().add("upload", item));
        }
        return out;
    }

    /** The address of the first file, as a plain string or as {url}. */
    private static Object urlOf(StubServer server, StubRequest r, boolean object) {
        List<Map<String, Object>> all = saved(server, r);
        if (all.isEmpty()) return null;
        return object ? all.get(0) : all.get(0).get("url");
    }
}

package com.qihoo.wg.wows.stub.endpoints;

import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.StubStore;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): the message center. It lists what it holds
 * (records are added with {@link #KIND_SYS_USER} etc. through the store, or by posting them to
 * "message/add?kind=KIND" as a form or JSON object):
 * system senders ("message_sys_user": _id, name, headimg, ...), their messages ("message_push",
 * with sys_user_id), replies ("message_reply"), likes ("message_like"), my posts
 * ("message_publish") and gift codes ("message_gift"). Lists are paged by pageNo (from 1) and size.
 * The appeal check ("complaint/route/Complaint/appealCheckl?complaint_id=NO") finds the picket
 * message whose content_picket.no is NO: it answers that message while it can still be appealed
 * (content_picket.is_appeal 0), errno 3402 once it was appealed, 3404 when there is none.
 */
public class MessageEndpoints implements Endpoints {
    public static final String KIND_SYS_USER = "message_sys_user";
    public static final String KIND_PUSH = "message_push";
    public static final String KIND_REPLY = "message_reply";
    public static final String KIND_LIKE = "message_like";
    public static final String KIND_PUBLISH = "message_publish";
    public static final String KIND_GIFT = "message_gift";

    @Override
    public void register(StubServer server) {
        StubStore store = server.store();
        // What others sent before this start (system senders and their notices, replies, likes,
        // gift codes): stubs/data/message/messages.json, {"message_KIND": [records]}.
        File sent = new File(DiscoverEndpoints.dataDir(), "message/messages.json");
        if (sent.isFile()) {
            try {
                CommunityEndpoints.readData("message/messages.json").getAsJsonObject()
                        .entrySet().forEach(k -> k.getValue().getAsJsonArray().forEach(m -> store.add(k.getKey(), fields(m.getAsJsonObject()))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.on("message/center", r -> Envelope.ok(center(store)));
        server.on("message/reply", r -> Envelope.ok(page(store.list(KIND_REPLY), r)));
        server.on("message/like", r -> Envelope.ok(page(store.list(KIND_LIKE), r)));
        server.on("message/publish", r -> Envelope.ok(page(store.list(KIND_PUBLISH), r)));
        server.on("message/gift", r -> Envelope.ok(page(store.list(KIND_GIFT), r)));
        server.on("message/announce", r -> {
            String sender = r.param("sys_user_id");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : store.list(KIND_PUSH)) {
                if (sender == null || sender.isEmpty() || sender.equals(String.valueOf(m.get("sys_user_id")))) {
                    mine.add(m);
                }
            }
            return Envelope.ok(page(mine, r));
        });
        server.on("complaint/route/Complaint/appealCheckl", r -> {
            String no = r.param("complaint_id");
            for (Map<String, Object> m : store.list(KIND_PUSH)) {
                Object picket = m.get("content_picket");
                com.google.gson.JsonElement tree = picket == null ? null : new com.google.gson.Gson().toJsonTree(picket);
                if (tree == null || !tree.isJsonObject()) {
                    continue;
                }
                com.google.gson.JsonObject p = tree.getAsJsonObject();
                if (no != null && p.has("no") && no.equals(p.get("no").getAsString())) {
                    if (p.has("is_appeal") && p.get("is_appeal").getAsInt() != 0) {
                        return Envelope.error(3402, "该处罚已申诉");
                    }
                    return Envelope.ok(m);
                }
            }
            return Envelope.error(3404, "没有这条处罚");
        });
        server.on("message/add", r -> {
            String kind = r.param("kind");
            if (kind == null || !kind.startsWith("message_")) {
                return Envelope.error(400, "kind must be one of the message_* kinds");
            }
            Map<String, Object> fields = new LinkedHashMap<>();
            if (r.body != null && r.bodyText().trim().startsWith("{")) {
                fields.putAll(fields(r.json()));
            } else {
                fields.putAll(r.form);
            }
            fields.remove("kind");
            return Envelope.ok(store.add(kind, fields));
        });
    }

    /** Counters and the system senders, each with the number of messages it has sent. */
    private static Map<String, Object> center(StubStore store) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("replyCount", store.list(KIND_REPLY).size());
        data.put("happyAndDegreeCount", store.list(KIND_LIKE).size());
        data.put("giftCount", store.list(KIND_GIFT).size());
        List<Map<String, Object>> senders = new ArrayList<>();
        for (Map<String, Object> sender : store.list(KIND_SYS_USER)) {
            Map<String, Object> s = new LinkedHashMap<>(sender);
            s.putIfAbsent("_id", s.get("id"));
            s.putIfAbsent("sys_user_id", s.get("_id"));
            String id = String.valueOf(s.get("sys_user_id"));
            int count = 0;
            Map<String, Object> latest = null;
            for (Map<String, Object> m : store.list(KIND_PUSH)) {
                if (id.equals(String.valueOf(m.get("sys_user_id")))) {
                    count++;
                    latest = m;
                }
            }
            s.put("unreadCount", count);
            if (latest != null) {
                s.putIfAbsent("content", latest.get("content"));
                s.putIfAbsent("utime", latest.get("utime"));
            }
            senders.add(s);
        }
        data.put("sysAnnouceList", senders);
        return data;
    }

    /** {count, data} with the records of page pageNo (newest first). */
    private static Map<String, Object> page(List<Map<String, Object>> all, StubRequest r) {
        List<Map<String, Object>> newest = new ArrayList<>(all);
        java.util.Collections.reverse(newest);
        int pageNo = parse(r.param("pageNo"), 1);
        int size = parse(r.param("size"), 10);
        int from = Math.max(0, (pageNo - 1) * size);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = from; i < Math.min(newest.size(), from + size); i++) {
            Map<String, Object> item = new LinkedHashMap<>(newest.get(i));
            item.putIfAbsent("_id", item.get("id"));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", all.size());
        data.put("data", items);
        return data;
    }

    /** The members of a JSON object: primitives as their text, objects and arrays as they are. */
    private static Map<String, Object> fields(JsonObject json) {
        Map<String, Object> fields = new LinkedHashMap<>();
        json.entrySet().forEach(e -> fields.put(e.getKey(),
                e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue()));
        return fields;
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

package com.qihoo.wg.wows.stub.endpoints;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.StubStore;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in API server (see StubServer): the community (api/v3, {Code, Message, Data}).
 * Threads the app creates are kept as "thread" records, replies as "post", reports as
 * "community_report", and the #topics# named in threads as "topic"; the lists and searches answer
 * from them. A thread or post keeps its author: the signed-in account's Q cookie and name. A thread that mentions the AI bot (@name) gets the bot's reply, a "post" on it, noted
 * as "ai_reply" and listed among the message center's received replies ("message_reply");
 * notification.getLatestAIReply hands the newest one not yet handed out.
 * Circles (api/v3/categories) come from the data file stubs/data/api/v3/categories.json;
 * the players the community search finds (secure/role/search) from stubs/data/community/players.json.
 */
public class CommunityEndpoints implements Endpoints {
    private static final Pattern TOPIC = Pattern.compile("#([^#\\s]+)#");
    private static final String AI_BOT = "舰长小助手";

    @Override
    public void register(StubServer server) {
        StubStore store = server.store();
        server.on("api/v3/thread.create", r -> Envelope.v3(createThread(store, r)));
        server.on("api/v3/thread.list", r -> Envelope.v3(pageOf(matching(store.list("thread"), r.param("filter[search]"),
                "title", "text"), r)));
        server.on("api/v3/posts.create", r -> {
            JsonObject body = r.json();
            Map<String, Object> post = new LinkedHashMap<>();
            // id is the thread; commentPostId the post that is answered (none for a comment on the thread).
            post.put("threadId", str(body, "id"));
            post.put("commentPostId", str(body, "commentPostId"));
            post.put("replyId", str(body, "replyId"));
            post.put("content", str(body, "content"));
            post.put("isComment", body.has("isComment") && !body.get("isComment").isJsonNull() && body.get("isComment").getAsBoolean());
            post.put("attachments", body.has("attachments") ? body.get("attachments") : null);
            post.put("createdAt", now());
            author(post, r);
            Map<String, Object> stored = store.add("post", post);
            stored.put("postId", stored.get("id"));
            return Envelope.v3(stored);
        });
        server.on("api/v3/posts.my", r -> {
            UserTokenInfo me = LoginEndpoints.account(r);
            return Envelope.v3(pageOf(myMessages(store, me == null ? null : me.q), r));
        });
        server.on("api/v3/reports", r -> {
            // The app's signing interceptor sends the report's JSON as form fields.
            Map<String, String> fields = r.params();
            Map<String, Object> report = new LinkedHashMap<>();
            for (String key : new String[]{"threadId", "postId", "type", "reason", "userId"}) {
                report.put(key, fields.getOrDefault(key, ""));
            }
            // The app counts the report as taken only when Data holds something: the stored report.
            return Envelope.v3(store.add("community_report", report));
        });
        server.on("api/v3/topics.list", r -> {
            String words = r.param("filter[content]");
            List<Map<String, Object>> topics = matching(store.list("topic"), words, "content");
            Map<String, Object> page = pageOf(topics, r);
            page.put("isNewTopic", !words.isEmpty() && store.find("topic", "content", words) == null);
            return Envelope.v3(page);
        });
        server.on("api/v3/tom.permissions", r -> {
            Map<String, Object> allowed = new LinkedHashMap<>();
            allowed.put("enable", true);
            Map<String, Object> perms = new LinkedHashMap<>();
            for (String key : new String[]{"createThread", "insertImage", "insertVote", "insertArena", "insertClan", "insert30dayData"}) {
                perms.put(key, allowed);
            }
            // The AI ship that a post can @mention, with its bot's name.
            Map<String, Object> bot = new LinkedHashMap<>();
            bot.put("name", AI_BOT);
            bot.put("uid", 9001);
            Map<String, Object> aiShip = new LinkedHashMap<>(allowed);
            aiShip.put("botInfo", bot);
            perms.put("iShip", aiShip);
            return Envelope.v3(perms);
        });
        server.on("api/v3/notification.getLatestAIReply", r -> {
            List<Map<String, Object>> replies = store.list("ai_reply");
            Map<String, Object> latest = replies.isEmpty() ? null : replies.get(replies.size() - 1);
            if (latest == null || Boolean.TRUE.equals(latest.get("handed"))) {
                return Envelope.v3(null);
            }
            latest.put("handed", true);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("threadId", latest.get("threadId"));
            data.put("postId", latest.get("postId"));
            return Envelope.v3(data);
        });
        server.on("secure/role/search", r -> {
            String words = r.param("nickname");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : readData("community/players.json").getAsJsonArray()) {
                if (words.isEmpty() || e.getAsJsonObject().get("nickname").getAsString().contains(words)) {
                    found.add(e);
                }
            }
            int page = Math.max(1, parse(r.param("page"), 1));
            int count = Math.max(1, parse(r.param("count"), 20));
            int from = Math.min(found.size(), (page - 1) * count);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", found.size());
            data.put("list", new ArrayList<>(found.subList(from, Math.min(found.size(), from + count))));
            return Envelope.ok(data);
        });
    }

    /** A JSON data file of stubs/data, name being its path there (the stand-in's endpoints share it). */
    static JsonElement readData(String name) throws java.io.IOException {
        java.io.File file = new java.io.File("stubs/data/" + name);
        if (!file.isFile()) file = new java.io.File(System.getProperty("user.dir"), "stubs/data/" + name);
        return com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file.toPath()),
                java.nio.charset.StandardCharsets.UTF_8));
    }

    private static Map<String, Object> createThread(StubStore store, StubRequest r) {
        JsonObject body = r.json();
        JsonObject content = body.has("content") && body.get("content").isJsonObject()
                ? body.getAsJsonObject("content") : new JsonObject();
        String text = str(content, "text");
        Map<String, Object> thread = new LinkedHashMap<>();
        thread.put("title", str(body, "title"));
        // The app reads categoryId as a number; a thread posted without a circle has none.
        String categoryId = str(body, "categoryId");
        thread.put("categoryId", categoryId.matches("\\d+") ? Integer.valueOf(categoryId) : null);
        thread.put("text", text);
        Map<String, Object> textContent = new LinkedHashMap<>();
        textContent.put("text", text);
        thread.put("content", textContent);
        thread.put("createdAt", now());
        author(thread, r);
        thread.put("payload", body);
        Map<String, Object> stored = store.add("thread", thread);
        stored.put("threadId", stored.get("id"));
        stored.put("postId", stored.get("id"));
        Matcher m = TOPIC.matcher(text + " " + str(body, "title"));
        while (m.find()) {
            Map<String, Object> topic = store.find("topic", "content", m.group(1));
            if (topic == null) {
                topic = new LinkedHashMap<>();
                topic.put("content", m.group(1));
                topic.put("threadCount", 0);
                topic = store.add("topic", topic);
                topic.put("topicId", topic.get("id"));
            }
            topic.put("threadCount", ((Number) topic.get("threadCount")).intValue() + 1);
        }
        if (text.contains("@" + AI_BOT)) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("threadId", String.valueOf(stored.get("id")));
            reply.put("content", AI_BOT + "读了《" + str(body, "title") + "》：" + text.replace("@" + AI_BOT, "").trim());
            reply.put("isComment", false);
            reply.put("createdAt", now());
            reply.put("nickname", AI_BOT);
            reply.put("is_ai", "1");
            Map<String, Object> post = store.add("post", reply);
            post.put("postId", post.get("id"));
            Map<String, Object> note = new LinkedHashMap<>();
            note.put("threadId", reply.get("threadId"));
            note.put("postId", String.valueOf(post.get("id")));
            store.add("ai_reply", note);
            // A reply to my thread reaches me: the message center's reply list holds it as received
            // (ref_info, the sender marked AI); replyPostId 0: it answers the thread, not a post.
            Map<String, Object> ref = new LinkedHashMap<>(note);
            ref.put("nickName", AI_BOT);
            ref.put("sendUserIsAi", "1");
            ref.put("postContent", reply.get("content"));
            ref.put("replyPostContent", text);
            ref.put("replyPostId", "0");
            ref.put("createdAt", reply.get("createdAt"));
            Map<String, Object> received = new LinkedHashMap<>();
            received.put("comment_type", "receive");
            received.put("reply_to_user_id", "0");
            received.put("ref_info", ref);
            store.add(MessageEndpoints.KIND_REPLY, received);
        }
        return stored;
    }

    private static void author(Map<String, Object> record, StubRequest r) {
        UserTokenInfo author = LoginEndpoints.account(r);
        record.put("q", author == null ? null : author.q);
        record.put("nickname", author == null ? "" : author.mNickname);
    }

    /**
     * The posts and replies of the user whose Q cookie is q, newest first, as the app's community
     * messages, each with the post it answers (the thread, or the post commentPostId) and its author.
     */
    static List<Map<String, Object>> myMessages(StubStore store, String q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> post : store.list("post")) {
            if (q == null || !q.equals(post.get("q"))) continue;
            Map<String, Object> thread = store.find("thread", "threadId", String.valueOf(post.get("threadId")));
            Map<String, Object> replied = store.find("post", "postId", String.valueOf(post.get("commentPostId")));
            if (replied == null) replied = thread;
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("id", post.get("id"));
            msg.put("postId", post.get("postId"));
            msg.put("threadId", post.get("threadId"));
            msg.put("content", post.get("content"));
            msg.put("createdAt", post.get("createdAt"));
            msg.put("threadTitle", thread == null ? "" : thread.get("title"));
            Map<String, Object> parent = new LinkedHashMap<>();
            parent.put("content", replied == null ? "" : replied == thread ? thread.get("text") : replied.get("content"));
            msg.put("parentPost", parent);
            if (replied != null) {
                Map<String, Object> parentUser = new LinkedHashMap<>();
                parentUser.put("nickname", replied.get("nickname"));
                parentUser.put("is_ai", "1".equals(replied.get("is_ai")) ? "1" : "0");
                msg.put("parentUser", parentUser);
            }
            out.add(msg);
        }
        Collections.reverse(out);
        return out;
    }

    private static List<Map<String, Object>> matching(List<Map<String, Object>> all, String words, String... fields) {
        if (words == null || words.isEmpty()) {
            return all;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : all) {
            for (String f : fields) {
                if (String.valueOf(item.get(f)).contains(words)) {
                    out.add(item);
                    break;
                }
            }
        }
        return out;
    }

    /** One page of items in the community paging shape (page, perPage). */
    private static Map<String, Object> pageOf(List<Map<String, Object>> all, StubRequest r) {
        int page = Math.max(1, parse(r.param("page"), 1));
        int perPage = Math.max(1, parse(r.param("perPage"), 10));
        int from = Math.min(all.size(), (page - 1) * perPage);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("pageData", new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage))));
        out.put("currentPage", page);
        out.put("perPage", perPage);
        out.put("totalCount", all.size());
        out.put("totalPage", (all.size() + perPage - 1) / perPage);
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}

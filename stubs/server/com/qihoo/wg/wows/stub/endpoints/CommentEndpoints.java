/*
 * Answers the app's comment requests from the shared StubStore: register first seeds the store
 * with the Discover feed's hot comments, then binds each comment path to a lambda that reads or
 * changes "comment", "score" and "report" records. A posted comment gets its "_id" copied from the
 * store's new "id", so later lookups by commId find it, and replies point at it through parent_id
 * or master_id. Each list is rebuilt per request by scanning every comment, attaching children
 * onto the stored maps in place, sorting, and cutting one page (pageNo from 1, size 20 by
 * default). Likes keep one flag per comment, so repeating a like or dislike leaves the counts
 * unchanged.
 */
package com.qihoo.wg.wows.stub.endpoints;

import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.StubStore;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): ship comments. Comments and replies the app
 * posts, and the Discover feed's player comments, are kept as "comment" records (fields named as
 * the app's CommentItemBean, a comment's uploaded pictures as its images), scores as
 * "score", reports as "report"; lists, details, likes and deletes answer from them. A comment's
 * author is the signed-in account (its name, and its game account id as wgid); its time is
 * "yyyy-MM-dd HH:mm", as the app shows it.
 */
public class CommentEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        StubStore store = server.store();
        addFeedComments(store);
        server.on("comment/reply", r -> Envelope.ok(addComment(server, r)));
        server.on("news/comment/reply", r -> Envelope.ok(addComment(server, r)));
        server.on("comment/ship/index", r -> Envelope.ok(shipComments(store, r)));
        server.on("comment/ship/list", r -> Envelope.ok(shipComments(store, r)));
        server.on("comment/detail", r -> {
            Map<String, Object> c = store.find("comment", "_id", r.param("commId"));
            if (c == null) {
                return Envelope.error(404, "评论不存在");
            }
            Map<String, Object> detail = new LinkedHashMap<>(withChildren(store, c));
            detail.put("sort_type", Arrays.asList(sortType("1", "最热"), sortType("2", "最新")));
            return Envelope.ok(detail);
        });
        server.on("comment/replies", r -> Envelope.ok(replies(store, r)));
        server.on("comment/floor", r -> Envelope.ok(replies(store, r)));
        server.on("comment/like", r -> vote(store, r, true));
        server.on("comment/dislike", r -> vote(store, r, false));
        server.on("comment/delete", r -> store.remove("comment", r.param("commId"))
                ? Envelope.ok(null) : Envelope.error(404, "评论不存在"));
        server.on("comment/report", r -> {
            if (store.find("comment", "_id", r.param("commId")) == null) {
                return Envelope.error(404, "评论不存在");
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("commId", r.param("commId"));
            report.put("qid", r.param("qid"));
            report.put("complainType", r.param("complainType"));
            store.add("report", report);
            return Envelope.ok(null);
        });
        server.on("comment/ship/score", r -> {
            Map<String, Object> score = new LinkedHashMap<>();
            score.put("shipId", r.param("shipId"));
            score.put("score", r.param("score"));
            score.put("userid", r.param("userid"));
            store.add("score", score);
            return Envelope.ok(null);
        });
        server.on("comment/ship/rating", r -> Envelope.ok(rating(store, r.param("shipId"), r.param("userid"))));
        // The GIF package of the comment input: the files in stubs/data/comment/gif, served below.
        server.on("cms/getcommentpreimg", r -> {
            List<Map<String, Object>> gifs = new ArrayList<>();
            for (File f : gifFiles()) {
                Map<String, Object> gif = new LinkedHashMap<>();
                gif.put("id", f.getName().replace(".gif", ""));
                gif.put("url", server.baseUrl() + "comment/gif/" + f.getName());
                gif.put("thumb_url", server.baseUrl() + "comment/gif/" + f.getName());
                gif.put("type", "image/gif");
                gifs.add(gif);
            }
            return Envelope.ok(gifs);
        });
        server.on("comment/gif/*", r -> {
            File f = new File(GIF_DIR, r.path.substring("comment/gif/".length()));
            return f.isFile() ? new StubResponse(200, "image/gif", Files.readAllBytes(f.toPath()))
                    : StubResponse.status(404, "no such gif");
        });
    }

    private static final File GIF_DIR = new File("stubs/data/comment/gif");

    private static List<File> gifFiles() {
        File[] files = GIF_DIR.listFiles((dir, name) -> name.endsWith(".gif"));
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    /**
     * The players' comments of the Discover feed (stubs/data/discover/recommend.json, hot_comment),
     * held as top comments of the ship that each one opens (jump_data), under the feed's _id.
     */
    private static void addFeedComments(StubStore store) {
        try {
            for (com.google.gson.JsonElement block : CommunityEndpoints.readData("discover/recommend.json").getAsJsonObject().getAsJsonArray("data")) {
                if (!block.getAsJsonObject().has("hot_comment")) continue;
                for (com.google.gson.JsonElement e : block.getAsJsonObject().getAsJsonArray("hot_comment")) {
                    com.google.gson.JsonObject feed = e.getAsJsonObject();
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("ref_id", feed.get("jump_data").getAsString());
                    c.put("content", feed.get("content").getAsString());
                    c.put("nick_name", feed.get("nick_name").getAsString());
                    c.put("face_url", feed.get("face_url").getAsString());
                    c.put("agree_count", feed.get("agree_count").getAsString());
                    c.put("disagree_count", "0");
                    c.put("happy_count", "0");
                    c.put("parent_id", "0");
                    c.put("master_id", "0");
                    store.add("comment", c).put("_id", feed.get("_id").getAsString());
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static Map<String, Object> addComment(StubServer server, StubRequest r) {
        StubStore store = server.store();
        Map<String, Object> c = new LinkedHashMap<>();
        String parent = r.param("parentId");
        c.put("ref_id", r.param("newsId").isEmpty() ? r.param("shipId") : r.param("newsId"));
        c.put("content", r.param("content"));
        UserTokenInfo author = LoginEndpoints.account(r);
        c.put("nick_name", author != null ? author.mNickname : r.param("userid").isEmpty() ? "玩家" : "玩家" + r.param("userid"));
        c.put("wgid", author == null ? null : author.qid);
        c.put("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        c.put("agree_count", "0");
        c.put("disagree_count", "0");
        c.put("happy_count", "0");
        c.put("reply_count", "0");
        c.put("parent_id", parent.isEmpty() ? "0" : parent);
        c.put("master_id", r.param("masterId").isEmpty() ? "0" : r.param("masterId"));
        c.put("resources", r.param("resources"));
        c.put("images", images(server, r.param("resources")));
        Map<String, Object> stored = store.add("comment", c);
        stored.put("_id", stored.get("id"));
        return stored;
    }

    /**
     * The pictures of a comment's resources, in order: an upload's id gives its served file, a GIF
     * package id (the GIF input) its served GIF.
     */
    private static List<Map<String, Object>> images(StubServer server, String resources) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : resources.split(",")) {
            Map<String, Object> upload = server.store().find("upload", "id", id);
            File gif = new File(GIF_DIR, id + ".gif");
            if (upload == null && !gif.isFile()) continue;
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("id", id);
            image.put("url", upload != null ? upload.get("url") : server.baseUrl() + "comment/gif/" + gif.getName());
            image.put("thumb_url", image.get("url"));
            image.put("type", upload != null ? upload.get("type") : "image/gif");
            out.add(image);
        }
        return out;
    }

    /** Top comments of a ship, hot (sort 1: most liked) or newest first, one page. */
    private static Map<String, Object> shipComments(StubStore store, StubRequest r) throws java.io.IOException {
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> c : store.list("comment")) {
            if (r.param("shipId").equals(c.get("ref_id")) && "0".equals(c.get("parent_id"))) {
                top.add(withChildren(store, c));
            }
        }
        top.sort("1".equals(r.param("sort")) ? Comparator.comparing(CommentEndpoints::likes).reversed()
                : Comparator.comparing((Map<String, Object> c) -> Long.parseLong(String.valueOf(c.get("id")))).reversed());
        List<Map<String, Object>> summary = aiSummary(r.param("shipId"), top);
        Map<String, Object> ai = new LinkedHashMap<>();
        ai.put("data", summary);
        ai.put("count", summary.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", page(top, r));
        out.put("count", top.size());
        out.put("ai_comment", ai);
        return out;
    }

    /**
     * The AI comment summary of a known ship (no language model): its description, how many
     * players commented, and the most liked comment.
     */
    private static List<Map<String, Object>> aiSummary(String shipId, List<Map<String, Object>> top) throws java.io.IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        com.google.gson.JsonObject ship = WikiEndpoints.find(shipId);
        if (ship == null) {
            return out;
        }
        String text = ship.get("description").getAsString() + "玩家评论" + top.size() + "条";
        if (!top.isEmpty()) {
            text += "，最受认同的一条说：" + top.stream().max(Comparator.comparing(CommentEndpoints::likes)).get().get("content");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("_id", "ai_" + shipId);
        c.put("ref_id", shipId);
        c.put("content", text);
        out.add(c);
        return out;
    }

    private static Map<String, Object> sortType(String id, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("sort_id", id);
        t.put("sort_name", name);
        return t;
    }

    /**
     * The direct replies to comment commId, each with its own replies, and the comment itself:
     * sort 1 most liked first, sort 2 newest first, else (the thread of a floor) oldest first.
     */
    private static Map<String, Object> replies(StubStore store, StubRequest r) {
        Map<String, Object> parent = store.find("comment", "_id", r.param("commId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store.list("comment")) {
            if (r.param("commId").equals(c.get("parent_id"))) {
                list.add(withChildren(store, c));
            }
        }
        if ("1".equals(r.param("sort"))) {
            list.sort(Comparator.comparing(CommentEndpoints::likes).reversed());
        } else if ("2".equals(r.param("sort"))) {
            list.sort(Comparator.comparing((Map<String, Object> c) -> Long.parseLong(String.valueOf(c.get("id")))).reversed());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", page(list, r));
        out.put("count", String.valueOf(list.size()));
        out.put("replycomment", parent);
        return out;
    }

    private static Map<String, Object> withChildren(StubStore store, Map<String, Object> c) {
        List<Map<String, Object>> kids = children(store, String.valueOf(c.get("_id")));
        c.put("children", kids);
        c.put("childrencount", kids.size());
        c.put("reply_count", String.valueOf(kids.size()));
        return c;
    }

    private static List<Map<String, Object>> children(StubStore store, String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.list("comment")) {
            if (id.equals(c.get("parent_id")) || id.equals(c.get("master_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, StubRequest r) {
        int pageNo = Math.max(1, parse(r.param("pageNo"), 1));
        int size = Math.max(1, parse(r.param("size"), 20));
        int from = Math.min(all.size(), (pageNo - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /**
     * Sets (comment/like) or takes back (comment/dislike) one reaction on a comment: type 1 agree,
     * 2 disagree, 3 happy. Each user reaction counts once.
     */
    private static String vote(StubStore store, StubRequest r, boolean on) {
        Map<String, Object> c = store.find("comment", "_id", r.param("commId"));
        String kind = "1".equals(r.param("type")) ? "agree" : "2".equals(r.param("type")) ? "disagree"
                : "3".equals(r.param("type")) ? "happy" : null;
        if (c == null || kind == null) {
            return Envelope.error(404, "评论不存在");
        }
        if (Boolean.TRUE.equals(c.get(kind)) != on) {
            c.put(kind, on);
            String countKey = kind + "_count";
            c.put(countKey, String.valueOf(parse(String.valueOf(c.get(countKey)), 0) + (on ? 1 : -1)));
        }
        return Envelope.ok(null);
    }

    private static Map<String, Object> rating(StubStore store, String shipId, String userId) {
        int count = 0;
        int sum = 0;
        int good = 0;
        int mine = 0;
        for (Map<String, Object> s : store.list("score")) {
            if (shipId.equals(s.get("shipId"))) {
                int v = parse(String.valueOf(s.get("score")), 0);
                count++;
                sum += v;
                if (v >= 4) good++;
                if (!userId.isEmpty() && userId.equals(s.get("userid"))) mine = v;
            }
        }
        Map<String, Object> score = new LinkedHashMap<>();
        score.put("average", count == 0 ? 0f : (float) sum / count);
        score.put("good_rate", count == 0 ? "0%" : (good * 100 / count) + "%");
        score.put("score_count", count);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("my_score", mine);
        out.put("tank_score", score);
        return out;
    }

    private static int likes(Map<String, Object> c) {
        return parse(String.valueOf(c.get("agree_count")), 0);
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}

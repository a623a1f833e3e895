package com.qihoo.wg.wows.stub.endpoints;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.StubStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see StubServer): the AI assistant. It is no language model: it
 * keeps each conversation's questions ("ai_chat", by conversationId) and answers from them; an
 * answer names the question it answers and how many came before it. Suggestions are built from
 * the last question; the content review passes a question on unless it holds a word stored under
 * "ai_blocked_word" (then errno 498); a reward draw hands out the next stored "ai_reward" (none
 * when there is none). The data file stubs/data/speech/assistant.json, read at the start, adds
 * its "blocked_words" and "rewards" to those. The voice call keeps its room ("ai_voice_room") and
 * hands out a token for it. Speech-to-text (asr) answers a recording with the text stored under
 * "asr_text" (the text the test or start command gives for it).
 */
public class SpeechEndpoints implements Endpoints {
    public static final String KIND_CHAT = "ai_chat";
    public static final String KIND_REWARD = "ai_reward";
    public static final String KIND_BLOCKED = "ai_blocked_word";
    public static final String KIND_ROOM = "ai_voice_room";
    public static final String KIND_ASR_TEXT = "asr_text";

    @Override
    public void register(StubServer server) {
        StubStore store = server.store();
        JsonObject assistant;
        try {
            assistant = CommunityEndpoints.readData("speech/assistant.json").getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement word : assistant.getAsJsonArray("blocked_words")) {
            store.add(KIND_BLOCKED, Collections.singletonMap("word", word.getAsString()));
        }
        for (JsonElement reward : assistant.getAsJsonArray("rewards")) {
            store.add(KIND_REWARD, Envelope.GSON.fromJson(reward, Map.class));
        }
        server.on("ai/wowo/chat", r -> {
            String query = r.param("query");
            String conversation = r.param("conversationId");
            int before = history(store, conversation).size();
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("conversationId", conversation);
            q.put("userId", r.param("userId"));
            q.put("query", query);
            store.add(KIND_CHAT, q);
            String answer = before == 0
                    ? "你问的是：“" + query + "”"
                    : "你问的是：“" + query + "”（本次对话的第" + (before + 1) + "个问题）";
            return Envelope.ok(message(answer, query));
        });
        server.on("ai/wowo/index", r -> {
            List<Map<String, Object>> asked = history(store, r.param("conversationId"));
            String answer = asked.isEmpty() ? "新的对话开始了，请提问"
                    : "继续上次的对话，上一个问题是：“" + asked.get(asked.size() - 1).get("query") + "”";
            return Envelope.ok(message(answer, null));
        });
        server.on("ai/wowo/touch", r -> {
            int asked = history(store, r.param("conversationId")).size();
            return Envelope.ok(message("你点了我，本次对话已有" + asked + "个问题", null));
        });
        server.on("ai/wowo/suggestion", r -> {
            String last = r.param("query");
            if (last.isEmpty()) {
                List<Map<String, Object>> asked = history(store, r.param("conversationId"));
                last = asked.isEmpty() ? "" : String.valueOf(asked.get(asked.size() - 1).get("query"));
            }
            List<String> list = new ArrayList<>();
            if (!last.isEmpty()) {
                list.add(last + "？");
                list.add("再说说" + last);
            }
            Map<String, Object> data = message("", null);
            data.put("list", list);
            return Envelope.ok(data);
        });
        server.on("user/green", r -> {
            String query = r.param("query");
            for (Map<String, Object> w : store.list(KIND_BLOCKED)) {
                String word = String.valueOf(w.get("word"));
                if (!word.isEmpty() && query.contains(word)) {
                    return Envelope.error(498, "sensitive");
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("query", query);
            return Envelope.ok(data);
        });
        server.on("app-api/helen/gift/wowsAIDraw", r -> {
            List<Map<String, Object>> rewards = store.list(KIND_REWARD);
            if (rewards.isEmpty()) {
                return Envelope.ok(null);
            }
            Map<String, Object> reward = rewards.get(0);
            store.remove(KIND_REWARD, String.valueOf(reward.get("id")));
            return Envelope.ok(reward);
        });
        server.on("ai/wowo/status", r -> Envelope.ok(status(store)));
        server.on("ai/wowo/telStatus", r -> Envelope.ok(status(store)));
        server.on("ai/wowo/token", r -> {
            String room = r.param("roomId");
            Map<String, Object> rec = store.find(KIND_ROOM, "roomId", room);
            if (rec == null) {
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("roomId", room);
                fields.put("userId", r.param("userId"));
                fields.put("state", "token");
                rec = store.add(KIND_ROOM, fields);
            }
            return Envelope.ok("token-" + room + "-" + rec.get("id"));
        });
        server.on("ai/wowo/startVoiceChat", r -> Envelope.ok(setRoomState(store, r, "started")));
        server.on("ai/wowo/updateVoiceChat", r -> Envelope.ok(setRoomState(store, r, "interrupted")));
        server.on("ai/wowo/stopVoiceChat", r -> Envelope.ok(setRoomState(store, r, "stopped")));
        server.on("api/v2/asr", r -> {
            if (r.body == null || r.body.length == 0) {
                return Envelope.error(1013, "no audio");
            }
            List<Map<String, Object>> texts = store.list(KIND_ASR_TEXT);
            String text = texts.isEmpty() ? "" : String.valueOf(texts.get(texts.size() - 1).get("text"));
            Map<String, Object> word = new LinkedHashMap<>();
            word.put("text", text);
            List<Map<String, Object>> result = new ArrayList<>();
            result.add(word);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("reqid", "asr-" + r.body.length);
            answer.put("result", result);
            return Envelope.GSON.toJson(answer);
        });
    }

    private static List<Map<String, Object>> history(StubStore store, String conversation) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : store.list(KIND_CHAT)) {
            if (String.valueOf(m.get("conversationId")).equals(conversation)) {
                out.add(m);
            }
        }
        return out;
    }

    private static Map<String, Object> message(String answer, String query) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("text_answer", answer);
        data.put("tts", answer);
        data.put("query", query);
        return data;
    }

    /** The call is open (status 1) with an hour left while no room is in a call, else busy (0). */
    private static Map<String, Object> status(StubStore store) {
        boolean busy = false;
        for (Map<String, Object> room : store.list(KIND_ROOM)) {
            busy |= "started".equals(room.get("state")) || "interrupted".equals(room.get("state"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", busy ? 0 : 1);
        data.put("activityStatus", 1);
        data.put("duration", 60);
        return data;
    }

    private static Object setRoomState(StubStore store, StubRequest r, String state) {
        Map<String, Object> room = store.find(KIND_ROOM, "roomId", r.param("roomId"));
        if (room == null) {
            return null;
        }
        room.put("state", state);
        return room.get("roomId");
    }
}

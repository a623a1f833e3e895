package com.qihoo.wg.wows.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in API server (see StubServer): the two answer envelopes the app reads.
 * {errno, errmsg, data} for the ApiConfig addresses and the Retrofit calls read as BaseResponse,
 * {Code, Message, Data} for api/v3 and the plugins (BaseNewResponse).
 */
public final class Envelope {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Envelope() {
    }

    /** {"errno":0,"errmsg":"","data":data}; data may be any object, a JsonElement or null. */
    public static String ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("errmsg", "");
        o.add("data", tree(data));
        return GSON.toJson(o);
    }

    public static String error(int errno, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", errmsg);
        o.add("data", null);
        return GSON.toJson(o);
    }

    /** {"Code":0,"Message":"","Data":data} */
    public static String v3(Object data) {
        return v3(0, "", data);
    }

    public static String v3(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        o.add("Data", tree(data));
        return GSON.toJson(o);
    }

    public static JsonElement tree(Object data) {
        if (data instanceof JsonElement) return (JsonElement) data;
        return GSON.toJsonTree(data);
    }
}

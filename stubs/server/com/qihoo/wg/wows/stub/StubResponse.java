package com.qihoo.wg.wows.stub;

import java.nio.charset.StandardCharsets;

/** Part of the stand-in API server (see StubServer): an answer with its own status and type. */
public final class StubResponse {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public StubResponse(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static StubResponse html(String html) {
        return new StubResponse(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static StubResponse status(int status, String text) {
        return new StubResponse(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}

package com.qihoo.wg.wows.stub.endpoints;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Part of the stand-in API server (see StubServer): the media files of stubs/data/media under
 * media/NAME (the start-up ads' video and image, the upgrade package), and the self-upgrade check
 * app/upgrade, which offers the version of stubs/data/app/upgrade.json, with its package's size
 * and MD5, to an app whose version code (the common parameter "v") is lower, and no data else.
 */
public class AppEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("media/*", r -> {
            File file = media(r.path.substring("media/".length()));
            return file.isFile() ? new StubResponse(200, contentType(file.getName()), Files.readAllBytes(file.toPath()))
                    : StubResponse.status(404, "no such file");
        });
        server.on("app/upgrade", r -> {
            JsonObject answer = JsonParser.parseString(DiscoverEndpoints.data(server, "app/upgrade")).getAsJsonObject();
            JsonObject latest = answer.getAsJsonObject("data");
            if (!r.param("v").matches("\\d+") || Long.parseLong(r.param("v")) >= latest.get("version_code").getAsLong()) {
                answer.add("data", null);
                return answer.toString();
            }
            String link = latest.get("link").getAsString();
            File apk = media(link.substring(link.lastIndexOf('/') + 1));
            if (apk.isFile()) {
                byte[] bytes = Files.readAllBytes(apk.toPath());
                latest.addProperty("size", String.valueOf(bytes.length));
                latest.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
            }
            return answer.toString();
        });
    }

    private static File media(String name) {
        return new File(DiscoverEndpoints.dataDir(), "media/" + name.replace("..", ""));
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}

package com.qihoo.wg.wows.stub.endpoints;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in API server (see StubServer): the media files of stubs/data/media under
 * media/NAME (the start-up ads' video and image, the upgrade package), the QR code of a text under
 * qrcode?text=TEXT, and the self-upgrade check app/upgrade, which offers the version of
 * stubs/data/app/upgrade.json, with its package's size and MD5, to an app whose version code (the
 * common parameter "v") is lower, and no data else.
 */
public class AppEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("media/*", r -> {
            File file = media(r.path.substring("media/".length()));
            return file.isFile() ? new StubResponse(200, contentType(file.getName()), Files.readAllBytes(file.toPath()))
                    : StubResponse.status(404, "no such file");
        });
        // The QR code of the text asked for (the start-up config's search.qrcode_android names the
        // app's download), a PNG drawn with zxing.
        server.on("qrcode", r -> {
            BitMatrix matrix = new QRCodeWriter().encode(r.param("text"), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StubResponse(200, "image/png", png.toByteArray());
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

package com.qihoo.pushsdk.cx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.pushsdk.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import push.message.DataBlock;
import push.message.PushMessage;

/**
 * Job 13, the long connection: the push service binds the device at the push server named by the
 * dispatcher setting, hands a pushed message to PushLocalService and acknowledges it. A small
 * socket in the test plays the push server, speaking the wire format of PushMessageParser.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    @After
    public void stopPush() {
        if (PushService.pushClient != null) {
            PushService.pushClient.stop();
            PushService.pushClient = null;
        }
    }

    @Test
    public void bindsReceivesAndAcknowledgesAMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String body = "{\"notification\":{\"title\":\"Maintenance\",\"description\":\"Servers restart at 3\"}}";
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            SharePreferenceUtils.getInstance(context).setDispatcherUrl("127.0.0.1:" + server.getLocalPort());

            Intent start = new Intent(context, PushService.class)
                    .setAction(PushService.actionStartPush)
                    .putExtra("app_id", "app-1")
                    .putExtra("device_id", "device-1");
            Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                PushMessage bind = read(in);
                assertEquals(2, bind.getOpCode());
                assertEquals("device-1", bind.getString("di"));
                assertEquals("app-1", bind.getString("ai"));

                PushMessage bindAck = new PushMessage((short) 5, (short) 6);
                bindAck.setProperty("r", "0");
                PushMessage pushed = new PushMessage((short) 5, (short) 3);
                pushed.setProperty("ack", "a-7");
                pushed.addDataBlock(new DataBlock(7L, 1, body.getBytes(StandardCharsets.UTF_8)));
                OutputStream out = socket.getOutputStream();
                out.write(bindAck.toByteBuffer().array());
                out.write(pushed.toByteBuffer().array());
                out.flush();

                PushMessage ack = read(in);
                assertEquals(4, ack.getOpCode());
                assertEquals("a-7", ack.getString("ack"));
            }
        }

        List<Intent> started = new ArrayList<>();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            started.add(i);
        }
        Intent bound = find(started, "bindSuccess");
        Intent message = find(started, "message");
        assertNotNull("PushLocalService is told the device is bound", bound);
        assertNotNull("PushLocalService gets the pushed message", message);
        assertEquals(body, message.getStringExtra("message"));
        assertEquals(7L, message.getLongExtra("message_id", 0));
    }

    private static Intent find(List<Intent> intents, String extra) {
        for (Intent i : intents) {
            if (i.hasExtra(extra) && PushLocalService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Reads one message the client sent: version, opCode, property length and "key:value" lines;
     * then, except for acks, a data section (skipped). The app's parser is not used here, because
     * it keeps its input in one buffer shared by all its instances.
     */
    private static PushMessage read(DataInputStream in) throws Exception {
        short version = in.readShort();
        short op = in.readShort();
        PushMessage message = new PushMessage(version, op);
        byte[] props = new byte[in.readShort()];
        in.readFully(props);
        for (String line : new String(props, StandardCharsets.UTF_8).split("\n")) {
            int colon = line.indexOf(':');
            message.setProperty(colon < 0 ? line : line.substring(0, colon), colon < 0 ? "" : line.substring(colon + 1));
        }
        if (op != 4 && op != 16 && op != 17) {
            in.readFully(new byte[in.readInt()]);
        }
        return message;
    }
}

package com.qihoo.wg.wows.stub.push;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import push.message.DataBlock;
import push.message.PushMessage;

/**
 * Stand-in for the push server (a server that commands devices; not rebuilt): a plain socket
 * server on 127.0.0.1 with a free port that speaks the wire format PushMessageParser reads.
 * {@link #start()} starts it (once per class loader) and points the app's push dispatcher setting
 * {@value #DISPATCHER_PROPERTY} at it ("host:port", read by WarGameApp when it starts push).
 *
 * <p>It answers a bind (opCode 2, "di" device, "ai" app) with a bind ack (6, "r":"0"), a ping (0)
 * with a pong (1), an alias (17, "sa") with an alias ack (17, "f":"0") and keeps the alias, and a
 * vendor token (16) with its ack; a message ack (4, "ack") is kept. {@link #push} sends a body as a
 * message (3) with one data block and an "ack" id to every bound device; {@link #pushWhenBound}
 * keeps a body for the next device that binds.
 */
public final class StubPushServer {

    public static final String DISPATCHER_PROPERTY = "wows.push.dispatcher";

    private static StubPushServer instance;

    /** A bound device: its id, app, alias ("" when none) and connection. */
    public static final class Device {
        public final String deviceId;
        public final String appId;
        public volatile String alias = "";
        private final OutputStream out;

        Device(String deviceId, String appId, OutputStream out) {
            this.deviceId = deviceId;
            this.appId = appId;
            this.out = out;
        }

        synchronized void send(PushMessage message) throws IOException {
            out.write(message.toByteBuffer().array());
            out.flush();
        }
    }

    private final ServerSocket socket;
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<String> waiting = new CopyOnWriteArrayList<>();
    private final Map<String, Long> acknowledged = new ConcurrentHashMap<>();
    private final Map<String, Long> sent = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private StubPushServer() throws IOException {
        socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        daemon("push-stub-accept", () -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    daemon("push-stub-device", () -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts the server if needed and points the dispatcher setting at it; returns the server. */
    public static synchronized StubPushServer start() {
        if (instance == null) {
            try {
                instance = new StubPushServer();
            } catch (IOException e) {
                throw new IllegalStateException("push stub server did not start", e);
            }
        }
        System.setProperty(DISPATCHER_PROPERTY, instance.address());
        return instance;
    }

    /** "127.0.0.1:PORT" */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public List<Device> devices() {
        return devices;
    }

    /** Sends body to every bound device; returns the message ids, one a device. */
    public List<Long> push(String body) throws IOException {
        List<Long> ids = new CopyOnWriteArrayList<>();
        for (Device d : devices) {
            ids.add(send(d, body));
        }
        return ids;
    }

    /** Keeps body for the next device that binds. */
    public void pushWhenBound(String body) {
        waiting.add(body);
    }

    /** Whether a device acknowledged the message with this id. */
    public boolean acknowledged(long id) {
        return acknowledged.containsValue(id);
    }

    private long send(Device d, String body) throws IOException {
        long id = nextId.incrementAndGet();
        String ack = "m-" + id;
        sent.put(ack, id);
        PushMessage message = new PushMessage((short) 5, (short) 3);
        message.setProperty("ack", ack);
        message.addDataBlock(new DataBlock(id, 1, body.getBytes(StandardCharsets.UTF_8)));
        d.send(message);
        return id;
    }

    private void serve(Socket s) {
        Device device = null;
        try (Socket conn = s) {
            DataInputStream in = new DataInputStream(conn.getInputStream());
            OutputStream out = conn.getOutputStream();
            while (true) {
                PushMessage m = read(in);
                switch (m.getOpCode()) {
                    case 2:
                        devices.remove(device);
                        device = new Device(m.getString("di"), m.getString("ai"), out);
                        answer(device, 6, "r", "0");
                        devices.add(device);
                        for (String body : waiting) {
                            waiting.remove(body);
                            send(device, body);
                        }
                        break;
                    case 0:
                        if (device != null) device.send(new PushMessage((short) 5, (short) 1));
                        break;
                    case 17:
                        if (device != null) {
                            device.alias = m.getString("sa") == null ? "" : m.getString("sa");
                            PushMessage ack = new PushMessage((short) 5, (short) 17);
                            ack.setProperty("sa", device.alias);
                            ack.setProperty("f", "0");
                            device.send(ack);
                        }
                        break;
                    case 16:
                        if (device != null) answer(device, 16, "r", "0");
                        break;
                    case 4:
                        Long id = sent.get(String.valueOf(m.getString("ack")));
                        if (id != null) acknowledged.put(m.getString("ack"), id);
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            // the device went away
        } finally {
            devices.remove(device);
        }
    }

    private static void answer(Device d, int op, String key, String value) throws IOException {
        PushMessage m = new PushMessage((short) 5, (short) op);
        m.setProperty(key, value);
        d.send(m);
    }

    /**
     * Reads one message a device sent: version, opCode, property length and "key:value" lines;
     * then, except for acks, alias and token messages, a data section (skipped).
     */
    private static PushMessage read(DataInputStream in) throws IOException {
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

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}

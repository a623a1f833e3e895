package com.qihoo.wg.wows.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP API server (not the real service): a small JDK HttpServer on
 * 127.0.0.1 with a free port. {@link #start()} starts it (once per class loader) and points the
 * app's setting {@code wows.api.base} (read by app.upload.ApiConfig and the ApiProviders) at it.
 *
 * <p>Answers come from, in this order: a handler registered for the path by an {@link Endpoints}
 * class in the package com.qihoo.wg.wows.stub.endpoints (each area adds its own class there; they
 * are found without a list), or the data file stubs/data/PATH.json, with "{base}" replaced by the
 * server's address. Anything else gets HTTP 404. Paths are taken without the leading "/" and with
 * "//" folded, e.g. "app/sysconfig". What the app sends is kept in {@link #store()}.
 */
public final class StubServer {

    public static final String BASE_URL_PROPERTY = "wows.api.base";

    /** Answers one request; returns the body (JSON, or text) or a {@link StubResponse}. */
    public interface Handler {
        Object handle(StubRequest request) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final StubStore store = new StubStore();
    private final File dataDir;

    private StubServer() throws IOException {
        dataDir = findDataDir();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        for (Endpoints e : Endpoints.all()) {
            e.register(this);
        }
        server.start();
    }

    /** Starts the server if needed and sets the app's setting to it; returns the server. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, instance.baseUrl());
        return instance;
    }

    /** The address of the server, e.g. http://127.0.0.1:40123/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The data file stubs/data/PATH.json, with "{base}" replaced by the server's address; null when there is none. */
    public String data(String path) throws IOException {
        File file = new File(dataDir, path + ".json");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl()) : null;
    }

    public StubStore store() {
        return store;
    }

    /** Registers handler for a path such as "feedback/submit", or for all under "files/*". */
    public StubServer on(String path, Handler handler) {
        routes.put(normalize(path), handler);
        return this;
    }

    /** Drops the handler a test registered for path, so that the data file answers again. */
    public StubServer off(String path) {
        routes.remove(normalize(path));
        return this;
    }

    /**
     * A handler that keeps what the app sent (query, form fields and the members of a JSON body)
     * as a record of kind and answers {errno:0, data: the record with its new "id"}.
     */
    public Handler saving(String kind) {
        return r -> Envelope.ok(store.add(kind, r.params()));
    }

    /** The handler for path: an exact route, else the longest "prefix/*" route that covers it. */
    private Handler route(String path) {
        Handler h = routes.get(path);
        String best = null;
        if (h == null) {
            for (String key : routes.keySet()) {
                if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
        }
        return h != null ? h : best == null ? null : routes.get(best);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/") && !p.isEmpty()) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            // A request path that starts with "//" parses as an authority ("//upload/avatar" as
            // host "upload"); a web server takes it as a path, and so does this one.
            URI uri = exchange.getRequestURI();
            String path = uri.getRawAuthority() == null ? uri.getRawPath() : uri.getRawAuthority() + uri.getRawPath();
            StubRequest request = StubRequest.read(exchange, normalize(path));
            store.logRequest(request);
            Handler handler = route(request.path);
            Object answer = null;
            if (handler != null) {
                answer = handler.handle(request);
            } else {
                answer = data(request.path);
            }
            if (answer == null) {
                status = 404;
                answer = Envelope.error(404, "no stand-in for " + request.path);
            }
            if (answer instanceof StubResponse) {
                StubResponse r = (StubResponse) answer;
                status = r.status;
                type = r.contentType;
                body = r.body;
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = Envelope.error(500, String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** stubs/data of the project (the working directory under Maven). */
    private static File findDataDir() {
        File dir = new File("stubs/data");
        if (dir.isDirectory()) return dir;
        try {
            URL here = StubServer.class.getProtectionDomain().getCodeSource().getLocation();
            File f = new File(here.toURI());
            while (f != null && !new File(f, "stubs/data").isDirectory()) f = f.getParentFile();
            if (f != null) return new File(f, "stubs/data");
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through
        }
        return dir;
    }
}

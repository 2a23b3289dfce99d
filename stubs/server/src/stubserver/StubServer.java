package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had here: the REST server (api.example/api/), the
 * file upload server (file/upload/files.do and the files it hands out), the AMap cloud table, the IP
 * lookup and the socket server for calls (socket.io under /socket.io/, see SocketApi). One JDK
 * HttpServer on a loopback port; data lives in memory (Store), started from data.json.
 * The app reaches it through its server setting, the system property "ejingwu.server".
 */
public class StubServer {
    /** The reply code the app treats as an expired login. */
    public static final int EXPIRED = 10001;

    /** One request: its path, its query and form fields, its uploaded files and the caller's user. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** Fields the reply carries beside code, msg and data. */
        public final JsonObject reply = new JsonObject();
        JsonObject user;

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String fallback) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int getInt(String key, int fallback) {
            String v = params.get(key);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The logged-in user the request's token names (set by routes registered with auth). */
        public JsonObject user() {
            return user;
        }
    }

    /** A failed request: answered as {"code":code,"msg":msg}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public interface Handler {
        /** Returns the reply's data (any Gson-serialisable value, or null). */
        Object handle(Req req);
    }

    final Gson gson = new Gson();
    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> rawRoutes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** The device each token's login came from. */
    private final Map<String, String> devices = new HashMap<>();
    private HttpServer http;
    private SocketApi socket;

    public StubServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        ContentApi.register(this);
        AlarmApi.register(this);
        HandlingApi.register(this);
        MessageApi.register(this);
        ServiceApi.register(this);
        WorkApi.register(this);
        FileApi.register(this);
    }

    /** Registers a REST path (after /api/) whose caller must send a valid token. */
    public void route(String path, Handler handler) {
        routes.put(path, req -> {
            authorize(req);
            return handler.handle(req);
        });
    }

    /** Registers a REST path (after /api/) that takes no token. */
    public void open(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Registers a path outside /api/ whose handler's return value is sent as the whole JSON body. */
    public void raw(String path, Handler handler) {
        rawRoutes.put(path, handler);
    }

    void authorize(Req req) {
        String userId = tokens.get(req.get("token"));
        JsonObject user = userId == null ? null : store.byId("users", userId);
        if (user == null) {
            throw new Fail(EXPIRED, "登录已过期，请重新登录");
        }
        req.user = user;
    }

    /** Issues a new token for a login from a device of its own; earlier tokens of the same user stop working. */
    public String issueToken(JsonObject user) {
        return issueToken(user, null);
    }

    /**
     * Issues a new token for the user's login from the device: the user's tokens from other
     * devices stop working (a login elsewhere), those from this device keep working.
     */
    public String issueToken(JsonObject user, String deviceID) {
        String id = Store.str(user, "id");
        tokens.entrySet().removeIf(t -> id.equals(t.getValue()) && (deviceID == null || !deviceID.equals(devices.get(t.getKey()))));
        devices.keySet().retainAll(tokens.keySet());
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        devices.put(token, deviceID);
        return token;
    }

    public void dropToken(String token) {
        tokens.remove(token);
        devices.remove(token);
    }

    /** Whether the user holds a session (a token that works). */
    public boolean signedIn(String userId) {
        return tokens.containsValue(userId);
    }

    public String userIdOfToken(String token) {
        return tokens.get(token);
    }

    public synchronized StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        socket = new SocketApi(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            socket.stop();
            http = null;
        }
    }

    /** The address to put in the app's server setting. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public SocketApi socket() {
        return socket;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/socket.io/")) {
                socket.forward(ex);
                return;
            }
            Req req = new Req(path);
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, req.params, req.files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            if (path.startsWith("/api/") && routes.containsKey(path.substring(5))) {
                JsonObject reply = new JsonObject();
                try {
                    Object data = routes.get(path.substring(5)).handle(req);
                    reply.addProperty("code", 0);
                    reply.addProperty("msg", "成功");
                    reply.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
                    for (Map.Entry<String, JsonElement> field : req.reply.entrySet()) {
                        reply.add(field.getKey(), field.getValue());
                    }
                } catch (Fail f) {
                    reply.addProperty("code", f.code);
                    reply.addProperty("msg", f.getMessage());
                }
                send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (rawRoutes.containsKey(path)) {
                Object out = rawRoutes.get(path).handle(req);
                if (out instanceof byte[]) {
                    send(ex, 200, "application/octet-stream", (byte[]) out);
                } else {
                    String text = out instanceof JsonElement ? out.toString() : gson.toJson(out);
                    send(ex, 200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                byte[] file = FileApi.read(this, path);
                if (file != null) {
                    send(ex, 200, "application/octet-stream", file);
                } else {
                    send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the server stand-in alone: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Store.load()).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server stand-in at " + server.address());
    }
}

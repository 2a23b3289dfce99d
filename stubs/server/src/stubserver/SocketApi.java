package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The socket server for calls: a socket.io server (netty-socketio, long polling) on an inner
 * loopback port, reached through the stand-in's own address under /socket.io/. A client names its
 * user by emitting "token" after it connects.
 */
public class SocketApi {
    private final StubServer server;
    private final SocketIOServer io;
    private final int port;
    /** user id -> the client that announced that user's token. */
    final Map<String, SocketIOClient> clients = new ConcurrentHashMap<>();

    SocketApi(StubServer server) throws IOException {
        this.server = server;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setTransports(Transport.POLLING);
        io = new SocketIOServer(config);
        io.addEventListener("token", String.class, (client, token, ack) -> {
            String userId = server.userIdOfToken(token);
            if (userId != null) {
                client.set("userId", userId);
                clients.put(userId, client);
            }
        });
        io.addDisconnectListener(client -> {
            String userId = client.get("userId");
            if (userId != null) {
                clients.remove(userId, client);
            }
        });
        io.start();
    }

    /** Whether the user's app holds a socket connection now. */
    public boolean online(String userId) {
        return clients.containsKey(userId);
    }

    void stop() {
        io.stop();
    }

    /** Passes one long-polling request on to the inner socket.io server and its answer back. */
    void forward(HttpExchange ex) throws IOException {
        URL url = new URL("http://127.0.0.1:" + port + ex.getRequestURI().toString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(ex.getRequestMethod());
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getKey().equalsIgnoreCase("Host") && !h.getKey().equalsIgnoreCase("Content-Length")) {
                conn.setRequestProperty(h.getKey(), String.join(",", h.getValue()));
            }
        }
        byte[] body = StubServer.readAll(ex.getRequestBody());
        if (body.length > 0) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        int status = conn.getResponseCode();
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        byte[] reply = in == null ? new byte[0] : StubServer.readAll(in);
        for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
            if (h.getKey() != null && !h.getKey().equalsIgnoreCase("Content-Length") && !h.getKey().equalsIgnoreCase("Transfer-Encoding")
                    && !h.getKey().equalsIgnoreCase("Connection")) {
                ex.getResponseHeaders().put(h.getKey(), h.getValue());
            }
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }
}

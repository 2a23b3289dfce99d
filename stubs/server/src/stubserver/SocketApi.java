package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.AckRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The socket server for calls: a socket.io server (netty-socketio, long polling) on an inner
 * loopback port, reached through the stand-in's own address under /socket.io/. A client names its
 * user by emitting "token" after it connects.
 *
 * Calls are signalled on the "webrtc" event (see signal): rooms are made by "create" (a call to
 * users, who are invited by push 9 or 10), are the standing meeting rooms, which "join" opens, or
 * are the calls meetingroom/invite_p2p_xiaoyu invited to (HandlingApi), which the first "join" opens.
 * Room messages (newpeer, bye...) name the member (from); offer, answer and candidate messages,
 * which name a peer (to), are relayed to that peer with from set. Media is the devices' own.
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
        io.addEventListener("webrtc", String.class, this::signal);
        io.addDisconnectListener(client -> {
            leave(client);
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

    // ---- call signalling

    /** A call or meeting: who is in it and who is invited and not yet answered. */
    private static final class Room {
        final String id;
        final int meetingType;
        /** A standing meeting room (meetingroom/list): it stays open while people come and go. */
        final boolean standing;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> invited = new LinkedHashSet<>();

        Room(String id, int meetingType, boolean standing) {
            this.id = id;
            this.meetingType = meetingType;
            this.standing = standing;
        }
    }

    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** The invite_p2p_xiaoyu meeting numbers whose call has been opened (it is not opened again once ended). */
    private final Set<String> openedInvites = new LinkedHashSet<>();
    private int nextRoom = 1;

    /** The users in the room now, or null when no such room is open. */
    public synchronized Set<String> members(String roomId) {
        Room room = roomId == null ? null : rooms.get(roomId);
        return room == null ? null : new LinkedHashSet<>(room.members);
    }

    private synchronized void signal(SocketIOClient client, String data, AckRequest ack) {
        JsonObject msg = new JsonParser().parse(data).getAsJsonObject();
        String type = Store.str(msg, "type");
        String userId = client.get("userId");
        if (userId == null || type == null) {
            answer(ack, reply(null, null, "请先登录"));
            return;
        }
        Room room = rooms.get(String.valueOf(Store.str(msg, "roomId")));
        switch (type) {
            case "create": {
                List<String> called = online(Store.str(msg, "toUid"), userId, null);
                if (called.isEmpty()) {
                    answer(ack, reply(null, userId, "对方不在线"));
                    return;
                }
                leave(client);
                room = new Room("room" + nextRoom++, Store.num(msg, "meetingType"), false);
                rooms.put(room.id, room);
                room.members.add(userId);
                client.set("roomId", room.id);
                invite(room, userId, called);
                answer(ack, reply(room.id, userId, ""));
                return;
            }
            case "invitedMeeting": {
                if (room == null || !room.members.contains(userId)) {
                    answer(ack, reply(null, userId, "会议不存在或已结束"));
                    return;
                }
                List<String> called = online(Store.str(msg, "toUid"), userId, room);
                invite(room, userId, called);
                answer(ack, reply(room.id, userId, called.isEmpty() ? "对方不在线" : "邀请已发送"));
                return;
            }
            case "checkRoom":
                answer(ack, room != null);
                return;
            case "join":
                join(client, userId, room, Store.str(msg, "roomId"));
                return;
            case "refuse":
            case "noresponse":
                if (room != null && room.invited.remove(userId)) {
                    boolean ended = !room.standing && room.invited.isEmpty() && room.members.size() <= 1;
                    tell(room, type, userId, name(userId) + ("refuse".equals(type) ? "拒绝了邀请" : "无应答"), ended);
                }
                return;
            case "bye":
                leave(client);
                return;
            default:
                // offer, answer, candidate...: passed on to the peer they name
                SocketIOClient peer = Store.str(msg, "to") == null ? null : clients.get(Store.str(msg, "to"));
                if (peer != null) {
                    msg.addProperty("from", userId);
                    peer.sendEvent("webrtc", msg.toString());
                }
        }
    }

    private void join(SocketIOClient client, String userId, Room room, String roomId) {
        if (room == null && server.store.first("meetingRooms", r -> String.valueOf(roomId).equals(Store.str(r, "roomId"))) != null) {
            room = new Room(roomId, 1, true);
            rooms.put(roomId, room);
        }
        // a call made by meetingroom/invite_p2p_xiaoyu (HandlingApi): opened by its first join, once
        JsonObject invite = room != null ? null
                : server.store.first("meetingInvites", i -> String.valueOf(roomId).equals(Store.str(i, "meetingnumber")));
        if (invite != null && openedInvites.add(roomId)) {
            room = new Room(roomId, 2, false);
            rooms.put(roomId, room);
            for (String party : new String[]{Store.str(invite, "fromId"), Store.str(invite, "toId")}) {
                if (!party.equals(userId)) {
                    room.invited.add(party);
                }
            }
        }
        if (room == null) {
            client.sendEvent("webrtc", status("bye", null, "会议不存在或已结束", 2));
            return;
        }
        if (!room.id.equals(client.get("roomId"))) {
            leave(client);
        }
        room.invited.remove(userId);
        room.members.add(userId);
        client.set("roomId", room.id);
        for (String member : room.members) {
            if (!member.equals(userId) && clients.containsKey(member)) {
                clients.get(member).sendEvent("webrtc", status("newpeer", userId, name(userId) + "加入会议", 0));
            }
        }
    }

    /** Takes the client's user out of its room; a call ends when one or nobody is left in it. */
    private synchronized void leave(SocketIOClient client) {
        String roomId = client.get("roomId");
        String userId = client.get("userId");
        client.del("roomId");
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room == null || !room.members.remove(userId)) {
            return;
        }
        boolean ended = room.standing ? room.members.isEmpty()
                : room.members.isEmpty() || room.members.size() == 1 && room.invited.isEmpty();
        tell(room, "bye", userId, name(userId) + "已挂断", ended);
    }

    /** Tells the room's members (and, when it ends, those still ringing) what the member (from) did. */
    private void tell(Room room, String type, String from, String message, boolean ended) {
        Set<String> told = new LinkedHashSet<>(room.members);
        if (ended) {
            told.addAll(room.invited);
            rooms.remove(room.id);
        }
        for (String user : told) {
            SocketIOClient peer = clients.get(user);
            if (peer != null) {
                if (ended && room.id.equals(peer.get("roomId"))) {
                    peer.del("roomId");
                }
                peer.sendEvent("webrtc", status(type, from, message, ended && !room.standing ? 2 : 1));
            }
        }
    }

    /** The users named in the comma list who are connected now, not the caller nor already in the room. */
    private List<String> online(String ids, String caller, Room room) {
        List<String> out = new java.util.ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            id = id.trim();
            if (!id.equals(caller) && clients.containsKey(id) && (room == null || !room.members.contains(id)) && !out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /**
     * Invites the users by push (type 9 for a meeting, 10 for a call), as the push server would
     * deliver it: kept in the store's "pushes" for the user's app.
     */
    private void invite(Room room, String caller, List<String> called) {
        JsonObject from = server.store.byId("users", caller);
        JsonObject notice = new JsonObject();
        notice.addProperty("type", room.meetingType);
        notice.addProperty("roomid", room.id);
        notice.addProperty("roomidstr", room.id);
        notice.addProperty("inviterid", caller);
        notice.addProperty("inviter", Store.str(from, "realname"));
        notice.addProperty("inviterIcon", Store.str(from, "img"));
        notice.addProperty("department", from != null && from.has("dept") ? Store.str(from.getAsJsonObject("dept"), "name") : null);
        notice.addProperty("job", from != null && from.has("jobs") ? Store.str(from.getAsJsonObject("jobs"), "name") : null);
        for (String user : called) {
            room.invited.add(user);
            JsonObject payload = new JsonObject();
            payload.addProperty("type", room.meetingType == 1 ? 9 : 10);
            payload.add("data", notice);
            JsonObject push = new JsonObject();
            push.addProperty("userId", user);
            push.addProperty("cid", Store.str(server.store.byId("users", user), "gtCode"));
            push.add("payload", payload);
            server.store.insert("pushes", push);
        }
    }

    private String name(String userId) {
        String name = Store.str(server.store.byId("users", userId), "realname");
        return name == null ? "" : name;
    }

    /** A room message: what happened (type), the member it was (from, an id) and the text the app shows. */
    private static String status(String type, String from, String message, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("from", from);
        o.addProperty("message", message);
        o.addProperty("code", code);
        return o.toString();
    }

    private static String reply(String roomId, String userId, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", roomId);
        o.addProperty("userId", userId);
        o.addProperty("message", message);
        return o.toString();
    }

    private static void answer(AckRequest ack, Object data) {
        if (ack.isAckRequested()) {
            ack.sendAckData(data);
        }
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Accounts and sessions: login, logout, the user behind a token. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.open("user/login.do", req -> {
            JsonObject user = store.first("users", u -> req.get("phone", "").equals(Store.str(u, "phone")));
            if (user == null || !req.get("password", "").equalsIgnoreCase(Store.str(user, "password"))) {
                throw new StubServer.Fail(1, "手机号或密码错误");
            }
            user.addProperty("deviceID", req.get("deviceID"));
            user.addProperty("gtCode", req.get("gtCode"));
            user.addProperty("lastLoginTime", System.currentTimeMillis());
            return session(server, user, server.issueToken(user));
        });
        server.route("auth/loginOut.do", req -> {
            server.dropToken(req.get("token"));
            return null;
        });
        server.route("token/findUserByToken.do", req -> session(server, req.user(), req.get("token")));
        // dictionaries: "code" names one, "subCode" (when given) one of its entries; the reply is
        // the entries under it
        server.route("dict/findByParent.do", req -> {
            JsonObject dict = store.first("dicts", d -> req.get("code", "").equals(Store.str(d, "code")));
            if (dict != null && !req.get("subCode", "").isEmpty()) {
                dict = dict.has("list") ? child(dict, req.get("subCode")) : null;
            }
            return dict == null || !dict.has("list") ? new JsonArray() : dict.get("list");
        });
    }

    private static JsonObject child(JsonObject dict, String code) {
        for (JsonElement e : dict.getAsJsonArray("list")) {
            if (code.equals(Store.str(e.getAsJsonObject(), "code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** What user/login answers: the token, the user as the app sees it, and the map table config. */
    static JsonObject session(StubServer server, JsonObject user, String token) {
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.add("user", publicUser(user));
        if (server.store.list("yuntu").size() > 0) {
            session.add("yuntun", server.store.list("yuntu").get(0));
        }
        return session;
    }

    /** A copy of the user without its password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}

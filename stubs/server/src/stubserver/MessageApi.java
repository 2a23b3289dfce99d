package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages and police stations: consultations (type 1), letters to the director (type 2) and words
 * left for an officer (type 3); the stations and rooms on the map with their officers.
 * A message keeps status 2 while it waits for the police, 1 once answered, 3 once rated. Who liked
 * it and who has read it are kept per user, so "isUp" and "isRead" are the caller's own.
 */
final class MessageApi {
    private MessageApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("dept/findPoliceStationAndRoom.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject dept : store.where("depts", d -> Store.num(d, "level") == 5 || Store.num(d, "level") == 6)) {
                out.add(station(dept));
            }
            return out;
        });
        server.route("dept/findPoliceStationAndRoomDetail.do", req -> {
            JsonObject dept = store.byId("depts", req.get("id"));
            if (dept == null || (Store.num(dept, "level") != 5 && Store.num(dept, "level") != 6)) {
                throw new StubServer.Fail(1, "警务室不存在");
            }
            JsonObject out = station(dept);
            JsonArray users = new JsonArray();
            for (JsonObject u : store.where("users", u -> isPolice(u) && Store.str(dept, "id").equals(deptId(u)))) {
                JsonObject card = new JsonObject();
                card.addProperty("id", Store.str(u, "id"));
                card.addProperty("realname", Store.str(u, "realname"));
                card.addProperty("phone", Store.str(u, "phone"));
                card.addProperty("img", Store.str(u, "img"));
                card.addProperty("jobsName", jobName(u));
                users.add(card);
            }
            out.add("users", users);
            return out;
        });

        server.route("msg/send.do", req -> {
            JsonObject me = req.user();
            int type = req.getInt("type", 0);
            String content = req.get("content", "").trim();
            if (type < 1 || type > 3) {
                throw new StubServer.Fail(1, "消息类型错误");
            }
            if (content.isEmpty() || (type == 2 && req.get("title", "").trim().isEmpty())) {
                throw new StubServer.Fail(1, "内容不能为空");
            }
            if (!Store.str(me, "id").equals(req.get("userId"))) {
                throw new StubServer.Fail(1, "发送人错误");
            }
            JsonObject msg = new JsonObject();
            if (type == 3) {
                JsonObject police = store.byId("users", req.get("replyUserId"));
                if (!isPolice(police)) {
                    throw new StubServer.Fail(1, "留言对象不存在");
                }
                msg.addProperty("replyUserId", Store.str(police, "id"));
                msg.add("dept", station(store.byId("depts", deptId(police))));
            }
            long now = System.currentTimeMillis();
            msg.addProperty("type", type);
            msg.addProperty("title", req.get("title", ""));
            msg.addProperty("content", content);
            msg.addProperty("userId", Store.str(me, "id"));
            msg.addProperty("realName", Store.str(me, "realname"));
            msg.addProperty("userImg", Store.str(me, "img"));
            msg.addProperty("senderDeptId", deptId(me));
            msg.addProperty("time", now);
            msg.addProperty("updateTime", now);
            msg.addProperty("status", 2);
            msg.addProperty("open", 0);
            msg.addProperty("up", 0);
            return view(store.insert("messages", msg), me);
        });

        // the four forms: appType 2 (police) lists what the caller handles, appType 1 the
        // caller's own, or everyone's when "open" is asked for; status, open and isRead filter
        server.route("msg/list.do", req -> {
            JsonObject me = req.user();
            int type = req.getInt("type", 0);
            boolean police = req.getInt("appType", 1) == 2;
            if (police && !isPolice(me)) {
                throw new StubServer.Fail(1, "无权查看");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : store.where("messages", m -> Store.num(m, "type") == type)) {
                boolean base = police ? handles(store, me, m)
                        : req.get("open") != null || Store.str(me, "id").equals(Store.str(m, "userId"));
                if (base && matches(req, "status", Store.num(m, "status")) && matches(req, "open", Store.num(m, "open"))
                        && matches(req, "isRead", has(m, "readers", me) ? 1 : 0)) {
                    found.add(m);
                }
            }
            Collections.sort(found, (a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject m : Store.page(found, req.getInt("page", 1), req.getInt("pageSize", 10))) {
                out.add(view(m, me));
            }
            return out;
        });
        server.route("msg/getMsgByIds.do", req -> {
            JsonArray out = new JsonArray();
            for (String id : req.get("ids", "").split(",")) {
                JsonObject m = store.byId("messages", id.trim());
                if (m != null && (Store.num(m, "open") == 1 || isPolice(req.user())
                        || Store.str(req.user(), "id").equals(Store.str(m, "userId")))) {
                    out.add(view(m, req.user()));
                }
            }
            return out.size() == 0 ? null : out;
        });
        server.route("msg/read.do", req -> {
            add(message(store, req.get("id")), "readers", req.user());
            return null;
        });
        server.route("msg/up.do", req -> {
            JsonObject m = message(store, req.get("id"));
            boolean liked = has(m, "upUsers", req.user());
            if (req.getInt("isUp", 1) == 1) {
                if (liked) {
                    throw new StubServer.Fail(1, "已点赞");
                }
                add(m, "upUsers", req.user());
            } else if (liked) {
                m.getAsJsonArray("upUsers").remove(indexOf(m.getAsJsonArray("upUsers"), Store.str(req.user(), "id")));
            }
            m.addProperty("up", m.has("upUsers") ? m.getAsJsonArray("upUsers").size() : 0);
            return view(m, req.user());
        });
        server.route("msg/appraiseMsg.do", req -> {
            JsonObject m = message(store, req.get("msgId"));
            if (!Store.str(req.user(), "id").equals(Store.str(m, "userId")) || Store.num(m, "status") != 1) {
                throw new StubServer.Fail(1, "只能评价已回复的本人咨询");
            }
            JsonObject appraise = new JsonObject();
            for (String key : new String[]{"turningSpeed", "processingEfficiency", "feedbackResult"}) {
                int stars = req.getInt(key, 0);
                if (stars < 1 || stars > 5) {
                    throw new StubServer.Fail(1, "评分应为1到5星");
                }
                appraise.addProperty(key, stars);
            }
            m.add("appraise", appraise);
            m.addProperty("status", 3);
            m.addProperty("updateTime", System.currentTimeMillis());
            return view(m, req.user());
        });
        // a police answer (type 2, or no type) or a resident asking again (type 1)
        server.route("msg/reply.do", req -> {
            JsonObject me = req.user();
            JsonObject m = message(store, req.get("id"));
            String content = req.get("replyContent", "").trim();
            if (content.isEmpty()) {
                throw new StubServer.Fail(1, "回复内容不能为空");
            }
            if (!Store.str(me, "id").equals(req.get("replyUserId"))) {
                throw new StubServer.Fail(1, "回复人错误");
            }
            boolean askAgain = req.getInt("type", 2) == 1;
            if (askAgain ? !Store.str(me, "id").equals(Store.str(m, "userId")) || Store.num(m, "status") != 1
                    : !handles(store, me, m)) {
                throw new StubServer.Fail(1, "无权回复");
            }
            long now = System.currentTimeMillis();
            JsonObject reply = new JsonObject();
            reply.addProperty("id", "r" + m.get("id").getAsString() + "-" + (replies(m).size() + 1));
            reply.addProperty("type", askAgain ? 1 : 2);
            reply.addProperty("level", Store.num(store.byId("depts", deptId(me)), "level"));
            reply.addProperty("replyUserId", Store.str(me, "id"));
            reply.addProperty("replyRealName", Store.str(me, "realname"));
            reply.addProperty("replyUserImg", Store.str(me, "img"));
            reply.addProperty("replyContent", content);
            reply.addProperty("replyTime", now);
            replies(m).add(reply);
            m.addProperty("updateTime", now);
            if (askAgain) {
                m.remove("readers");
            }
            m.addProperty("status", askAgain ? 2 : 1);
            if (!askAgain) {
                m.addProperty("open", req.getInt("open", 0) == 1 ? 1 : 0);
                if (req.getInt("classify", 0) > 0) {
                    m.addProperty("classify", req.getInt("classify", 0));
                }
                m.addProperty("replyContent", content);
                m.addProperty("replyRealName", Store.str(me, "realname"));
                m.addProperty("replyUserImg", Store.str(me, "img"));
                m.addProperty("replyUserJobName", jobName(me));
                m.addProperty("replyTime", now);
            }
            return view(m, me);
        });
        server.route("msg/modify.do", req -> {
            JsonObject me = req.user();
            JsonObject m = message(store, req.get("id"));
            String content = req.get("replyContent", "").trim();
            JsonObject reply = null;
            for (JsonElement r : replies(m)) {
                if (Store.str(r.getAsJsonObject(), "id").equals(req.get("messageReplyId"))) {
                    reply = r.getAsJsonObject();
                }
            }
            if (reply == null || content.isEmpty()) {
                throw new StubServer.Fail(1, reply == null ? "回复不存在" : "回复内容不能为空");
            }
            if (!handles(store, me, m) || Store.num(reply, "type") != 2) {
                throw new StubServer.Fail(1, "无权修改");
            }
            reply.addProperty("replyContent", content);
            m.addProperty("open", req.getInt("open", 0) == 1 ? 1 : 0);
            m.addProperty("updateTime", System.currentTimeMillis());
            return view(m, me);
        });
        server.route("msg/open.do", req -> {
            JsonObject m = message(store, req.get("id"));
            if (!handles(store, req.user(), m)) {
                throw new StubServer.Fail(1, "无权操作");
            }
            m.addProperty("open", req.getInt("open", 0) == 1 ? 1 : 0);
            return view(m, req.user());
        });
    }

    /** Whether the police user answers this message: a word left for them, or a consultation or
     *  letter from a resident under their station (a room answers for its station). */
    static boolean handles(Store store, JsonObject user, JsonObject m) {
        if (!isPolice(user)) {
            return false;
        }
        if (Store.num(m, "type") == 3) {
            return Store.str(user, "id").equals(Store.str(m, "replyUserId"));
        }
        String station = stationOf(store, deptId(user));
        return station != null && station.equals(stationOf(store, Store.str(m, "senderDeptId")));
    }

    /** The id of the police station (level 5) at or above the dept. */
    static String stationOf(Store store, String deptId) {
        for (JsonObject d = store.byId("depts", deptId); d != null; d = store.byId("depts", Store.str(d, "parentId"))) {
            if (Store.num(d, "level") == 5) {
                return Store.str(d, "id");
            }
        }
        return null;
    }

    /** A station or room as the map reads it: its location as "latitude,longitude". */
    static JsonObject station(JsonObject dept) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "name", "level", "address", "phone", "img"}) {
            if (dept.has(key)) {
                out.add(key, dept.get(key));
            }
        }
        String lngLat = Store.str(dept, "_location");
        if (lngLat != null) {
            String[] parts = lngLat.split(",");
            out.addProperty("location", parts[1] + "," + parts[0]);
        }
        return out;
    }

    /** The message as the caller sees it: whether they liked and read it, without the lists. */
    static JsonObject view(JsonObject m, JsonObject me) {
        JsonObject out = m.deepCopy();
        out.addProperty("isUp", has(m, "upUsers", me) ? 1 : 0);
        out.addProperty("isRead", has(m, "readers", me) ? 1 : 0);
        out.remove("upUsers");
        out.remove("readers");
        return out;
    }

    static JsonObject message(Store store, String id) {
        JsonObject m = store.byId("messages", id);
        if (m == null) {
            throw new StubServer.Fail(1, "消息不存在");
        }
        return m;
    }

    static JsonArray replies(JsonObject m) {
        if (!m.has("messageReplys")) {
            m.add("messageReplys", new JsonArray());
        }
        return m.getAsJsonArray("messageReplys");
    }

    static boolean matches(StubServer.Req req, String key, int value) {
        return req.get(key) == null || req.getInt(key, -1) == value;
    }

    static boolean has(JsonObject m, String list, JsonObject user) {
        return m.has(list) && indexOf(m.getAsJsonArray(list), Store.str(user, "id")) >= 0;
    }

    static void add(JsonObject m, String list, JsonObject user) {
        if (!m.has(list)) {
            m.add(list, new JsonArray());
        }
        if (!has(m, list, user)) {
            m.getAsJsonArray(list).add(Store.str(user, "id"));
        }
    }

    static int indexOf(JsonArray ids, String id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsString().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    static boolean isPolice(JsonObject user) {
        return user != null && "back".equals(Store.str(user, "type")) && Store.num(user, "status") == 3;
    }

    static String deptId(JsonObject user) {
        JsonElement dept = user == null ? null : user.get("dept");
        return dept != null && dept.isJsonObject() ? Store.str(dept.getAsJsonObject(), "id") : null;
    }

    static String jobName(JsonObject user) {
        JsonElement jobs = user.get("jobs");
        return jobs != null && jobs.isJsonObject() ? Store.str(jobs.getAsJsonObject(), "name") : null;
    }
}

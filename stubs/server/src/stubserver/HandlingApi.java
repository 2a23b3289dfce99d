package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handling of alarms ("alerts"), records (报备, "records") and investigation notices (协查通报,
 * "clueCases", with their "clues"): nearby officers for a dispatch, delegation to a colleague,
 * handover to another unit, closing with a result; the units and people to choose from; a video
 * invite to a record's creator.
 *
 * An item is open until it is closed (alerts: status 0 open, 2 delegated, 6 closed and waiting for
 * the reporter's rating, 1 closed; records and clue cases: statusCode waitSolve, then solved). Only
 * its own unit (alertDeptId) acts on it, and once delegated only the delegate, who may close it but
 * not pass it on. Refusals: 20104 already closed, 20105 delegated, 20106 no longer this unit's.
 */
final class HandlingApi {
    /** Officers farther than this from the item (metres) are not offered for a dispatch. */
    static final double NEARBY_METRES = 5000;

    private HandlingApi() {
    }

    /** One kind of item: where it is stored, its id key and its log list key. */
    private enum Kind {
        ALERT("alerts", "alertId", "logs"), RECORD("records", "id", "logs"), CLUE("clueCases", "id", "clueLogs");

        final String collection;
        final String idKey;
        final String logsKey;

        Kind(String collection, String idKey, String logsKey) {
            this.collection = collection;
            this.idKey = idKey;
            this.logsKey = logsKey;
        }

        static Kind of(String typeCode) {
            return "clue".equals(typeCode) ? CLUE : "record".equals(typeCode) ? RECORD : ALERT;
        }

        boolean closed(JsonObject item) {
            return this == ALERT ? Store.num(item, "status") == 1 || Store.num(item, "status") == 6
                    : !"waitSolve".equals(Store.str(item, "statusCode"));
        }

        String delegate(JsonObject item) {
            if (this != ALERT) {
                String user = Store.str(item, "delegateUser");
                return user == null || user.isEmpty() ? null : user;
            }
            return Store.num(item, "status") == 2 && item.has("curPolice") ? Store.str(item.getAsJsonObject("curPolice"), "id") : null;
        }
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("alert/policeNearBy.do", req -> nearby(store, find(store, Kind.of(req.get("typeCode")), req.get("alertId"))));
        server.route("alert/queryDelegateUser.do", req -> {
            JsonArray units = new JsonArray();
            for (JsonObject dept : unitTree(store, deptOf(req.user()))) {
                JsonArray users = new JsonArray();
                for (JsonObject u : police(store)) {
                    if (dept.get("id").getAsString().equals(deptOf(u)) && !Store.str(u, "id").equals(Store.str(req.user(), "id"))) {
                        JsonObject user = new JsonObject();
                        user.addProperty("id", Store.str(u, "id"));
                        user.addProperty("realname", Store.str(u, "realname"));
                        user.addProperty("img", Store.str(u, "img"));
                        user.addProperty("jobsName", jobsName(u));
                        users.add(user);
                    }
                }
                if (users.size() > 0) {
                    JsonObject unit = new JsonObject();
                    unit.addProperty("name", Store.str(dept, "name"));
                    unit.add("users", users);
                    units.add(unit);
                }
            }
            return units;
        });
        server.route("dept/findPublicSecurityBureau.do", req -> {
            JsonArray bureaus = new JsonArray();
            for (JsonObject bureau : store.where("depts", d -> "公安局".equals(Store.str(d, "type")))) {
                JsonArray subDepts = new JsonArray();
                for (JsonObject d : store.where("depts", d -> Store.str(bureau, "id").equals(Store.str(d, "parentId"))
                        && "派出所".equals(Store.str(d, "type")))) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("id", Store.str(d, "id"));
                    sub.addProperty("name", Store.str(d, "name"));
                    subDepts.add(sub);
                }
                JsonObject unit = new JsonObject();
                unit.addProperty("name", Store.str(bureau, "name"));
                unit.add("subDepts", subDepts);
                bureaus.add(unit);
            }
            return bureaus;
        });
        delegate(server, "alert/alertDelegate.do", Kind.ALERT, "alertId");
        delegate(server, "clue/delegate.do", Kind.CLUE, "id");
        delegate(server, "record/delegate.do", Kind.RECORD, "id");
        handover(server, "alert/handoverAlert.do", Kind.ALERT, "alertId");
        handover(server, "clue/handover.do", Kind.CLUE, "id");
        handover(server, "record/handover.do", Kind.RECORD, "id");
        release(server, "alert/releaseAlert.do", Kind.ALERT, "alertIds");
        release(server, "clue/release.do", Kind.CLUE, "ids");
        release(server, "record/release.do", Kind.RECORD, "ids");
        server.route("clue/queryClue.do", req -> {
            JsonObject clueCase = find(store, Kind.CLUE, req.get("clueCaseId"));
            List<JsonObject> clues = store.where("clues", c -> Store.str(clueCase, "id").equals(Store.str(c, "clueCaseId")));
            clues.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
            return Store.array(clues);
        });
        // the app reads the meeting number beside data, so this path builds its own reply
        server.raw("/api/meetingroom/invite_p2p_xiaoyu.do", req -> {
            JsonObject reply = new JsonObject();
            try {
                server.authorize(req);
                JsonObject to = store.byId("users", req.get("toid"));
                if (to == null) {
                    throw new StubServer.Fail(1, "被邀请人不存在");
                }
                JsonObject invite = new JsonObject();
                invite.addProperty("fromId", Store.str(req.user(), "id"));
                invite.addProperty("toId", Store.str(to, "id"));
                invite.addProperty("meetingnumber", String.valueOf(9100000 + store.list("meetingInvites").size() + 1));
                store.insert("meetingInvites", invite);
                // the invitee's app is called by push 10, as for a call on the socket (SocketApi)
                JsonObject notice = new JsonObject();
                notice.addProperty("type", 2);
                notice.addProperty("roomid", Store.str(invite, "meetingnumber"));
                notice.addProperty("roomidstr", Store.str(invite, "meetingnumber"));
                notice.addProperty("inviterid", Store.str(req.user(), "id"));
                notice.addProperty("inviter", Store.str(req.user(), "realname"));
                notice.addProperty("inviterIcon", Store.str(req.user(), "img"));
                JsonObject payload = new JsonObject();
                payload.addProperty("type", 10);
                payload.add("data", notice);
                JsonObject push = new JsonObject();
                push.addProperty("userId", Store.str(to, "id"));
                push.addProperty("cid", Store.str(to, "gtCode"));
                push.add("payload", payload);
                store.insert("pushes", push);
                reply.addProperty("code", 0);
                reply.addProperty("msg", "邀请已发送");
                reply.add("data", invite);
                reply.addProperty("meetingnumber", Store.str(invite, "meetingnumber"));
            } catch (StubServer.Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            }
            return reply;
        });
    }

    private static void delegate(StubServer server, String path, Kind kind, String idKey) {
        server.route(path, req -> {
            JsonObject item = find(server.store, kind, req.get(idKey));
            mayAct(kind, item, req.user());
            if (kind.delegate(item) != null) {
                throw new StubServer.Fail(20105, "已委派他人处理");
            }
            JsonObject to = server.store.byId("users", req.get("userId"));
            if (to == null || !police(server.store).contains(to) || to == req.user()
                    || !unitTree(server.store, deptOf(req.user())).contains(server.store.byId("depts", deptOf(to)))) {
                throw new StubServer.Fail(1, "请选择本单位的民警");
            }
            if (kind == Kind.ALERT) {
                item.addProperty("status", 2);
                JsonObject curPolice = new JsonObject();
                curPolice.addProperty("id", Store.str(to, "id"));
                curPolice.addProperty("realname", Store.str(to, "realname"));
                item.add("curPolice", curPolice);
            } else {
                item.addProperty("delegateUser", Store.str(to, "id"));
            }
            log(kind, item, req.user(), "委派警情", "委派给" + Store.str(to, "realname"));
            return null;
        });
    }

    private static void handover(StubServer server, String path, Kind kind, String idKey) {
        server.route(path, req -> {
            JsonObject item = find(server.store, kind, req.get(idKey));
            mayAct(kind, item, req.user());
            if (kind.delegate(item) != null) {
                throw new StubServer.Fail(20105, "已委派他人处理");
            }
            JsonObject dept = server.store.byId("depts", req.get("deptId"));
            if (dept == null || !"派出所".equals(Store.str(dept, "type")) || Store.str(dept, "id").equals(Store.str(item, "alertDeptId"))) {
                throw new StubServer.Fail(1, "请选择其他单位");
            }
            item.addProperty("alertDeptId", Store.str(dept, "id"));
            log(kind, item, req.user(), "移交警情", "移交给" + Store.str(dept, "name"));
            return null;
        });
    }

    private static void release(StubServer server, String path, Kind kind, String idsKey) {
        server.route(path, req -> {
            int category = req.getInt("alertCategory", 0);
            String remark = req.get("remark", "");
            if (category < 1 || category > 3) {
                throw new StubServer.Fail(1, "请选择处理结果");
            }
            if (remark.length() > 200 || category == 1 && (remark.isEmpty() || req.getInt("classify", 0) == 0)) {
                throw new StubServer.Fail(1, "请填写处理结果和案件类型（不超过200字）");
            }
            String categoryName = category == 1 ? classifyName(server.store, req.get("classify")) : category == 2 ? "重复警情" : "虚假警情";
            List<JsonObject> items = new ArrayList<>();
            for (String id : req.get(idsKey, "").split(",")) {
                if (!id.trim().isEmpty()) {
                    JsonObject item = find(server.store, kind, id.trim());
                    mayAct(kind, item, req.user());
                    items.add(item);
                }
            }
            if (items.isEmpty()) {
                throw new StubServer.Fail(1, "记录不存在");
            }
            for (JsonObject item : items) {
                // result: 1 valid, 2 repeated, 3 false; alertCategory: what the statistics count it under
                item.addProperty("result", category);
                item.addProperty("alertCategory", categoryName);
                item.addProperty("remark", remark);
                item.addProperty("classify", req.getInt("classify", 0));
                item.addProperty("property", req.get("property", ""));
                item.addProperty("detailClassify", req.get("detailClassify", ""));
                item.addProperty("level", req.getInt("level", 0));
                item.addProperty("releaseTime", Store.now());
                if (kind == Kind.ALERT) {
                    // police records (type 2) are not rated by anyone
                    item.addProperty("status", Store.num(item, "type") == 2 ? 1 : 6);
                    item.addProperty("updateTime", Store.now());
                } else {
                    item.addProperty("statusCode", "solved");
                }
                log(kind, item, req.user(), "解除警情", remark);
            }
            return null;
        });
    }

    /** Refuses when the caller may not act on the item (any more). */
    private static void mayAct(Kind kind, JsonObject item, JsonObject user) {
        if (kind.closed(item)) {
            throw new StubServer.Fail(20104, "已处理完毕");
        }
        String delegate = kind.delegate(item);
        if (delegate != null && !delegate.equals(Store.str(user, "id"))) {
            throw new StubServer.Fail(20105, "已委派他人处理");
        }
        String dept = Store.str(item, "alertDeptId");
        if (delegate == null && dept != null && !dept.isEmpty() && !dept.equals(deptOf(user))) {
            throw new StubServer.Fail(20106, "已移交其他单位");
        }
    }

    /** The name of a case type in the dictionary alertClassifyDict. */
    private static String classifyName(Store store, String code) {
        JsonObject dict = store.first("dicts", d -> "alertClassifyDict".equals(Store.str(d, "code")));
        for (int i = 0; dict != null && i < dict.getAsJsonArray("list").size(); i++) {
            JsonObject type = dict.getAsJsonArray("list").get(i).getAsJsonObject();
            if (Store.str(type, "code").equals(code)) {
                return Store.str(type, "name");
            }
        }
        throw new StubServer.Fail(1, "案件类型不存在");
    }

    private static JsonObject find(Store store, Kind kind, String id) {
        JsonObject item = id == null ? null : store.first(kind.collection, o -> id.equals(Store.str(o, kind.idKey)));
        if (item == null) {
            throw new StubServer.Fail(1, "记录不存在");
        }
        return item;
    }

    private static void log(Kind kind, JsonObject item, JsonObject user, String title, String description) {
        if (!item.has(kind.logsKey) || !item.get(kind.logsKey).isJsonArray()) {
            item.add(kind.logsKey, new JsonArray());
        }
        JsonObject log = new JsonObject();
        log.addProperty("title", title);
        log.addProperty("description", description);
        log.addProperty("createTime", Store.now());
        log.addProperty("userName", Store.str(user, "realname"));
        log.addProperty("realname", Store.str(user, "realname"));
        log.addProperty("userImg", Store.str(user, "img"));
        item.getAsJsonArray(kind.logsKey).add(log);
    }

    /** Police officers with a working account. */
    private static List<JsonObject> police(Store store) {
        return store.where("users", u -> "back".equals(Store.str(u, "type")) && Store.num(u, "status") == 3);
    }

    /**
     * Officers near the item's location, nearest first, with their distance in metres. An officer's
     * position is the one the app last put in the map table ("yuntuRows", see LocationService).
     */
    private static JsonArray nearby(Store store, JsonObject item) {
        double[] at = point(Store.str(item, "location"));
        Map<JsonObject, Double> found = new LinkedHashMap<>();
        for (JsonObject u : police(store)) {
            JsonObject row = store.first("yuntuRows", r -> Store.str(u, "id").equals(Store.str(r, "userId")));
            double[] p = point(Store.str(row, "_location"));
            if (at != null && p != null && metres(at, p) <= NEARBY_METRES) {
                found.put(u, metres(at, p));
            }
        }
        List<Map.Entry<JsonObject, Double>> sorted = new ArrayList<>(found.entrySet());
        sorted.sort(Map.Entry.comparingByValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<JsonObject, Double> e : sorted) {
            JsonObject u = e.getKey();
            JsonObject officer = new JsonObject();
            officer.addProperty("id", Store.str(u, "id"));
            officer.addProperty("realname", Store.str(u, "realname"));
            officer.addProperty("img", Store.str(u, "img"));
            officer.addProperty("deptName", u.has("dept") ? Store.str(u.getAsJsonObject("dept"), "name") : null);
            officer.addProperty("jobsName", jobsName(u));
            officer.addProperty("distance", Math.round(e.getValue()));
            out.add(officer);
        }
        return out;
    }

    /** "lng,lat" as {lat, lng}, or null. */
    private static double[] point(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[1]), Double.parseDouble(parts[0])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double metres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String deptOf(JsonObject user) {
        return user != null && user.has("dept") ? Store.str(user.getAsJsonObject("dept"), "id") : null;
    }

    private static String jobsName(JsonObject user) {
        return user.has("jobs") && user.get("jobs").isJsonObject() ? Store.str(user.getAsJsonObject("jobs"), "name") : null;
    }

    /** The dept and every dept below it, the dept first. */
    private static List<JsonObject> unitTree(Store store, String deptId) {
        List<JsonObject> tree = new ArrayList<>();
        JsonObject dept = store.byId("depts", deptId);
        if (dept != null) {
            tree.add(dept);
            for (int i = 0; i < tree.size(); i++) {
                String id = Store.str(tree.get(i), "id");
                tree.addAll(store.where("depts", d -> id.equals(Store.str(d, "parentId"))));
            }
        }
        return tree;
    }
}

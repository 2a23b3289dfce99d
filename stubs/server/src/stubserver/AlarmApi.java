/*
 * Registers the alarm, situation-map, statistics and case-list routes on the server, each reading
 * and changing JSON objects held in the shared Store. An alert is built or amended by createAlert,
 * which logs 报警 only when it is posted and not saved as a draft, and is later rated by
 * appraiseAlert, which moves it from status 6 to 1. ofPolice and canSee decide which alerts a
 * caller gets back. List replies pass through sorted and then Store.page. The charts count the
 * caller's unit alerts by status, by closing category and per day over the last seven days.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Alarms and what the police see of them: residents' alarms and reports and police records
 * (笔录) in "alerts"; the situation map's sites ("entities") and monitors ("monitors"); the
 * statistics; the 报备 records ("records") and 协查通报 cases ("clueCases") lists.
 *
 * An alert's status: 0 waiting, 2 delegated to an officer (curPolice), 3 being handled, 6 closed and
 * waiting for the reporter's rating, 1 closed and rated. saveFlag 1 is a police record saved as a
 * draft: only its writer sees it. Each alert belongs to the police station over its writer's unit
 * (alertDeptId); officers see the alerts of their own unit and those delegated to them. Its log
 * entries carry the titles the app shows: 报警, 委派警情, 移交警情, 解除警情, 评价反馈. Its "from" is
 * "alert": the alarm screens (cancel, delegate, hand over, locate) read it to tell alerts from clues
 * and records.
 */
final class AlarmApi {
    private static final int WAITING = 0, CLOSED = 1, DELEGATED = 2, HANDLING = 3, TO_RATE = 6;
    /** The reply code the app takes as "already rated". */
    private static final int RATED = 20108;

    private AlarmApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // the app reads the new alarm's id beside "data" (PreWarningFragment)
        server.route("alert/createAlert.do", req -> {
            JsonObject alert = createAlert(store, req);
            req.reply.addProperty("alertId", Store.str(alert, "id"));
            return alert;
        });
        // three forms: by alertIds; by status (0 open, 1 closed), whole or paged and sorted
        server.route("alert/queryAlert.do", req -> {
            JsonObject user = req.user();
            if (req.get("alertIds") != null) {
                Set<String> ids = new HashSet<>(split(req.get("alertIds")));
                return Store.array(store.where("alerts", a -> ids.contains(Store.str(a, "id")) && canSee(user, a)));
            }
            int status = req.getInt("status", -1);
            if (status != 0 && status != 1) {
                throw new StubServer.Fail(1, "状态参数错误");
            }
            List<JsonObject> found = store.where("alerts", a -> Store.num(a, "saveFlag") != 1 && ofPolice(user, a)
                    && isOpen(a) == (status == 0));
            if (req.get("page") == null) {
                return Store.array(found);
            }
            return Store.array(Store.page(sorted(found, req.get("sortby")), req.getInt("page", 1), req.getInt("pageSize", 10)));
        });
        server.route("alert/queryMyAlert.do", req -> {
            String userId = Store.str(req.user(), "id");
            List<String> types = split(req.get("type", ""));
            List<JsonObject> mine = store.where("alerts", a -> userId.equals(Store.str(a, "alertUserId"))
                    && !a.has("appDeleted") && (types.isEmpty() || types.contains(Store.str(a, "type"))));
            return Store.array(Store.page(sorted(mine, req.get("sortby", "update_time desc")), req.getInt("page", 1), req.getInt("pageSize", 10)));
        });
        // the reporter takes alarms off their own list; the police keep them
        server.route("alert/appDelete.do", req -> {
            for (JsonObject alert : ownAlerts(store, req)) {
                alert.addProperty("appDeleted", true);
            }
            return null;
        });
        // deletes the writer's own records not yet submitted
        server.route("alert/deleteMyAlert.do", req -> {
            List<JsonObject> alerts = ownAlerts(store, req);
            for (JsonObject alert : alerts) {
                if (Store.num(alert, "saveFlag") != 1) {
                    throw new StubServer.Fail(1, "已提交的记录不能删除");
                }
            }
            for (JsonObject alert : alerts) {
                store.remove("alerts", Store.str(alert, "id"));
            }
            return null;
        });
        server.route("alert/appraiseAlert.do", req -> {
            JsonObject alert = ownAlerts(store, req).get(0);
            if (alert.has("feedbackResult")) {
                throw new StubServer.Fail(RATED, "该警情已评价");
            }
            if (Store.num(alert, "status") != TO_RATE) {
                throw new StubServer.Fail(1, "警情尚未处理完毕，不能评价");
            }
            JsonObject log = log(req.user(), "评价反馈", null);
            for (String score : new String[]{"turningSpeed", "processingEfficiency", "feedbackResult"}) {
                int stars = req.getInt(score, 0);
                if (stars < 1 || stars > 5) {
                    throw new StubServer.Fail(1, "评分应为1到5星");
                }
                log.addProperty(score, stars);
            }
            for (String score : new String[]{"turningSpeed", "processingEfficiency", "feedbackResult"}) {
                alert.add(score, log.get(score));
            }
            alert.getAsJsonArray("logs").add(log);
            alert.addProperty("status", CLOSED);
            alert.addProperty("updateTime", Store.now());
            return null;
        });

        server.route("entity/list.do", req -> {
            Set<String> units = unitAndBelow(store, deptId(req.user()));
            return Store.array(store.where("entities", e -> units.contains(Store.str(e, "deptId"))));
        });
        // called with the user's id and no token
        server.open("monitorDevice/getMonitorDeviceList.do", req -> {
            JsonObject user = store.byId("users", req.get("userId"));
            if (user == null) {
                throw new StubServer.Fail(1, "用户不存在");
            }
            Set<String> units = unitAndBelow(store, deptId(user));
            String site = req.get("siteId", "");
            return Store.array(store.where("monitors", m -> units.contains(Store.str(m, "deptId"))
                    && (site.isEmpty() || site.equals(Store.str(m, "siteId")))));
        });
        server.route("monitorDevice/getMonitorDeviceRTMP.do", req -> {
            JsonObject monitor = store.byId("monitors", req.get("id"));
            if (monitor == null) {
                throw new StubServer.Fail(1, "监控设备不存在");
            }
            JsonObject data = new JsonObject();
            data.add("id", monitor.get("id"));
            data.add("rtmpUrl", monitor.get("rtmpUrl"));
            return data;
        });

        server.route("analysis/alertDonePaiChart.do", req -> pieChart(unitAlerts(store, req.user())));
        server.route("analysis/alertDoneLineChar.do", req -> lineChart(unitAlerts(store, req.user())));
        server.route("analysis/alertDoneBarChar.do", req -> barChart(unitAlerts(store, req.user())));

        server.route("record/query.do", req -> page(req, casesOf(store, req, "records"), "createTime desc"));
        server.route("clue/queryClueCase.do", req -> {
            String type = req.get("type");
            List<JsonObject> cases = casesOf(store, req, "clueCases");
            cases.removeIf(c -> type != null && !type.equals(Store.str(c, "type")));
            return page(req, cases, "latestClueTime desc");
        });
    }

    /**
     * A new alarm, report or police record, or, with alertId, more of one still waiting: the one-key
     * alarm's description and media, a saved record's edit or its submission (saveFlag 2). Fields
     * left out keep their value; media lists come as "a,b," and a blank list empties one.
     */
    private static JsonObject createAlert(Store store, StubServer.Req req) {
        JsonObject user = req.user();
        String userId = Store.str(user, "id");
        JsonObject alert;
        if (!req.get("alertId", "").trim().isEmpty()) {
            alert = store.byId("alerts", req.get("alertId").trim());
            if (alert == null || !userId.equals(Store.str(alert, "alertUserId"))) {
                throw new StubServer.Fail(1, "警情不存在");
            }
            if (Store.num(alert, "status") != WAITING) {
                throw new StubServer.Fail(1, "警情已在处理，不能修改");
            }
        } else {
            int type = req.getInt("type", 0);
            if (type < 1 || type > 4) {
                throw new StubServer.Fail(1, "报警类型错误");
            }
            if (type == 2 && !"back".equals(Store.str(user, "type"))) {
                throw new StubServer.Fail(1, "只有民警可以制作笔录");
            }
            alert = new JsonObject();
            alert.addProperty("type", type);
            alert.addProperty("from", "alert");
            alert.addProperty("status", WAITING);
            alert.addProperty("saveFlag", 0);
            alert.addProperty("alertUserId", userId);
            alert.addProperty("alertUserName", Store.str(user, "phone"));
            alert.addProperty("alertUserRealname", Store.str(user, "realname"));
            alert.addProperty("alertUserImg", Store.str(user, "img"));
            alert.addProperty("cellphone", Store.str(user, "phone"));
            alert.addProperty("alertDeptId", stationOf(store, user));
            alert.add("logs", new JsonArray());
        }
        for (String key : new String[]{"description", "location", "address"}) {
            if (req.get(key) != null) {
                alert.addProperty(key, req.get(key).trim());
            }
        }
        for (String key : new String[]{"imgs", "voices", "videos", "voicesTime", "videosTime"}) {
            if (req.get(key) != null) {
                alert.addProperty(key, String.join(",", split(req.get(key))));
            }
        }
        if (split(Store.str(alert, "voices")).size() != split(Store.str(alert, "voicesTime")).size()
                || split(Store.str(alert, "videos")).size() != split(Store.str(alert, "videosTime")).size()) {
            throw new StubServer.Fail(1, "录音、视频与时长不符");
        }
        if (!isSet(alert, "location")) {
            throw new StubServer.Fail(1, "缺少报警位置");
        }
        if (Store.num(alert, "type") != 1 && !isSet(alert, "description") && !isSet(alert, "imgs")
                && !isSet(alert, "voices") && !isSet(alert, "videos")) {
            throw new StubServer.Fail(1, "请填写内容");
        }
        boolean wasDraft = Store.num(alert, "saveFlag") == 1;
        int saveFlag = req.getInt("saveFlag", 0);
        if (saveFlag == 1 || saveFlag == 2) {
            if (saveFlag == 1 && alert.has("id") && !wasDraft) {
                throw new StubServer.Fail(1, "已提交的记录不能保存为草稿");
            }
            alert.addProperty("saveFlag", saveFlag);
        }
        String now = Store.now();
        alert.addProperty("updateTime", now);
        boolean posted = Store.num(alert, "saveFlag") != 1 && (wasDraft || !alert.has("id"));
        if (posted) {
            alert.addProperty("alertTime", now);
            alert.getAsJsonArray("logs").add(log(user, "报警", Store.str(alert, "description")));
        }
        if (!alert.has("id")) {
            store.insert("alerts", alert);
            alert.add("alertId", alert.get("id"));
        }
        return alert;
    }

    private static JsonObject log(JsonObject user, String title, String description) {
        JsonObject log = new JsonObject();
        log.addProperty("title", title);
        log.addProperty("createTime", Store.now());
        log.addProperty("userId", Store.str(user, "id"));
        log.addProperty("userName", Store.str(user, "phone"));
        log.addProperty("realname", Store.str(user, "realname"));
        log.addProperty("userImg", Store.str(user, "img"));
        if (description != null) {
            log.addProperty("description", description);
        }
        return log;
    }

    /** The caller's own alerts named by alertIds (or alertId); fails when one is missing or not theirs. */
    private static List<JsonObject> ownAlerts(Store store, StubServer.Req req) {
        List<String> ids = split(req.get("alertIds", req.get("alertId", "")));
        if (ids.isEmpty()) {
            throw new StubServer.Fail(1, "请选择警情");
        }
        List<JsonObject> alerts = new ArrayList<>();
        for (String id : ids) {
            JsonObject alert = store.byId("alerts", id);
            if (alert == null || !Store.str(req.user(), "id").equals(Store.str(alert, "alertUserId"))) {
                throw new StubServer.Fail(1, "警情不存在");
            }
            alerts.add(alert);
        }
        return alerts;
    }

    private static boolean isOpen(JsonObject alert) {
        int status = Store.num(alert, "status");
        return status != CLOSED && status != TO_RATE;
    }

    /** An officer's alerts: their unit's, and those delegated to them. */
    private static boolean ofPolice(JsonObject user, JsonObject alert) {
        if (!"back".equals(Store.str(user, "type"))) {
            return false;
        }
        JsonObject cur = alert.has("curPolice") && alert.get("curPolice").isJsonObject() ? alert.getAsJsonObject("curPolice") : null;
        return String.valueOf(deptId(user)).equals(Store.str(alert, "alertDeptId"))
                || Store.str(user, "id").equals(Store.str(cur, "id"));
    }

    private static boolean canSee(JsonObject user, JsonObject alert) {
        if (Store.str(user, "id").equals(Store.str(alert, "alertUserId"))) {
            return true;
        }
        return Store.num(alert, "saveFlag") != 1 && ofPolice(user, alert);
    }

    private static List<JsonObject> unitAlerts(Store store, JsonObject user) {
        return store.where("alerts", a -> Store.num(a, "saveFlag") != 1 && ofPolice(user, a));
    }

    private static String deptId(JsonObject user) {
        JsonElement dept = user == null ? null : user.get("dept");
        return dept != null && dept.isJsonObject() ? Store.str(dept.getAsJsonObject(), "id") : null;
    }

    /** The police station (level 5) over the user's unit, or the unit itself when none is above it. */
    private static String stationOf(Store store, JsonObject user) {
        String id = deptId(user);
        for (JsonObject dept = store.byId("depts", id); dept != null; dept = store.byId("depts", Store.str(dept, "parentId"))) {
            if (Store.num(dept, "level") <= 5) {
                return Store.str(dept, "id");
            }
        }
        return id;
    }

    private static Set<String> unitAndBelow(Store store, String deptId) {
        Set<String> units = new HashSet<>();
        units.add(deptId);
        for (int size = 0; size != units.size(); ) {
            size = units.size();
            for (JsonObject dept : store.list("depts")) {
                if (units.contains(Store.str(dept, "parentId"))) {
                    units.add(Store.str(dept, "id"));
                }
            }
        }
        return units;
    }

    /** 报备 records or 协查 cases of the caller's unit or delegated to the caller, with the statusCodes asked. */
    private static List<JsonObject> casesOf(Store store, StubServer.Req req, String collection) {
        String dept = deptId(req.user());
        String userId = Store.str(req.user(), "id");
        List<String> codes = split(req.get("statusCode", ""));
        return store.where(collection, c -> (String.valueOf(dept).equals(Store.str(c, "alertDeptId")) || userId.equals(Store.str(c, "delegateUser")))
                && (codes.isEmpty() || codes.contains(Store.str(c, "statusCode"))));
    }

    private static JsonArray page(StubServer.Req req, List<JsonObject> items, String defaultSort) {
        return Store.array(Store.page(sorted(items, req.get("sortby", defaultSort)), req.getInt("page", 1), req.getInt("pageSize", 10)));
    }

    /** Sorts by "field [asc|desc]"; the field may be given as update_time or updateTime. Ties keep the order stored (desc: newest first). */
    static List<JsonObject> sorted(List<JsonObject> items, String sortBy) {
        List<JsonObject> out = new ArrayList<>(items);
        if (sortBy == null || sortBy.trim().isEmpty()) {
            return out;
        }
        String[] parts = sortBy.trim().split("\\s+");
        StringBuilder field = new StringBuilder();
        for (String word : parts[0].split("_")) {
            field.append(field.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        String key = field.toString();
        out.sort(Comparator.comparing(o -> String.valueOf(Store.str(o, key))));
        if (parts.length > 1 && parts[1].equalsIgnoreCase("desc")) {
            Collections.reverse(out);
        }
        return out;
    }

    /** A comma-joined list without blanks: "a,b," and " a , b" give [a, b]; null or " " none. */
    static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list == null ? new String[0] : list.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static boolean isSet(JsonObject o, String key) {
        String value = Store.str(o, key);
        return value != null && !value.trim().isEmpty();
    }

    /**
     * Counts by state; the rated ones by the reporter's satisfaction (feedbackResult): appraise1
     * satisfied (4-5 stars), appraise2 fair (3), appraise3 unsatisfied (1-2).
     */
    private static JsonObject pieChart(List<JsonObject> alerts) {
        int[] byStatus = new int[7];
        int[] rated = new int[4];
        for (JsonObject a : alerts) {
            int status = Store.num(a, "status");
            if (status >= 0 && status < byStatus.length) {
                byStatus[status]++;
            }
            if (a.has("feedbackResult")) {
                int stars = Store.num(a, "feedbackResult");
                rated[stars >= 4 ? 1 : stars == 3 ? 2 : 3]++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", alerts.size());
        data.addProperty("undo", byStatus[WAITING]);
        data.addProperty("doing", byStatus[HANDLING]);
        data.addProperty("delegater", byStatus[DELEGATED]);
        data.addProperty("done", byStatus[CLOSED] + byStatus[TO_RATE]);
        data.addProperty("noAppraise", byStatus[TO_RATE]);
        data.addProperty("appraise1", rated[1]);
        data.addProperty("appraise2", rated[2]);
        data.addProperty("appraise3", rated[3]);
        return data;
    }

    /** Closed alarms counted by the category they were closed under (alertCategory). */
    private static JsonObject lineChart(List<JsonObject> alerts) {
        Map<String, Integer> byCategory = new LinkedHashMap<>();
        for (JsonObject a : alerts) {
            if (!isOpen(a) && isSet(a, "alertCategory")) {
                byCategory.merge(Store.str(a, "alertCategory"), 1, Integer::sum);
            }
        }
        JsonArray names = new JsonArray();
        JsonArray counts = new JsonArray();
        for (Map.Entry<String, Integer> e : byCategory.entrySet()) {
            names.add(e.getKey());
            counts.add(e.getValue());
        }
        JsonObject data = new JsonObject();
        data.add("classifyList", names);
        data.add("alertData", counts);
        return data;
    }

    /** The last seven days: alarms received, closed (解除警情) and delegated (委派警情) each day. */
    private static JsonObject barChart(List<JsonObject> alerts) {
        List<String> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -6);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
            days.add(format.format(day.getTime()));
        }
        int[] received = new int[7], done = new int[7], delegated = new int[7];
        for (JsonObject a : alerts) {
            count(received, days, Store.str(a, "alertTime"));
            for (JsonElement e : a.has("logs") ? a.getAsJsonArray("logs") : new JsonArray()) {
                String title = Store.str(e.getAsJsonObject(), "title");
                String time = Store.str(e.getAsJsonObject(), "createTime");
                if ("解除警情".equals(title)) {
                    count(done, days, time);
                } else if ("委派警情".equals(title)) {
                    count(delegated, days, time);
                }
            }
        }
        JsonObject data = new JsonObject();
        JsonArray dates = new JsonArray();
        for (String d : days) {
            dates.add(d.substring(5));
        }
        data.add("date", dates);
        data.add("recevie", numbers(received));
        data.add("done", numbers(done));
        data.add("delegate", numbers(delegated));
        return data;
    }

    private static void count(int[] perDay, List<String> days, String time) {
        int i = time == null || time.length() < 10 ? -1 : days.indexOf(time.substring(0, 10));
        if (i >= 0) {
            perDay[i]++;
        }
    }

    private static JsonArray numbers(int[] values) {
        JsonArray out = new JsonArray();
        Arrays.stream(values).forEach(out::add);
        return out;
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Fire and police work: enterprises' fire-use applications with their appointments and ratings
 * (residence/*), police fire-safety checks that the enterprise confirms and police attendance
 * scores (attendance/*), the registered people, houses, vehicles and companies of the archive
 * (register/*), the police to-do list and the audit view of a user.
 * <p>
 * An application goes waitAudit → waitDate (station given, by the back office) → waitDo (booked)
 * → waitApprase (handled) → hasApprase; a rejected one is waitSubmit or hasReject until it is sent
 * again. A fire check has state 0 until the company confirms it (1); result 2 means hazards found,
 * 1 none (or put right). An enterprise user owns the companies whose legal person has their ID.
 */
final class WorkApi {
    private static final String[] CATEGORIES = {"user", "building", "vehicle", "company"};
    private static final String[] COLLECTIONS = {"registerUsers", "registerBuildings", "registerVehicles", "registerCompanies"};
    /** Bookings a slot takes; the app offers a slot while its count is at most 1. */
    private static final int SLOT_CAPACITY = 2;

    private WorkApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        residence(server, store);
        fireChecks(server, store);
        attendance(server, store);
        archive(server, store);
        server.route("todolist/queryAppToDo.do", req -> todo(store, req.user()));
        server.route("user/queryUserAuitById.do", req -> {
            JsonObject user = store.byId("users", req.get("id"));
            if (!isPolice(req.user()) || user == null) {
                throw new StubServer.Fail(1, "用户不存在");
            }
            return auditView(user);
        });
    }

    // ---- fire-use applications --------------------------------------------------------------

    private static void residence(StubServer server, Store store) {
        server.route("residence/residenceCatelogQuery.do", req ->
                Store.array(store.where("residenceCatalogs", c -> req.get("businessType", "").equals(Store.str(c, "businessType")))));
        server.route("residence/residenceMaterialsQuery.do", req -> Store.array(store.where("residenceMaterials",
                m -> req.get("businessType", "").equals(Store.str(m, "businessType"))
                        && req.get("applyCode", "").equals(Store.str(m, "applyCatelogCode")))));
        server.route("residence/createAndUpdate.do", req -> {
            String type = req.get("businessType", "");
            JsonObject catalog = store.first("residenceMaterials", m -> type.equals(Store.str(m, "businessType"))
                    && req.get("applyCatelogCode", "").equals(Store.str(m, "applyCatelogCode")));
            if (catalog == null) {
                throw new StubServer.Fail(1, "申报事项不存在");
            }
            for (String key : new String[]{"companyName", "name", "idcard", "cellphone"}) {
                if (req.get(key, "").trim().isEmpty()) {
                    throw new StubServer.Fail(1, "申报信息不完整");
                }
            }
            JsonArray sent = parseArray(req.get("applyMaterials", ""));
            for (JsonElement need : parseArray(Store.str(catalog, "materials"))) {
                if (!hasFiles(sent, Store.str(need.getAsJsonObject(), "code"))) {
                    throw new StubServer.Fail(1, "请上传完整的申报材料");
                }
            }
            String userId = Store.str(req.user(), "id");
            // a rejected application of the same matter is sent again rather than made twice
            JsonObject apply = store.first("residences", r -> userId.equals(Store.str(r, "userId"))
                    && Store.str(catalog, "applyCatelogCode").equals(Store.str(r, "applyCatelogCode"))
                    && ("waitSubmit".equals(Store.str(r, "statusCode")) || "hasReject".equals(Store.str(r, "statusCode"))));
            if (apply == null) {
                apply = new JsonObject();
                apply.addProperty("userId", userId);
                apply.addProperty("businessType", type);
                apply.addProperty("applyCatelogCode", Store.str(catalog, "applyCatelogCode"));
                apply.addProperty("applyCatelogName", Store.str(catalog, "applyCatelogName"));
                apply.add("logs", new JsonArray());
                store.insert("residences", apply);
            }
            for (String key : new String[]{"companyName", "name", "idcard", "cellphone"}) {
                apply.addProperty(key, req.get(key).trim());
            }
            apply.addProperty("materials", sent.toString());
            for (String key : new String[]{"rejectCode", "rejectReason", "rejectSelect"}) {
                apply.remove(key);
            }
            setStatus(apply, "waitAudit", "提交申请");
            return apply;
        });
        server.route("residence/myQuery.do", req -> {
            List<JsonObject> mine = store.where("residences", r -> Store.str(req.user(), "id").equals(Store.str(r, "userId"))
                    && req.get("businessType", "").equals(Store.str(r, "businessType")));
            mine.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "createTime")).reversed());
            return Store.array(mine);
        });
        server.route("residence/queryAppointmentDate.do", req -> dates(store, req.get("stationCode", "")));
        server.route("residence/appointment.do", req -> {
            JsonObject apply = myApply(store, req);
            boolean change = !req.get("changeCode", "").isEmpty();
            if (change && (!"waitDo".equals(Store.str(apply, "statusCode")) || !(apply.has("fistAppointment") && apply.get("fistAppointment").getAsBoolean()))) {
                throw new StubServer.Fail(1, "不是待办理状态，无法改期预约");
            }
            if (!change && !"waitDate".equals(Store.str(apply, "statusCode"))) {
                throw new StubServer.Fail(1, "不是待预约状态，无法预约");
            }
            String date = req.get("appointmentDate", "");
            String time = req.get("appointmentTime", "");
            boolean free = false;
            for (JsonElement day : dates(store, Store.str(apply, "stationCode"))) {
                if (date.equals(Store.str(day.getAsJsonObject(), "date"))) {
                    free = slotFree(day.getAsJsonObject(), "am", time) || slotFree(day.getAsJsonObject(), "pm", time);
                }
            }
            if (!free) {
                throw new StubServer.Fail(1, "该时段已约满，请重新选择");
            }
            apply.addProperty("appointmentDate", date);
            apply.addProperty("appointmentTime", time);
            apply.addProperty("fistAppointment", !change);
            if (change) {
                apply.addProperty("changeCode", req.get("changeCode"));
            }
            setStatus(apply, "waitDo", change ? "改期预约" : "预约办理");
            return apply;
        });
        server.route("residence/cancel.do", req -> {
            JsonObject apply = myApply(store, req);
            if (!"waitDo".equals(Store.str(apply, "statusCode"))) {
                throw new StubServer.Fail(1, "不是待办理状态，无法取消预约");
            }
            if (appointmentStart(apply) - System.currentTimeMillis() < 24 * 3600 * 1000L) {
                throw new StubServer.Fail(1, "办理前24小时内不能取消预约");
            }
            apply.remove("appointmentDate");
            apply.remove("appointmentTime");
            setStatus(apply, "waitDate", "取消预约");
            return apply;
        });
        server.route("residence/appraise.do", req -> {
            JsonObject apply = myApply(store, req);
            if (!"waitApprase".equals(Store.str(apply, "statusCode"))) {
                throw new StubServer.Fail(1, "该申报不能评价");
            }
            int total = req.getInt("apprasieTotal", -1);
            if (total < 0 || total > 2 || (total == 2 && req.get("appraiseReason", "").isEmpty())) {
                throw new StubServer.Fail(1, "请填写评价原因");
            }
            for (String key : new String[]{"apprasieAttitude", "apprasieDate", "apprasieDressing"}) {
                int stars = req.getInt(key, 0);
                if (stars < 1 || stars > 5) {
                    throw new StubServer.Fail(1, "评分为1到5星");
                }
                apply.addProperty(key, stars);
            }
            apply.addProperty("apprasieTotal", total);
            for (String key : new String[]{"advice", "appraiseReason", "policeCard"}) {
                apply.addProperty(key, req.get(key, ""));
            }
            setStatus(apply, "hasApprase", "评价");
            return apply;
        });
    }

    private static boolean hasFiles(JsonArray sent, String code) {
        for (JsonElement e : sent) {
            JsonObject m = e.getAsJsonObject();
            if (code != null && code.equals(Store.str(m, "code")) && !Store.str(m, "imgpaths").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject myApply(Store store, StubServer.Req req) {
        JsonObject apply = store.byId("residences", req.get("id"));
        if (apply == null || !Store.str(req.user(), "id").equals(Store.str(apply, "userId"))) {
            throw new StubServer.Fail(1, "申报不存在");
        }
        return apply;
    }

    /** Sets the state and puts the step first in the application's log (the app shows logs[0]). */
    private static void setStatus(JsonObject apply, String status, String action) {
        apply.addProperty("statusCode", status);
        JsonObject log = new JsonObject();
        log.addProperty("actionName", action);
        log.addProperty("createTime", Store.now());
        JsonArray logs = new JsonArray();
        logs.add(log);
        if (apply.has("logs")) {
            logs.addAll(apply.getAsJsonArray("logs"));
        }
        apply.add("logs", logs);
    }

    /**
     * The station's next seven days: its morning and afternoon slots (none at weekends) with the
     * number of bookings each slot has.
     */
    private static JsonArray dates(Store store, String stationCode) {
        JsonObject station = store.first("appointmentSlots", s -> stationCode.equals(Store.str(s, "stationCode")));
        if (station == null) {
            throw new StubServer.Fail(1, "办理网点不存在");
        }
        JsonArray out = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
            boolean open = day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
            JsonObject d = new JsonObject();
            d.addProperty("date", date);
            for (String half : new String[]{"am", "pm"}) {
                String times = open ? Store.str(station, half + "Time") : "";
                List<String> flags = new ArrayList<>();
                for (String time : times.isEmpty() ? new String[0] : times.split(",")) {
                    flags.add(String.valueOf(store.where("residences", r -> stationCode.equals(Store.str(r, "stationCode"))
                            && "waitDo".equals(Store.str(r, "statusCode")) && date.equals(Store.str(r, "appointmentDate"))
                            && time.equals(Store.str(r, "appointmentTime"))).size()));
                }
                d.addProperty(half + "Time", times);
                d.addProperty(half + "Flag", String.join(",", flags));
            }
            out.add(d);
        }
        return out;
    }

    private static boolean slotFree(JsonObject day, String half, String time) {
        List<String> times = java.util.Arrays.asList(Store.str(day, half + "Time").split(","));
        int i = times.indexOf(time);
        return !time.isEmpty() && i >= 0 && Integer.parseInt(Store.str(day, half + "Flag").split(",")[i]) < SLOT_CAPACITY;
    }

    private static long appointmentStart(JsonObject apply) {
        String time = Store.str(apply, "appointmentTime");
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .parse(Store.str(apply, "appointmentDate") + " " + time.substring(0, time.indexOf('-'))).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    // ---- fire-safety checks -----------------------------------------------------------------

    private static void fireChecks(StubServer server, Store store) {
        server.route("attendance/queryFireList.do", req -> {
            JsonObject me = req.user();
            Predicate<JsonObject> mine = "backUser".equals(req.get("type"))
                    ? f -> Store.str(me, "id").equals(Store.str(f, "creatorId"))
                    : f -> ownsCompany(store, me, Store.str(f, "companyId"));
            String state = req.get("state", "");
            List<JsonObject> found = store.where("fireChecks", f -> mine.test(f)
                    && (state.isEmpty() || state.equals(String.valueOf(Store.num(f, "state")))));
            found.sort(Comparator.comparing((JsonObject f) -> Store.str(f, "createTime")).reversed());
            return Store.array(found);
        });
        server.route("attendance/editFire.do", req -> {
            JsonObject me = req.user();
            if (!isPolice(me)) {
                throw new StubServer.Fail(1, "无权进行消防检查");
            }
            int result = req.getInt("result", 0);
            String id = req.get("id", "");
            JsonObject check = id.isEmpty() ? new JsonObject() : store.byId("fireChecks", id);
            if (check == null || (!id.isEmpty() && !Store.str(me, "id").equals(Store.str(check, "creatorId")))) {
                throw new StubServer.Fail(1, "检查记录不存在");
            }
            if (Store.num(check, "state") == 1) {
                // a confirmed check with hazards only takes how they were put right
                if (Store.num(check, "result") != 2 || result != 1 || req.get("situation", "").isEmpty()
                        || req.get("superviseName", "").isEmpty()) {
                    throw new StubServer.Fail(1, "请填写整改情况和催促整改人员");
                }
                check.addProperty("result", 1);
                check.addProperty("situation", req.get("situation"));
                check.addProperty("superviseName", req.get("superviseName"));
                return check;
            }
            JsonObject company = store.byId("registerCompanies", req.get("companyId"));
            if (company == null) {
                throw new StubServer.Fail(1, "该公司不存在");
            }
            if (req.get("dutyName", "").isEmpty() || !req.get("dutyPhone", "").matches("1\\d{10}")
                    || (result != 1 && result != 2) || parseArray(req.get("extendInfo", "")).size() == 0) {
                throw new StubServer.Fail(1, "检查信息不完整");
            }
            check.addProperty("companyId", Store.str(company, "id"));
            check.addProperty("companyName", Store.str(company, "companyName"));
            for (String key : new String[]{"dutyName", "dutyPhone", "extendInfo"}) {
                check.addProperty(key, req.get(key));
            }
            check.addProperty("result", result);
            check.addProperty("state", 0);
            if (id.isEmpty()) {
                check.addProperty("creatorId", Store.str(me, "id"));
                check.addProperty("creatorName", Store.str(me, "realname"));
                store.insert("fireChecks", check);
            }
            return check;
        });
        server.route("attendance/fireConfirm.do", req -> {
            JsonObject check = store.byId("fireChecks", req.get("id"));
            if (check == null || !ownsCompany(store, req.user(), Store.str(check, "companyId"))) {
                throw new StubServer.Fail(1, "检查记录不存在");
            }
            if (Store.num(check, "state") != 0) {
                throw new StubServer.Fail(1, "该检查已确认");
            }
            check.addProperty("state", 1);
            check.addProperty("confirmTime", Store.now());
            return check;
        });
    }

    private static boolean ownsCompany(Store store, JsonObject user, String companyId) {
        JsonObject company = store.byId("registerCompanies", companyId);
        return company != null && Store.str(user, "cardcode") != null
                && Store.str(user, "cardcode").equalsIgnoreCase(Store.str(company, "legalIdcard"));
    }

    // ---- attendance -------------------------------------------------------------------------

    private static void attendance(StubServer server, Store store) {
        server.route("user/queryUserByPolice.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : colleagues(store, req.user())) {
                out.add(auditView(u));
            }
            return out;
        });
        server.route("attendance/createAttendance.do", req -> {
            JsonObject me = req.user();
            if (!isSupervisor(me)) {
                throw new StubServer.Fail(1, "无权考核");
            }
            JsonObject person = store.byId("users", req.get("attendanceId"));
            if (person == null || !colleagues(store, me).contains(person)) {
                throw new StubServer.Fail(1, "请选择被考核人");
            }
            int fiveNo = req.getInt("fiveNo", 0);
            int score = req.getInt("attendanceNum", -1);
            int half = req.getInt("attendanceTime", -1);
            if (score < 0 || (fiveNo == 1 && score != 0) || (half != 0 && half != 1)) {
                throw new StubServer.Fail(1, "考核分数不正确");
            }
            String today = Store.now().substring(0, 10);
            if (store.first("attendances", a -> Store.str(person, "id").equals(Store.str(a, "userId"))
                    && Store.str(a, "createTime").startsWith(today) && Store.num(a, "attendanceTime") == half) != null) {
                throw new StubServer.Fail(1, "该时段已考核");
            }
            JsonObject record = new JsonObject();
            record.addProperty("userId", Store.str(person, "id"));
            record.addProperty("attendanceName", Store.str(person, "realname"));
            record.addProperty("attendanceNum", String.valueOf(score));
            record.addProperty("attendanceTime", half);
            record.addProperty("fiveNo", fiveNo);
            record.addProperty("extendInfo", req.get("extendInfo", ""));
            record.addProperty("creatorId", Store.str(me, "id"));
            record.addProperty("creatorName", Store.str(me, "realname"));
            return store.insert("attendances", record);
        });
        // a supervisor sees the scores they gave (of one person when "id" is given), anyone else
        // their own; "month" is "yyyy-MM" or "day" for the last seven days
        server.route("attendance/queryAttendanceList.do", req -> {
            JsonObject me = req.user();
            String month = req.get("month", "");
            String weekAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
            List<JsonObject> found = store.where("attendances", a -> (isSupervisor(me)
                    ? Store.str(me, "id").equals(Store.str(a, "creatorId")) && req.get("id", Store.str(a, "userId")).equals(Store.str(a, "userId"))
                    : Store.str(me, "id").equals(Store.str(a, "userId")))
                    && ("day".equals(month) ? Store.str(a, "createTime").compareTo(weekAgo) >= 0 : Store.str(a, "createTime").startsWith(month)));
            found.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "createTime")).reversed());
            return Store.array(Store.page(found, req.getInt("page", 1), req.getInt("pageSize", 10)));
        });
    }

    /** Job code 3 scores the attendance of the police of their dept. */
    private static boolean isSupervisor(JsonObject user) {
        JsonElement jobs = user.get("jobs");
        return isPolice(user) && jobs != null && jobs.isJsonObject() && "3".equals(Store.str(jobs.getAsJsonObject(), "code"));
    }

    private static List<JsonObject> colleagues(Store store, JsonObject me) {
        String dept = deptId(me);
        return store.where("users", u -> isPolice(u) && dept != null && dept.equals(deptId(u))
                && !Store.str(me, "id").equals(Store.str(u, "id")));
    }

    // ---- archive ----------------------------------------------------------------------------

    private static void archive(StubServer server, Store store) {
        server.route("register/queryRegisterApply.do", req -> {
            String keyword = req.get("keyword", "");
            String state = req.get("state", "");
            JsonObject info = new JsonObject();
            for (int i = 0; i < CATEGORIES.length; i++) {
                String category = CATEGORIES[i];
                if (!req.get("category", category).equals(category)) {
                    continue;
                }
                List<JsonObject> found = store.where(COLLECTIONS[i], o -> (state.isEmpty() || state.equals(String.valueOf(Store.num(o, "state"))))
                        && matches(o, keyword, category));
                info.add(category + "Info", Store.array(Store.page(found, req.getInt("page", 1), req.getInt("pageSize", 10))));
            }
            JsonArray out = new JsonArray();
            out.add(info);
            return out;
        });
        server.route("register/queryByUserId.do", req -> {
            String idCard = req.get("idCard", "");
            if (idCard.isEmpty()) {
                throw new StubServer.Fail(1, "请输入身份证号");
            }
            JsonObject info = new JsonObject();
            String[] keys = {"idCard", "idcard", "idcard", "legalIdcard"};
            for (int i = 0; i < CATEGORIES.length; i++) {
                String key = keys[i];
                info.add(CATEGORIES[i] + "Info", Store.array(store.where(COLLECTIONS[i], o -> idCard.equalsIgnoreCase(Store.str(o, key)))));
            }
            return info;
        });
        server.route("register/queryBuildingUser.do", req ->
                Store.array(store.where("registerUsers", u -> req.get("fjId", "").equals(Store.str(u, "fjId")))));
        server.route("register/queryEmployee.do", req -> {
            List<JsonObject> found = store.where("employees", e -> req.get("companyId", "").equals(Store.str(e, "companyId")));
            found.sort(Comparator.comparing((JsonObject e) -> Store.str(e, "pinyin")));
            return Store.array(found);
        });
    }

    /** Keyword search as the search box offers it: name, ID card, and phone / address / plate / company name. */
    private static boolean matches(JsonObject o, String keyword, String category) {
        if (keyword.isEmpty()) {
            return true;
        }
        String[] keys = "user".equals(category) ? new String[]{"name", "idCard", "cellphone"}
                : "building".equals(category) ? new String[]{"name", "idcard", "addressArea", "addressFj"}
                : "vehicle".equals(category) ? new String[]{"name", "idcard", "plate"}
                : new String[]{"legalName", "legalIdcard", "companyName"};
        for (String key : keys) {
            if (Store.str(o, key) != null && Store.str(o, key).contains(keyword)) {
                return true;
            }
        }
        return "building".equals(category) && (Store.str(o, "addressArea") + Store.str(o, "addressFj")).contains(keyword);
    }

    // ---- to-do list and the audit view of a user --------------------------------------------

    /**
     * What waits for the police officer: identity checks of users of their unit (as the audit list
     * shows them), consultations of their station and words left for them that wait for an answer,
     * study material not yet learned and no-criminal-record applications of their station not yet
     * decided; newest first.
     */
    private static JsonObject todo(Store store, JsonObject me) {
        if (!isPolice(me)) {
            throw new StubServer.Fail(1, "无权查看待办");
        }
        String myId = Store.str(me, "id");
        List<JsonObject> items = new ArrayList<>();
        int auth = 0, consult = 0, message = 0, study = 0, netWork = 0;
        for (JsonObject u : ServiceApi.identityChecks(store, me)) {
            items.add(item(Store.str(u, "id"), Store.str(u, "realname") + "申请实名认证", Store.str(u, "img"), "auth", Store.str(u, "authingTime")));
            auth++;
        }
        String station = stationOf(store, deptId(me));
        for (JsonObject m : store.where("messages", m -> Store.num(m, "status") == 2)) {
            boolean mine = Store.num(m, "type") == 3 ? myId.equals(Store.str(m, "replyUserId"))
                    : Store.num(m, "type") == 1 && station != null && station.equals(stationOf(store, Store.str(m, "senderDeptId")));
            if (mine) {
                items.add(item(Store.str(m, "id"), Store.str(m, "content"), Store.str(m, "userImg"),
                        Store.num(m, "type") == 1 ? "consult" : "message", Store.str(m, "time")));
                if (Store.num(m, "type") == 1) {
                    consult++;
                } else {
                    message++;
                }
            }
        }
        for (JsonObject c : store.where("jwContents", c -> "8".equals(Store.str(c, "infoType")) && Store.num(c, "status") == 3
                && !(c.has("learnedBy") && c.getAsJsonArray("learnedBy").toString().contains("\"" + myId + "\"")))) {
            items.add(item(Store.str(c, "id"), Store.str(c, "title"), Store.str(c, "summaryImg"), "study", Store.str(c, "updateTime")));
            study++;
        }
        for (JsonObject c : store.where("criminals", c -> Store.num(c, "authStatus") <= 1 && station != null
                && station.equals(stationOf(store, Store.str(c, "deptId"))))) {
            items.add(item(Store.str(c, "id"), Store.str(c, "name") + "申请无犯罪记录证明", null, "netWork", Store.str(c, "createTime")));
            netWork++;
        }
        items.sort(Comparator.comparing((JsonObject i) -> i.get("updateTime").getAsLong()).reversed());
        JsonObject out = new JsonObject();
        out.addProperty("authCount", auth);
        out.addProperty("consultCount", consult);
        out.addProperty("messageCount", message);
        out.addProperty("studyCount", study);
        out.addProperty("netWorkCount", netWork);
        out.add("toDoList", Store.array(items));
        return out;
    }

    private static JsonObject item(String id, String name, String image, String typeCode, String time) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("image", image);
        item.addProperty("typeCode", typeCode);
        item.addProperty("updateTime", millis(time));
        return item;
    }

    /** A time kept as milliseconds or as "yyyy-MM-dd HH:mm:ss", in milliseconds. */
    private static long millis(String time) {
        if (time == null) {
            return 0;
        }
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A user as the audit and person lists read it (UserInfo). */
    private static JsonObject auditView(JsonObject user) {
        JsonObject out = new JsonObject();
        String[][] keys = {{"id", "id"}, {"realname", "realname"}, {"cellphone", "phone"}, {"idCard", "cardcode"},
                {"idcardImage1", "cardImg1"}, {"idcardImage2", "cardImg2"}, {"address", "address"}, {"auth", "auth"},
                {"policemanCode", "policemanCode"}};
        for (String[] key : keys) {
            out.addProperty(key[0], Store.str(user, key[1]));
        }
        out.addProperty("authingTime", String.valueOf(millis(Store.str(user, "authingTime"))));
        JsonElement jobs = user.get("jobs");
        out.addProperty("jobsName", jobs != null && jobs.isJsonObject() ? Store.str(jobs.getAsJsonObject(), "name") : null);
        JsonElement dept = user.get("dept");
        if (dept != null && dept.isJsonObject()) {
            JsonObject info = new JsonObject();
            info.addProperty("name", Store.str(dept.getAsJsonObject(), "name"));
            info.addProperty("type", Store.str(dept.getAsJsonObject(), "type"));
            out.add("deptInfo", info);
        }
        if (user.has("logs")) {
            out.add("logs", user.get("logs"));
        }
        return out;
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static boolean isPolice(JsonObject user) {
        return user != null && "back".equals(Store.str(user, "type")) && Store.num(user, "status") == 3;
    }

    private static String deptId(JsonObject user) {
        JsonElement dept = user == null ? null : user.get("dept");
        return dept != null && dept.isJsonObject() ? Store.str(dept.getAsJsonObject(), "id") : null;
    }

    /** The police station (level 5) at or above the dept. */
    static String stationOf(Store store, String deptId) {
        for (JsonObject d = store.byId("depts", deptId); d != null; d = store.byId("depts", Store.str(d, "parentId"))) {
            if (Store.num(d, "level") == 5) {
                return Store.str(d, "id");
            }
        }
        return null;
    }

    private static JsonArray parseArray(String json) {
        try {
            JsonElement e = new JsonParser().parse(json == null ? "" : json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}

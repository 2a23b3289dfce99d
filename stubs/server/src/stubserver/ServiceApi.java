package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Online business and the police's audits: users' real-name authentications (user/queryUserList,
 * queryUserAuitList, updateAuthStatus), no-criminal-record certificates (criminal/*) with their
 * handling units (dept/findPoliceStations), EMS mailing (ems/*: areas, the pay page's order,
 * tracking) and meeting rooms (meetingroom/list, invitedMeeting).
 *
 * A certificate's authStatus: 0 submitted, 1 accepted, 2 verdict given (hasRecord 1 no record,
 * 2 a record), 3 to be collected, 4 mailed, 5 rejected, 9 to be mailed, 10 rated. Its
 * applyRecords list each step as the applicant's screen shows it.
 */
final class ServiceApi {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The name the app shows system steps (mailing) under. */
    private static final String SYSTEM = "系统提示";

    private ServiceApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // ---- users: the map's online police, the audit lists, the audit itself
        server.route("user/queryUserList.do", req -> {
            Set<String> auths = split(lower(req.get("auth")));
            List<JsonObject> found;
            if (req.get("isOnline") != null) {
                // the online form: users of a type ("backUser" = stored type "back") whose app is
                // connected or who hold a session
                String type = req.get("type", "").replace("User", "");
                boolean online = req.getInt("isOnline", 0) == 1;
                found = store.where("users", u -> (type.isEmpty() || type.equals(str(u, "type")))
                        && (auths.isEmpty() || auths.contains(lower(str(u, "auth"))))
                        && (!online || server.socket().online(str(u, "id")) || server.signedIn(str(u, "id"))));
                return userViews(store, found);
            }
            JsonObject police = police(req);
            found = store.where("users", u -> auths.contains(lower(str(u, "auth"))) && inScope(store, deptId(u), deptId(police)));
            return userViews(store, Store.page(sort(found, req.get("sortby")), req.getInt("page", 1), req.getInt("pageSize", 10)));
        });
        server.route("user/queryUserAuitList.do", req -> {
            JsonObject police = police(req);
            List<JsonObject> found = identityChecks(store, police);
            return userViews(store, Store.page(sort(found, req.get("sortby")), req.getInt("page", 1), req.getInt("pageSize", 10)));
        });
        server.route("user/updateAuthStatus.do", req -> {
            JsonObject police = police(req);
            JsonObject user = store.byId("users", req.get("id"));
            String auth = req.get("auth", "");
            if (user == null || !inScope(store, deptId(user), deptId(police))) {
                throw new Fail(1, "用户不存在");
            }
            if (!"authing".equals(str(user, "auth"))) {
                throw new Fail(1, "该用户不在待认证状态");
            }
            boolean passed = "authed".equals(auth);
            if (!passed && !"authFail".equalsIgnoreCase(auth)) {
                throw new Fail(1, "认证结果不正确");
            }
            user.addProperty("auth", passed ? "authed" : "authFail");
            user.addProperty("status", passed ? 3 : 4);
            user.addProperty("authMsg", req.get("authMsg", ""));
            if (passed && "AUTHTYPE_POLICE".equals(str(user, "authType"))) {
                user.addProperty("type", "back");
            }
            JsonObject log = new JsonObject();
            log.addProperty("userName", str(police, "realname"));
            log.addProperty("userImg", str(police, "img"));
            log.addProperty("status", passed ? "通过" : "驳回");
            log.addProperty("description", req.get("authMsg", ""));
            log.addProperty("time", Store.now());
            array(user, "logs").add(log);
            return null;
        });

        // ---- handling units
        server.route("dept/findPoliceStations.do", req -> {
            String type = req.getInt("type", 1) == 2 ? "警务室" : "派出所";
            List<JsonObject> found = store.where("depts", d -> type.equals(str(d, "type")));
            return Store.array(Store.page(found, req.getInt("page", 1), req.getInt("pageSize", 20)));
        });

        // ---- no-criminal-record certificates
        server.route("criminal/createCriminal.do", req -> {
            JsonObject user = req.user();
            for (String key : new String[]{"name", "idcardNo", "userPhone", "address", "resAddress", "deptId", "target",
                    "unitName", "attachment", "idcardImg1", "idcardImg2"}) {
                if (req.get(key, "").trim().isEmpty()) {
                    throw new Fail(1, "请填写完整的申请信息");
                }
            }
            JsonObject dept = store.byId("depts", req.get("deptId"));
            if (dept == null || !"派出所".equals(str(dept, "type"))) {
                throw new Fail(1, "办理单位不存在");
            }
            int type = req.getInt("type", -1);
            if (type != 0 && type != 1) {
                throw new Fail(1, "办理方式不正确");
            }
            JsonObject cert;
            String id = req.get("criminalId", "");
            if (id.isEmpty()) {
                cert = new JsonObject();
                cert.addProperty("userId", str(user, "id"));
                setTime(cert, "createTime", System.currentTimeMillis());
            } else {
                cert = owned(store, req, id);
                if (num(cert, "authStatus") != 5) {
                    throw new Fail(1, "该申请当前不能修改");
                }
            }
            for (String key : new String[]{"name", "idcardNo", "userPhone", "address", "resAddress", "deptId", "target",
                    "unitName", "attachment", "idcardImg1", "idcardImg2"}) {
                cert.addProperty(key, req.get(key).trim());
            }
            cert.addProperty("type", type);
            cert.addProperty("deptName", str(dept, "name"));
            cert.addProperty("hasRecord", 0);
            JsonObject applicant = new JsonObject();
            applicant.addProperty("phone", str(user, "phone"));
            applicant.addProperty("idCard", str(user, "cardcode"));
            applicant.addProperty("realname", str(user, "realname"));
            cert.add("user", applicant);
            step(cert, 0, id.isEmpty() ? "提交申请" : "修改后重新提交", user, null);
            if (id.isEmpty()) {
                store.insert("criminals", cert);
            }
            return cert;
        });
        server.route("criminal/queryCriminal.do", req -> {
            List<JsonObject> found;
            if (req.get("authStatus") != null) {
                JsonObject police = police(req);
                Set<String> statuses = split(req.get("authStatus"));
                found = sort(store.where("criminals", c -> statuses.contains(str(c, "authStatus"))
                        && inScope(store, str(c, "deptId"), certificateUnit(store, police))), req.get("sortby"));
            } else {
                String userId = req.get("userId", str(req.user(), "id"));
                if (!userId.equals(str(req.user(), "id"))) {
                    throw new Fail(1, "只能查看自己的申请");
                }
                found = sort(store.where("criminals", c -> userId.equals(str(c, "userId"))), "createTime desc");
            }
            return Store.array(Store.page(found, req.getInt("page", 1), req.getInt("pageSize", 10)));
        });
        server.route("criminal/queryCriminalDetail.do", req -> {
            JsonObject cert = store.byId("criminals", req.get("criminalId"));
            JsonObject user = req.user();
            if (cert == null || !str(user, "id").equals(str(cert, "userId"))
                    && !("back".equals(str(user, "type")) && inScope(store, str(cert, "deptId"), certificateUnit(store, user)))) {
                throw new Fail(1, "申请不存在");
            }
            return cert;
        });
        server.route("criminal/selectReceive.do", req -> {
            int receiveType = req.getInt("recieveType", 0);
            if (receiveType != 1 && receiveType != 2) {
                throw new Fail(1, "领取方式不正确");
            }
            String qrcode = null;
            for (String id : split(req.get("criminalIds"))) {
                JsonObject cert = owned(store, req, id);
                if (num(cert, "authStatus") != 2 || num(cert, "hasRecord") != 1) {
                    throw new Fail(1, "该申请当前不能选择领取方式");
                }
                cert.addProperty("recieveType", receiveType);
                if (receiveType == 1) {
                    qrcode = server.address() + "/criminal/qrcode.png?id=" + id;
                    cert.addProperty("qrcode", qrcode);
                    step(cert, 3, "选择自取", req.user(), null);
                } else {
                    step(cert, 9, "选择邮寄", req.user(), null);
                }
            }
            return qrcode;
        });
        server.raw("/criminal/qrcode.png", req -> {
            JsonObject cert = store.byId("criminals", req.get("id"));
            return cert == null || num(cert, "authStatus") != 3 ? new byte[0] : qrImage("criminal:" + str(cert, "id") + ":" + str(cert, "idcardNo"));
        });
        server.route("criminal/appraiseCriminal.do", req -> {
            JsonObject cert = owned(store, req, req.get("criminalId"));
            int status = num(cert, "authStatus");
            if (status != 6 && status != 7 && !(status == 2 && num(cert, "hasRecord") == 2)) {
                throw new Fail(1, "该申请当前不能评价");
            }
            int[] scores = {req.getInt("turningSpeed", 0), req.getInt("processingEfficiency", 0), req.getInt("feedbackResult", 0)};
            for (int score : scores) {
                if (score < 1 || score > 5) {
                    throw new Fail(1, "请为每一项评分");
                }
            }
            JsonObject record = step(cert, 10, "已评价", req.user(), null);
            record.addProperty("turningSpeed", scores[0]);
            record.addProperty("processingEfficiency", scores[1]);
            record.addProperty("feedbackResult", scores[2]);
            return null;
        });
        server.route("criminal/acceptCriminal.do", req -> {
            JsonObject police = police(req);
            String verdict = req.get("authStatus", "");
            if (!"1".equals(verdict) && !"2".equals(verdict)) {
                throw new Fail(1, "受理结果不正确");
            }
            for (JsonObject cert : handled(store, req, police, 0)) {
                cert.addProperty("policeId", str(police, "id"));
                cert.addProperty("policeName", str(police, "realname"));
                cert.addProperty("policePhone", str(police, "phone"));
                cert.addProperty("authDesc", req.get("authDesc", ""));
                step(cert, "1".equals(verdict) ? 1 : 5, "1".equals(verdict) ? "已受理" : "已驳回", police, req.get("authDesc", ""));
            }
            return null;
        });
        server.route("criminal/hasRecord.do", req -> {
            JsonObject police = police(req);
            int hasRecord = req.getInt("hasRecord", 0);
            if (hasRecord != 1 && hasRecord != 2) {
                throw new Fail(1, "核查结果不正确");
            }
            for (JsonObject cert : handled(store, req, police, 1)) {
                long now = System.currentTimeMillis();
                cert.addProperty("hasRecord", hasRecord);
                cert.addProperty("auditTime", now);
                setTime(cert, "finishTime", now);
                cert.addProperty("invalidTime", now + 7 * DAY);
                step(cert, 2, "审核完成", police, null);
            }
            return null;
        });

        // ---- EMS: areas, the order the pay page places, tracking
        server.route("ems/findChildrenByParent.do", req -> {
            int parent = req.getInt("parentId", 0);
            JsonArray out = new JsonArray();
            for (JsonObject area : store.where("emsAreas", a -> num(a, "parentId") == parent)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", num(area, "id"));
                item.addProperty("name", str(area, "name"));
                item.addProperty("isLeaf", store.first("emsAreas", a -> num(a, "parentId") == num(area, "id")) == null);
                out.add(item);
            }
            return out;
        });
        server.route("ems/emsPay.do", req -> {
            JsonObject cert = owned(store, req, req.get("id"));
            if (num(cert, "authStatus") != 9) {
                throw new Fail(1, "该申请当前不能邮寄");
            }
            for (String key : new String[]{"username", "phone", "address", "postcode"}) {
                if (req.get(key, "").isEmpty() || "null".equals(req.get(key))) {
                    throw new Fail(1, "请填写完整的邮寄信息");
                }
            }
            List<String> names = new ArrayList<>();
            for (JsonObject area = emsArea(store, req.getInt("areaId", 0)); area != null; area = emsArea(store, num(area, "parentId"))) {
                names.add(0, str(area, "name"));
            }
            if (names.isEmpty()) {
                throw new Fail(1, "请选择收件地区");
            }
            JsonObject record = new JsonObject();
            record.addProperty("criminalId", str(cert, "id"));
            store.insert("emsRecords", record);
            JsonObject info = new JsonObject();
            for (String key : new String[]{"username", "phone", "address", "postcode"}) {
                info.addProperty(key, req.get(key));
            }
            info.addProperty("areaName", String.join(",", names));
            info.addProperty("recordId", str(record, "id"));
            info.addProperty("mailNum", String.format("11%011d", Long.parseLong(str(record, "id"))));
            record.addProperty("mailNum", str(info, "mailNum"));
            JsonObject trace = new JsonObject();
            trace.addProperty("createTime", System.currentTimeMillis());
            trace.addProperty("description", "已收寄，寄往" + String.join("", names.subList(1, names.size())) + str(info, "address"));
            array(record, "traces").add(trace);
            cert.add("emsInfo", info);
            cert.addProperty("emsPrint", 0);
            cert.addProperty("emsRecieveTime", System.currentTimeMillis());
            JsonObject system = new JsonObject();
            system.addProperty("realname", SYSTEM);
            step(cert, 4, "已邮寄", system, null);
            return info;
        });
        server.route("ems/queryEmsStatus.do", req -> {
            JsonObject record = store.byId("emsRecords", req.get("recordId"));
            if (record == null || !req.get("mailNum", "").equals(str(record, "mailNum"))) {
                throw new Fail(1, "没有该邮件的信息");
            }
            JsonObject cert = store.byId("criminals", str(record, "criminalId"));
            JsonObject user = req.user();
            if (!str(user, "id").equals(str(cert, "userId")) && !"back".equals(str(user, "type"))) {
                throw new Fail(1, "没有该邮件的信息");
            }
            List<JsonObject> traces = new ArrayList<>();
            array(record, "traces").forEach(t -> traces.add(t.getAsJsonObject()));
            return Store.array(sort(traces, "createTime desc"));
        });

        // ---- meeting rooms
        server.route("meetingroom/list.do", req -> Store.array(store.list("meetingRooms")));
        server.route("meetingroom/invitedMeeting.do", req -> {
            Set<String> members = server.socket().members(req.get("roomId"));
            if (members == null) {
                throw new Fail(1, "会议不存在或已结束");
            }
            return userViews(store, store.where("users", u -> "back".equals(str(u, "type")) && "authed".equals(str(u, "auth"))
                    && server.socket().online(str(u, "id")) && !members.contains(str(u, "id"))
                    && !str(u, "id").equals(str(req.user(), "id"))));
        });
    }

    /** The caller, who must be a police (back-office) user. */
    private static JsonObject police(Req req) {
        if (!"back".equals(str(req.user(), "type"))) {
            throw new Fail(1, "没有权限");
        }
        return req.user();
    }

    /** The caller's own certificate. */
    private static JsonObject owned(Store store, Req req, String id) {
        JsonObject cert = store.byId("criminals", id);
        if (cert == null || !str(req.user(), "id").equals(str(cert, "userId"))) {
            throw new Fail(1, "申请不存在");
        }
        return cert;
    }

    /** The certificates named by criminalIds, each handled by the police's units and in the given state. */
    private static List<JsonObject> handled(Store store, Req req, JsonObject police, int status) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : split(req.get("criminalIds"))) {
            JsonObject cert = store.byId("criminals", id);
            if (cert == null || !inScope(store, str(cert, "deptId"), certificateUnit(store, police))) {
                throw new Fail(1, "申请不存在");
            }
            if (num(cert, "authStatus") != status) {
                throw new Fail(1, "该申请已处理");
            }
            out.add(cert);
        }
        if (out.isEmpty()) {
            throw new Fail(1, "请选择申请");
        }
        return out;
    }

    /** Moves the certificate to the status and adds the step to its records. */
    private static JsonObject step(JsonObject cert, int status, String desc, JsonObject by, String remark) {
        long now = System.currentTimeMillis();
        cert.addProperty("authStatus", status);
        setTime(cert, "updateTime", now);
        JsonObject record = new JsonObject();
        record.addProperty("createTime", now);
        record.addProperty("status", status);
        record.addProperty("desc", desc);
        record.addProperty("realname", str(by, "realname"));
        record.addProperty("img", str(by, "img"));
        if (remark != null && !remark.isEmpty()) {
            record.addProperty("remark", remark);
        }
        array(cert, "applyRecords").add(record);
        return record;
    }

    private static void setTime(JsonObject o, String key, long time) {
        o.addProperty(key, time);
        o.addProperty(key + "Str", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonObject emsArea(Store store, int id) {
        return id == 0 ? null : store.first("emsAreas", a -> num(a, "id") == id);
    }

    private static Set<String> split(String list) {
        Set<String> out = new HashSet<>();
        for (String s : (list == null ? "" : list).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(java.util.Locale.ROOT);
    }

    private static String deptId(JsonObject user) {
        JsonElement dept = user.get("dept");
        return dept != null && dept.isJsonObject() ? str(dept.getAsJsonObject(), "id") : null;
    }

    /** The users of the officer's unit whose identity check waits for an audit. */
    static List<JsonObject> identityChecks(Store store, JsonObject police) {
        return store.where("users", u -> "authing".equals(str(u, "auth")) && inScope(store, deptId(u), deptId(police)));
    }

    /**
     * The unit whose certificates the police handle: their station (a room's officers those of the
     * station above it, as their to-do list shows them), else their own unit.
     */
    private static String certificateUnit(Store store, JsonObject police) {
        String station = WorkApi.stationOf(store, deptId(police));
        return station != null ? station : deptId(police);
    }

    /** Whether the dept is the root dept or lies under it in the dept tree. */
    static boolean inScope(Store store, String deptId, String rootId) {
        for (int depth = 0; deptId != null && rootId != null && depth < 20; depth++) {
            if (deptId.equals(rootId)) {
                return true;
            }
            deptId = str(store.byId("depts", deptId), "parentId");
        }
        return false;
    }

    /** Sorts by "key dir, key dir", comparing numbers as numbers. */
    static List<JsonObject> sort(List<JsonObject> items, String sortBy) {
        List<JsonObject> out = new ArrayList<>(items);
        if (sortBy == null || sortBy.trim().isEmpty()) {
            return out;
        }
        Comparator<JsonObject> order = null;
        for (String part : sortBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            String key = words[0];
            Comparator<JsonObject> byKey = Comparator.comparing(o -> sortKey(o, key));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                byKey = byKey.reversed();
            }
            order = order == null ? byKey : order.thenComparing(byKey);
        }
        out.sort(order);
        return out;
    }

    private static String sortKey(JsonObject o, String key) {
        String v = str(o, key);
        return v == null ? "" : v.matches("\\d+") ? String.format("%020d", Long.parseLong(v)) : v;
    }

    /** Users as the app's lists read them (UserInfo, Police, DispatcherBean). */
    private static JsonArray userViews(Store store, List<JsonObject> users) {
        JsonArray out = new JsonArray();
        for (JsonObject u : users) {
            JsonObject v = new JsonObject();
            for (String key : new String[]{"id", "realname", "img", "address", "auth", "policemanCode", "_location"}) {
                if (u.has(key)) {
                    v.add(key, u.get(key));
                }
            }
            v.addProperty("cellphone", str(u, "phone"));
            v.addProperty("userName", str(u, "phone"));
            v.addProperty("idCard", str(u, "cardcode"));
            v.addProperty("idcardImage1", str(u, "cardImg1"));
            v.addProperty("idcardImage2", str(u, "cardImg2"));
            v.addProperty("authingTime", millis(str(u, "authingTime")));
            JsonObject dept = store.byId("depts", deptId(u));
            if (dept == null && u.has("dept") && u.get("dept").isJsonObject()) {
                dept = u.getAsJsonObject("dept");
            }
            JsonObject deptInfo = new JsonObject();
            deptInfo.addProperty("name", str(dept, "name"));
            deptInfo.addProperty("type", str(dept, "type"));
            v.add("deptInfo", deptInfo);
            v.addProperty("deptName", str(dept, "name"));
            JsonElement jobs = u.get("jobs");
            v.addProperty("jobsName", jobs != null && jobs.isJsonObject() ? str(jobs.getAsJsonObject(), "name") : null);
            if (u.has("logs")) {
                v.add("logs", u.get("logs"));
            }
            out.add(v);
        }
        return out;
    }

    /** A time as milliseconds in a string, from milliseconds or "yyyy-MM-dd HH:mm:ss". */
    private static String millis(String time) {
        if (time == null || time.matches("\\d+")) {
            return time;
        }
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** A PNG of the QR code that carries the text (the pick-up code shown at the counter). */
    private static byte[] qrImage(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

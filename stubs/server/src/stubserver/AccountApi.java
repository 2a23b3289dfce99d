/*
 * Registers with the test server the account, session, area, unit, dictionary and notice routes,
 * plus two outside lookups, all answered from JSON records in the shared Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Accounts and sessions: SMS codes, register, passwords, login, logout, the user behind a token,
 * identity verification, areas, units and jobs, dictionaries, the notice centre, and the AMap
 * cloud table and IP lookup the app reaches outside /api/.
 */
final class AccountApi {
    /** The parent id the app asks for the top level of areas with. */
    static final String ROOT_AREA = "4028876d5a3f4efd015a3f4f49760000";
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.open("user/login.do", req -> {
            JsonObject user = userByPhone(store, req.get("phone", ""));
            if (user == null || !req.get("password", "").equalsIgnoreCase(Store.str(user, "password"))) {
                throw new StubServer.Fail(1, "手机号或密码错误");
            }
            user.addProperty("deviceID", req.get("deviceID"));
            user.addProperty("gtCode", req.get("gtCode"));
            user.addProperty("lastLoginTime", System.currentTimeMillis());
            return session(server, user, server.issueToken(user, req.get("deviceID")));
        });
        server.route("auth/loginOut.do", req -> {
            server.dropToken(req.get("token"));
            return null;
        });
        server.route("token/findUserByToken.do", req -> session(server, req.user(), req.get("token")));
        server.route("user/queryUserAuditByToken.do", req -> session(server, req.user(), req.get("token")));

        // SMS: the stand-in sends nothing; it keeps the code it issued per phone in "smsCodes"
        server.open("sms/get.do", req -> {
            String phone = req.get("phone", "");
            String type = req.get("type", "");
            if (!phone.matches("1\\d{10}")) {
                throw new StubServer.Fail(1, "手机号格式不正确");
            }
            if ("register".equals(type) && userByPhone(store, phone) != null) {
                throw new StubServer.Fail(1, "该手机号已注册");
            }
            if ("findPwd".equals(type) && userByPhone(store, phone) == null) {
                throw new StubServer.Fail(1, "该手机号未注册");
            }
            for (JsonObject old : store.where("smsCodes", c -> phone.equals(Store.str(c, "phone")))) {
                store.remove("smsCodes", Store.str(old, "id"));
            }
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone);
            code.addProperty("type", type);
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            store.insert("smsCodes", code);
            return null;
        });
        server.open("user/register.do", req -> {
            String phone = req.get("phone", "");
            if (userByPhone(store, phone) != null) {
                throw new StubServer.Fail(1, "该手机号已注册");
            }
            useSmsCode(store, phone, "register", req.get("code", ""));
            JsonObject dept = store.byId("depts", req.get("deptId"));
            if (dept == null || req.get("password", "").isEmpty()) {
                throw new StubServer.Fail(1, "注册信息不完整");
            }
            JsonObject user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("password", req.get("password"));
            user.addProperty("deviceID", req.get("deviceID"));
            user.addProperty("type", "app");
            user.addProperty("status", 1);
            user.addProperty("authType", "AUTHTYPE_JUMIN");
            user.add("dept", deptView(store, dept));
            user.addProperty("fullAddr", fullAddr(store, dept));
            store.insert("users", user);
            return null;
        });
        server.open("user/findPwd.do", req -> {
            JsonObject user = userByPhone(store, req.get("phone", ""));
            if (user == null) {
                throw new StubServer.Fail(1, "该手机号未注册");
            }
            useSmsCode(store, req.get("phone"), "findPwd", req.get("code", ""));
            if (req.get("password", "").isEmpty()) {
                throw new StubServer.Fail(1, "请输入新密码");
            }
            user.addProperty("password", req.get("password"));
            return null;
        });
        server.route("user/updatePwd.do", req -> {
            JsonObject user = req.user();
            if (!req.get("phone", "").equals(Store.str(user, "phone"))) {
                throw new StubServer.Fail(1, "手机号与当前用户不符");
            }
            if (!req.get("rawPassword", "").equalsIgnoreCase(Store.str(user, "password"))) {
                throw new StubServer.Fail(1, "原密码错误");
            }
            if (req.get("password", "").isEmpty()) {
                throw new StubServer.Fail(1, "请输入新密码");
            }
            user.addProperty("password", req.get("password"));
            return null;
        });
        // changes only the fields sent: the push client id (gtCode) or the avatar (img)
        server.route("user/updateUserInfo.do", req -> {
            JsonObject user = req.user();
            if (!req.get("id", "").equals(Store.str(user, "id"))) {
                throw new StubServer.Fail(1, "只能修改本人信息");
            }
            for (String key : new String[]{"gtCode", "img"}) {
                if (req.get(key) != null) {
                    user.addProperty(key, req.get(key).trim());
                }
            }
            return publicUser(user);
        });
        // identity verification: the user's details wait for an audit (status 2, auth "authing")
        server.route("user/auth.do", req -> {
            JsonObject user = req.user();
            JsonObject dept = store.byId("depts", req.get("dept.id"));
            JsonObject job = store.byId("jobs", req.get("jobs.id"));
            if (dept == null || job == null || !Store.str(dept, "id").equals(Store.str(job, "deptId"))) {
                throw new StubServer.Fail(1, "请选择单位和岗位");
            }
            String authType = authType(store, dept);
            if (req.get("realname", "").isEmpty()
                    || ("AUTHTYPE_POLICE".equals(authType) ? req.get("policemanCode", "").isEmpty() || req.get("cardImg1", "").isEmpty()
                    || req.get("cardImg2", "").isEmpty() : req.get("cardcode", "").isEmpty())) {
                throw new StubServer.Fail(1, "认证资料不完整");
            }
            for (String key : new String[]{"type", "address", "realname", "cardcode", "policemanCode", "cardImg1", "cardImg2"}) {
                user.addProperty(key, req.get(key, ""));
            }
            user.addProperty("authType", authType);
            user.add("dept", deptView(store, dept));
            user.addProperty("fullAddr", fullAddr(store, dept));
            JsonObject jobs = new JsonObject();
            for (String key : new String[]{"id", "name", "code"}) {
                jobs.add(key, job.get(key));
            }
            user.add("jobs", jobs);
            user.addProperty("status", 2);
            user.addProperty("auth", "authing");
            user.addProperty("authingTime", Store.now());
            return null;
        });

        // no token either: registration walks the areas before there is a session
        server.open("area/findByParent.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject area : store.where("areas", a -> req.get("parentId", "").equals(Store.str(a, "parentId")))) {
                out.add(areaView(store, area));
            }
            return out;
        });
        // no token: registration asks for the communities of an area (and the areas under it)
        server.open("area/findDeptByArea.do", req -> {
            List<String> areas = areaAndBelow(store, req.get("areaId", ""));
            List<String> types = java.util.Arrays.asList(req.get("deptTypes", "").split("[,，]"));
            String keyword = req.get("keyword", "");
            List<JsonObject> found = store.where("depts", d -> areas.contains(Store.str(d, "areaId"))
                    && (req.get("deptTypes", "").isEmpty() || types.contains(Store.str(d, "type")))
                    && Store.str(d, "name").contains(keyword));
            List<JsonObject> page = Store.page(found, req.getInt("page", 1), req.getInt("pageSize", 10));
            JsonArray out = new JsonArray();
            for (JsonObject dept : page) {
                out.add(deptView(store, dept));
            }
            return out;
        });
        server.route("dept/findByArea.do", req -> {
            List<String> areas = areaAndBelow(store, req.get("areaId", ""));
            JsonArray out = new JsonArray();
            for (JsonObject dept : store.where("depts", d -> areas.contains(Store.str(d, "areaId")))) {
                out.add(deptView(store, dept));
            }
            return out;
        });
        server.route("dept/listTypes.do", req -> Store.array(store.list("unitTypes")));
        server.route("jobs/findByDept.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject job : store.where("jobs", j -> req.get("deptId", "").equals(Store.str(j, "deptId")))) {
                out.add(job);
            }
            return out;
        });

        // dictionaries: "code" names one, "subCode" (when given) one of its entries; the reply is
        // the entries under it
        server.route("dict/findByParent.do", req -> {
            JsonObject dict = store.first("dicts", d -> req.get("code", "").equals(Store.str(d, "code")));
            if (dict != null && !req.get("subCode", "").isEmpty()) {
                dict = dict.has("list") ? child(dict, req.get("subCode")) : null;
            }
            return dict == null || !dict.has("list") ? new JsonArray() : dict.get("list");
        });

        // the notice centre: each user's notices, newest first
        server.route("notice/getJWNoticeList.do", req -> {
            List<JsonObject> mine = notices(store, req.user());
            mine.sort(Comparator.comparingLong((JsonObject n) -> n.get("createTimeStmap").getAsLong()).reversed());
            return Store.array(Store.page(mine, req.getInt("page", 1), req.getInt("pageSize", 10)));
        });
        server.route("notice/readNotice.do", req -> {
            JsonObject notice = notice(store, req.user(), req.get("noticeId"));
            notice.addProperty("readFlg", 1);
            return null;
        });
        server.route("notice/getNoticeNoRead.do", req -> {
            JsonObject count = new JsonObject();
            count.addProperty("noreadNum", notices(store, req.user()).stream().filter(n -> Store.num(n, "readFlg") == 0).count());
            return count;
        });
        // a meeting notice (type 1) carries the meeting it invites to
        server.route("notice/getMeetingById.do", req -> {
            JsonObject notice = notice(store, req.user(), req.get("id"));
            if (!notice.has("meeting")) {
                throw new StubServer.Fail(1, "会议不存在");
            }
            return notice.get("meeting");
        });

        // the AMap cloud table (yuntuapi.amap.com): rows keyed by _id; update needs a row that exists
        server.raw("/datamanage/data/update", req -> {
            JsonObject reply = new JsonObject();
            boolean keyOk = store.first("yuntu", y -> req.get("key", "").equals(Store.str(y, "key"))
                    && req.get("tableid", "").equals(Store.str(y, "tableid"))) != null;
            JsonObject data;
            try {
                data = new JsonParser().parse(req.get("data", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                data = null;
            }
            String id = Store.str(data, "_id");
            JsonObject row = data == null ? null : store.first("yuntuRows", r -> req.get("tableid").equals(Store.str(r, "tableid"))
                    && id != null && id.equals(Store.str(r, "_id")));
            reply.addProperty("status", keyOk && row != null ? 1 : 0);
            reply.addProperty("info", !keyOk ? "INVALID_USER_KEY" : row == null ? "INVALID_PARAMS" : "OK");
            if (keyOk && row != null) {
                for (java.util.Map.Entry<String, JsonElement> e : data.entrySet()) {
                    row.add(e.getKey(), e.getValue());
                }
                row.addProperty("_updatetime", Store.now());
            }
            return reply;
        });
        // the IP lookup (int.dpool.sina.com.cn): the region whose ipPrefix starts the address
        server.raw("/iplookup/iplookup.php", req -> {
            String ip = req.get("ip", "");
            JsonObject region = store.first("ipRegions", r -> !ip.isEmpty() && ip.startsWith(Store.str(r, "ipPrefix")));
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", region == null ? -1 : 1);
            if (region != null) {
                for (String key : new String[]{"country", "province", "city"}) {
                    reply.add(key, region.get(key));
                }
            }
            return reply;
        });
    }

    static JsonObject userByPhone(Store store, String phone) {
        return store.first("users", u -> phone.equals(Store.str(u, "phone")));
    }

    /** Checks the code last issued to the phone for this purpose and uses it up. */
    private static void useSmsCode(Store store, String phone, String type, String code) {
        JsonObject issued = store.first("smsCodes", c -> phone.equals(Store.str(c, "phone")) && type.equals(Store.str(c, "type")));
        if (issued == null || !code.equals(Store.str(issued, "code"))) {
            throw new StubServer.Fail(1, "验证码错误");
        }
        store.remove("smsCodes", Store.str(issued, "id"));
    }

    /** What the unit's type makes of the verifying user: a resident, a police officer or other. */
    private static String authType(Store store, JsonObject dept) {
        JsonObject type = store.first("unitTypes", t -> Store.str(dept, "type").equals(Store.str(t, "name")));
        String code = Store.str(type, "code");
        return "xiaoqu".equals(code) ? "AUTHTYPE_JUMIN" : "gongan".equals(code) ? "AUTHTYPE_POLICE" : "AUTHTYPE_OTHER";
    }

    private static JsonObject areaView(Store store, JsonObject area) {
        JsonObject view = new JsonObject();
        view.add("id", area.get("id"));
        view.add("name", area.get("name"));
        view.addProperty("leaf", store.first("areas", a -> Store.str(area, "id").equals(Store.str(a, "parentId"))) == null);
        return view;
    }

    /** The area's id and the ids of all areas below it. */
    private static List<String> areaAndBelow(Store store, String areaId) {
        List<String> ids = new ArrayList<>();
        ids.add(areaId);
        for (int i = 0; i < ids.size(); i++) {
            String parent = ids.get(i);
            for (JsonObject a : store.where("areas", a -> parent.equals(Store.str(a, "parentId")))) {
                ids.add(Store.str(a, "id"));
            }
        }
        return ids;
    }

    /** A unit as the app's Dept bean reads it, with its area and its outline (xyz). */
    static JsonObject deptView(Store store, JsonObject dept) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"id", "name", "code", "type", "level", "platformName", "xyz"}) {
            if (dept.has(key)) {
                view.add(key, dept.get(key));
            }
        }
        JsonObject area = store.byId("areas", Store.str(dept, "areaId"));
        if (area != null) {
            view.add("area", areaView(store, area));
        }
        return view;
    }

    /** The names of the unit's area and the areas above it, from the top: its users' full address. */
    private static String fullAddr(Store store, JsonObject dept) {
        StringBuilder out = new StringBuilder();
        for (JsonObject a = store.byId("areas", Store.str(dept, "areaId")); a != null; a = store.byId("areas", Store.str(a, "parentId"))) {
            out.insert(0, Store.str(a, "name"));
        }
        return out.toString();
    }

    private static List<JsonObject> notices(Store store, JsonObject user) {
        return store.where("notices", n -> Store.str(user, "id").equals(Store.str(n, "userId")));
    }

    private static JsonObject notice(Store store, JsonObject user, String id) {
        JsonObject notice = store.byId("notices", id);
        if (notice == null || !Store.str(user, "id").equals(Store.str(notice, "userId"))) {
            throw new StubServer.Fail(1, "通知不存在");
        }
        return notice;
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

/*
 * Registers the banner, article, subject and phone-book routes over the Store. Article lists pass
 * through published, which filters by status and orders top first, then newest. They then pass
 * through views, which copies each article, drops learnedBy and adds currentUserRead and
 * subjectName. getJWContentList builds its own reply with pageInfo and turns a Fail into its code
 * and msg. learn.do and getProblemNum.do change the stored article while holding a lock on it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Published content: home banners, information articles ("jwContents": news, notices, study
 * material, usual problems, service guides), service guide subjects and the department phone book.
 * An article has an infoType, a status (3 = published), an optional sysSubjectId (service guides),
 * and keeps who read it ("learnedBy") and how often it was opened ("readNum").
 */
final class ContentApi {
    private ContentApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("banner/getBannerList.do", req -> {
            List<JsonObject> banners = store.where("banners", b -> req.get("type", "").equals(Store.str(b, "type")));
            banners.sort(Comparator.comparingInt(b -> Store.num(b, "sort")));
            return Store.array(banners);
        });
        // the only list whose reply carries pageInfo beside data, so it builds its own reply
        server.raw("/api/jwContent/getJWContentList.do", req -> {
            JsonObject reply = new JsonObject();
            try {
                server.authorize(req);
                List<String> types = Arrays.asList(req.get("infoType", "").split(","));
                String keyword = req.get("keyword", "");
                List<JsonObject> found = published(store, req, o -> types.contains(Store.str(o, "infoType"))
                        && Store.str(o, "title").contains(keyword));
                int page = req.getInt("page", 1);
                int pageSize = req.getInt("pageSize", 10);
                JsonObject pageInfo = new JsonObject();
                pageInfo.addProperty("page", page);
                pageInfo.addProperty("pageSize", pageSize);
                pageInfo.addProperty("records", found.size());
                pageInfo.addProperty("total", (found.size() + pageSize - 1) / pageSize);
                reply.addProperty("code", 0);
                reply.addProperty("msg", "成功");
                reply.add("data", Store.array(views(store, Store.page(found, page, pageSize), req.user())));
                reply.add("pageInfo", pageInfo);
            } catch (StubServer.Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            }
            return reply;
        });
        // service guides: of one subject and paged, or all subjects' guides matching a keyword,
        // ordered by the field "sortby" names
        server.route("jwContent/queryJWContentList.do", req -> {
            String subject = req.get("sysSubjectId", "");
            String keyword = req.get("keyword", "");
            List<JsonObject> found = views(store, published(store, req, o -> Store.str(o, "sysSubjectId") != null
                    && (subject.isEmpty() || subject.equals(Store.str(o, "sysSubjectId")))), req.user());
            found.removeIf(o -> !Store.str(o, "title").contains(keyword) && !Store.str(o, "subjectName").contains(keyword));
            String sortBy = req.get("sortby", "");
            if (!sortBy.isEmpty()) {
                found.sort(Comparator.comparing(o -> String.valueOf(Store.str(o, sortBy))));
            }
            if (req.get("page") != null) {
                found = Store.page(found, req.getInt("page", 1), req.getInt("pageSize", 10));
            }
            return Store.array(found);
        });
        server.route("jwContent/getJWContentByIds.do", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (String id : req.get("ids", "").split(",")) {
                JsonObject o = store.byId("jwContents", id.trim());
                if (o != null) {
                    found.add(o);
                }
            }
            return Store.array(views(store, found, req.user()));
        });
        // a usual problem was opened: counts the reading
        server.route("jwContent/getProblemNum.do", req -> {
            JsonObject o = content(store, req.get("contentId"));
            synchronized (o) {
                o.addProperty("readNum", Store.num(o, "readNum") + 1);
            }
            return Store.num(o, "readNum");
        });
        // the caller has studied the material
        server.route("jwContent/learn.do", req -> {
            JsonObject o = content(store, req.get("id"));
            synchronized (o) {
                if (!o.has("learnedBy")) {
                    o.add("learnedBy", new JsonArray());
                }
                if (!learned(o, req.user())) {
                    o.getAsJsonArray("learnedBy").add(Store.str(req.user(), "id"));
                }
            }
            return null;
        });
        server.route("sysSubject/querySysSubjectList.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject subject : store.list("sysSubjects")) {
                JsonObject view = subject.deepCopy();
                String id = Store.str(subject, "id");
                view.addProperty("publishedCount", store.where("jwContents",
                        o -> id.equals(Store.str(o, "sysSubjectId")) && Store.num(o, "status") == 3).size());
                out.add(view);
            }
            return out;
        });
        server.route("functionaldept/query.do", req -> Store.array(Store.page(store.list("functionalDepts"),
                req.getInt("page", 1), req.getInt("pageSize", 10))));
    }

    /** Articles passing the test and, when the request names one, of that status; top first, then newest. */
    private static List<JsonObject> published(Store store, StubServer.Req req, java.util.function.Predicate<JsonObject> test) {
        String status = req.get("status", "");
        List<JsonObject> found = store.where("jwContents", o -> (status.isEmpty() || status.equals(Store.str(o, "status"))) && test.test(o));
        found.sort(Comparator.<JsonObject>comparingLong(o -> Store.num(o, "uptopTime")).reversed()
                .thenComparing(Comparator.<JsonObject>comparingLong(o -> o.get("updateTime").getAsLong()).reversed()));
        return found;
    }

    private static JsonObject content(Store store, String id) {
        JsonObject o = store.byId("jwContents", id);
        if (o == null) {
            throw new StubServer.Fail(1, "内容不存在");
        }
        return o;
    }

    /** The articles as the caller sees them: whether they studied each, without who else did. */
    private static List<JsonObject> views(Store store, List<JsonObject> items, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            JsonObject view = o.deepCopy();
            view.remove("learnedBy");
            if (o.has("sysSubjectId")) {
                view.addProperty("subjectName", subjectName(store, o));
            }
            view.addProperty("currentUserRead", learned(o, user) ? 1 : 0);
            out.add(view);
        }
        return out;
    }

    private static String subjectName(Store store, JsonObject content) {
        return String.valueOf(Store.str(store.byId("sysSubjects", Store.str(content, "sysSubjectId")), "name"));
    }

    private static boolean learned(JsonObject content, JsonObject user) {
        if (content.has("learnedBy")) {
            for (JsonElement id : content.getAsJsonArray("learnedBy")) {
                if (id.getAsString().equals(Store.str(user, "id"))) {
                    return true;
                }
            }
        }
        return false;
    }
}

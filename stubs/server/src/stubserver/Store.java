package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server stand-in's data, kept in memory: named collections of JSON objects, started from the
 * files in stubs/server/data/ (collections of the same name are joined). Objects carry the keys
 * the app's beans read.
 */
public class Store {
    private final JsonObject root;
    private int nextId = 1000;

    public Store(JsonObject root) {
        this.root = root;
    }

    /** Loads the start data (stubs/server/data/*.json under the working directory). */
    public static Store load() throws IOException {
        JsonObject root = new JsonObject();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(Paths.get("stubs", "server", "data"), "*.json")) {
            dir.forEach(files::add);
        }
        java.util.Collections.sort(files);
        for (Path file : files) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                if (!root.has(e.getKey())) {
                    root.add(e.getKey(), new JsonArray());
                }
                root.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        }
        return new Store(root);
    }

    public synchronized List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        if (root.has(name)) {
            for (JsonElement e : root.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(name)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject first(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = where(name, test);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject byId(String name, String id) {
        return id == null ? null : first(name, o -> id.equals(str(o, "id")));
    }

    /** Adds the object to the collection, giving it a new id and a createTime when it has none. */
    public synchronized JsonObject insert(String name, JsonObject o) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        if (!o.has("id")) {
            o.addProperty("id", String.valueOf(nextId++));
        }
        if (!o.has("createTime")) {
            o.addProperty("createTime", now());
        }
        root.getAsJsonArray(name).add(o);
        return o;
    }

    public synchronized boolean remove(String name, String id) {
        JsonArray array = root.getAsJsonArray(name);
        for (int i = 0; array != null && i < array.size(); i++) {
            if (id.equals(str(array.get(i).getAsJsonObject(), "id"))) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The page-th slice (counted from 1) of pageSize items. */
    public static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            out.add(o);
        }
        return out;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

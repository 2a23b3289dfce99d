package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file upload server: file/upload/files.do keeps each uploaded file and answers, in the order
 * the files came, {"data":[{"<name without extension>":"<url>"}]}; GET /upload/<name> hands it back.
 */
final class FileApi {
    private static final Map<StubServer, Map<String, byte[]>> FILES = new ConcurrentHashMap<>();

    private FileApi() {
    }

    static void register(StubServer server) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        FILES.put(server, files);
        server.raw("/file/upload/files.do", req -> {
            JsonArray data = new JsonArray();
            for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                String name = System.nanoTime() + "_" + file.getKey();
                files.put(name, file.getValue());
                JsonObject item = new JsonObject();
                String key = file.getKey().contains(".") ? file.getKey().substring(0, file.getKey().indexOf('.')) : file.getKey();
                item.addProperty(key, server.address() + "/upload/" + name);
                data.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", data.size() == 0 ? 1 : 0);
            reply.add("data", data);
            return reply;
        });
    }

    /** The uploaded file the path names, or null. */
    static byte[] read(StubServer server, String path) {
        return path.startsWith("/upload/") ? FILES.get(server).get(path.substring(8)) : null;
    }

    /** How many files the server holds (for tests). */
    static int count(StubServer server) {
        return FILES.get(server).size();
    }
}

// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Upload (multipart uid, sid, gid, fType, f1 [, f2]) kept in memory and served back: the answer's
 * fileUri is the path, fileUrl the picture host plus that path. Each upload is listed in the store
 * as files[] {path, uid, gid, fType, size}.
 */
public class FileApi implements StubServer.Routes {

    static final String FILE_HOST = "http://userpic001.chatapp.example";

    private final Map<String, StubServer.Raw> files = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("/api/file/uploadFile", req -> upload(server.store, req));
        server.route("/upload/*", req -> {
            StubServer.Raw f = files.get(req.path);
            return f != null ? f : new StubServer.Raw(404, "text/plain", ("no file " + req.path).getBytes());
        });
        // the default head pictures (AppConstants.PIC_DEFAULT_BOY/GIRL): plain placeholders in stubs/server/static
        server.route("/10000/static/tubiao/*", req -> {
            Path f = Paths.get("stubs/server/static", req.path.substring(req.path.lastIndexOf('/') + 1));
            return Files.isRegularFile(f) ? new StubServer.Raw(200, "image/png", Files.readAllBytes(f))
                    : new StubServer.Raw(404, "text/plain", ("no file " + req.path).getBytes());
        });
    }

    private Object upload(Store store, StubServer.Req req) {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        if (!req.files.containsKey("f1")) {
            return StubServer.fail(400, "no file f1");
        }
        String dir = "/upload/" + req.get("uid") + "/" + req.get("gid", "0").replaceAll("[^A-Za-z0-9_-]", "_") + "/";
        JsonObject reply = StubServer.ok(null, null);
        for (String field : new String[]{"f1", "f2"}) {
            byte[] bytes = req.files.get(field);
            if (bytes == null) continue;
            String name = req.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "_");
            String path = dir + store.newId() + "_" + name;
            files.put(path, new StubServer.Raw(200, type(name, req.get("fType")), bytes));
            JsonObject f = new JsonObject();
            f.addProperty("path", path);
            f.addProperty("uid", user.get("uid").getAsLong());
            f.addProperty("gid", req.get("gid", "0"));
            f.addProperty("fType", req.get("fType"));
            f.addProperty("size", bytes.length);
            synchronized (store) {
                store.list("files").add(f);
            }
            String suffix = field.equals("f1") ? "" : "2";
            reply.addProperty("fileUri" + suffix, path);
            reply.addProperty("fileUrl" + suffix, FILE_HOST + path);
        }
        return reply;
    }

    private static String type(String name, String fType) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".amr") || n.endsWith(".mp3") || n.endsWith(".wav")) return "audio/" + n.substring(n.lastIndexOf('.') + 1);
        return "1".equals(fType) ? "image/png" : "application/octet-stream";
    }
}

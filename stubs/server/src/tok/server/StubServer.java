// Stand-in for the app's servers (not part of the app): one small working replacement of the
// HTTP endpoints that the app names and of its TCP gateway, state in memory, seeded from
// stubs/server/data.json. Start alone: see README.md. Tests start it in-process.
package tok.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One endpoint: computes the answer from the request and the store. */
    public interface Api {
        Object handle(Req req) throws Exception;
    }

    /** A group of endpoints, registered at start. */
    public interface Routes {
        void register(StubServer server);
    }

    /** What was sent: query and form fields in one map, uploaded files by field name. */
    public static class Req {
        public String method, path;
        /** the caller's address */
        public String ip;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public byte[] body = new byte[0];

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public long getLong(String key, long def) {
            try {
                return Long.parseLong(get(key, "" + def).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A reply other than JSON: bytes with a content type. */
    public static class Raw {
        public final byte[] bytes;
        public final String type;
        public final int status;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public final Store store;
    private final Map<String, Api> routes = new HashMap<>();
    private final List<HttpServer> running = new ArrayList<>();

    public StubServer(Store store) {
        this.store = store;
        for (Routes r : new Routes[]{
                new ContentApi(),
                new UserApi(),
                new ProfileApi(), new SubjectApi(), new OrderApi(),
                new FileApi(),
                new HomeApi(), new VideoApi(),
                new RoomApi(),
                new CallApi(),
                new MsgApi(),
        }) {
            r.register(this);
        }
    }

    /** Serves path (without host; a trailing "*" matches a prefix). */
    public void route(String path, Api api) {
        routes.put(path, api);
    }

    Api find(String path) {
        Api api = routes.get(path);
        if (api != null) return api;
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1))
                    && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : routes.get(best);
    }

    public HttpServer startHttp(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        serveOn(http);
        return http;
    }

    /** HTTPS with the key in the keystore file (tok.server.keystore, default stubs/server/tls.p12). */
    public HttpsServer startHttps(int port) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("tok.server.keystore", "stubs/server/tls.p12")))) {
            ks.load(in, pass);
        }
        // Under Robolectric the Conscrypt provider comes first, and the JDK's TLS server cannot set up
        // its classes with it (EC parameters): set it aside meanwhile
        Provider conscrypt = null;
        for (Provider p : Security.getProviders()) {
            if (p.getName().startsWith("Conscrypt")) conscrypt = p;
        }
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        SSLContext ssl;
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serveOn(https);
        return https;
    }

    void serveOn(HttpServer http) {
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        running.add(http);
    }

    public void stop() {
        for (HttpServer http : running) http.stop(0);
        running.clear();
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(req, type.substring(type.indexOf("boundary=") + 9));
        }
        int status = 200;
        byte[] out;
        String outType = "application/json; charset=utf-8";
        Api api = find(req.path);
        try {
            if (api == null) {
                status = 404;
                out = ("{\"code\":404,\"msg\":\"no such endpoint " + req.path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply;
                synchronized (store) {
                    reply = api.handle(req);
                }
                if (reply instanceof Raw) {
                    status = ((Raw) reply).status;
                    outType = ((Raw) reply).type;
                    out = ((Raw) reply).bytes;
                } else {
                    out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            JsonObject err = new JsonObject();
            err.addProperty("code", 500);
            err.addProperty("msg", String.valueOf(e));
            out = err.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", outType);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    static void parseMultipart(Req req, String boundary) {
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.files.put(name, value);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** {"code":0, key: value} */
    public static JsonObject ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        if (key != null) o.add(key, value);
        return o;
    }

    /** {"code":code, "msg":msg} */
    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The user the request's sid was handed to at login, if its uid is the request's; else null. */
    static JsonObject caller(Store store, Req req) {
        JsonObject user = store.userBySid(req.get("sid"));
        return user != null && user.get("uid").getAsLong() == req.getLong("uid", -1) ? user : null;
    }

    static JsonObject notLoggedIn() {
        return fail(401, "not logged in");
    }
}

// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Home tab and moments: the first page (subject tiles, quick-CP room), recommended users, users
 * in the caller's city, and published contents. All need a logged-in caller (uid + its sid).
 */
public class HomeApi implements StubServer.Routes {

    static final String PIC_HOST = "http://userpic001.app-server.example";

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/subject/user/GetFirstPageHome", req -> StubServer.caller(store, req) == null ? StubServer.notLoggedIn() : home(store));
        server.route("/user/recommend/RecommendUserList", req -> {
            JsonObject me = StubServer.caller(store, req);
            return me == null ? StubServer.notLoggedIn() : users(store, req, me, false);
        });
        server.route("/recommend/user/NearbyUserList", req -> {
            JsonObject me = StubServer.caller(store, req);
            return me == null ? StubServer.notLoggedIn() : users(store, req, me, true);
        });
        server.route("/content/user/GetMomentList", req -> StubServer.caller(store, req) == null ? StubServer.notLoggedIn() : moments(store, req));
    }

    /** data.subjects: the four subjects with the most rooms (store order on ties); data.roomInfo: the first room. */
    private Object home(Store store) {
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonElement e : store.list("subjects")) subjects.add(e.getAsJsonObject());
        subjects.sort((a, b) -> rooms(store, b) - rooms(store, a));
        JsonArray tiles = new JsonArray();
        for (int i = 0; i < Math.min(4, subjects.size()); i++) {
            JsonObject s = subjects.get(i);
            JsonObject t = new JsonObject();
            t.add("subjectId", s.get("subjectId"));
            t.add("name", s.get("name"));
            t.add("smallPic", s.get("smallPic"));
            tiles.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("subjects", tiles);
        JsonArray rooms = store.list("rooms");
        if (rooms.size() > 0) {
            JsonObject r = rooms.get(0).getAsJsonObject();
            JsonObject room = new JsonObject();
            room.addProperty("roomId", r.get("roomId").getAsString());
            room.add("name", r.get("name"));
            room.add("desc", r.get("desc"));
            room.addProperty("icon", r.has("icon") ? r.get("icon").getAsString() : "");
            room.add("type", r.get("type"));
            data.add("roomInfo", room);
        }
        return StubServer.ok("data", data);
    }

    private static int rooms(Store store, JsonObject subject) {
        int n = 0;
        for (JsonElement e : store.list("rooms")) {
            if (Gateway.str(e.getAsJsonObject(), "subjectId").equals(Gateway.str(subject, "subjectId"))) n++;
        }
        return n;
    }

    /** userList: the other users (only those in the caller's city if nearby), page by page. */
    private Object users(Store store, StubServer.Req req, JsonObject me, boolean nearby) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("uid").getAsLong() == me.get("uid").getAsLong() || Gateway.str(u, "nickName").isEmpty()) continue;
            if (nearby && (Gateway.str(me, "city").isEmpty() || !Gateway.str(me, "city").equals(Gateway.str(u, "city")))) continue;
            found.add(u);
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : page(found, req)) {
            JsonObject o = new JsonObject();
            o.add("uid", u.get("uid"));
            o.addProperty("headUrl", headUrl(u));
            o.addProperty("nickName", Gateway.str(u, "nickName"));
            o.addProperty("city", Gateway.str(u, "city"));
            o.addProperty("introduce", Gateway.str(u, "introduce"));
            o.addProperty("sex", Gateway.str(u, "sex").equals("1") ? 1 : 2);
            o.addProperty("age", age(u));
            o.addProperty("online", Gateway.str(u, "sid").isEmpty() ? 0 : 1);
            list.add(o);
        }
        return StubServer.ok("userList", list);
    }

    /** data: published contents (status 3 or 5, as ContentApi), newest first, with their authors, page by page. */
    private Object moments(Store store, StubServer.Req req) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray contents = store.list("contents");
        for (int i = contents.size() - 1; i >= 0; i--) {
            JsonObject c = contents.get(i).getAsJsonObject();
            int status = c.has("status") ? c.get("status").getAsInt() : 0;
            if (status == 3 || status == 5) found.add(c);
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : page(found, req)) data.add(ContentApi.contentEx(store, c));
        return StubServer.ok("data", data);
    }

    static <T> List<T> page(List<T> all, StubServer.Req req) {
        int size = (int) req.getLong("pageSize", 20);
        int from = (int) req.getLong("page", 0) * size;
        return from >= all.size() || from < 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Stored paths are on the picture host, uploads (/upload/...) on FileApi's host. */
    static String url(String uri) {
        if (uri.isEmpty() || uri.startsWith("http")) return uri;
        int i = uri.indexOf("/upload/");
        return i >= 0 ? FileApi.FILE_HOST + uri.substring(i) : PIC_HOST + uri;
    }

    /** A user's head picture as an address: every list that shows users gives it so. */
    static String headUrl(JsonObject user) {
        return url(Gateway.str(user, "headUrl"));
    }

    static int age(JsonObject user) {
        String birthday = Gateway.str(user, "birthday");
        if (birthday.length() < 4) return 0;
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
    }
}

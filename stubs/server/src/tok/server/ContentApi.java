// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * Contents (contents[] {contentId, uid, content, imgUris ';'-joined, contentType, location{},
 * topicType, showType, publicLevel, status, viewNum, showNum, createdTime}): the swipe cards
 * (other users' contents not yet answered), content info, view logs (contentViewLogs[]), view/show
 * counts, publishing, and answers to a content (friendAckRecords[]). All need uid + its sid.
 */
public class ContentApi implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/content/user/GetTopicActiveList", req -> StubServer.caller(store, req) != null ? cards(store, req) : StubServer.notLoggedIn());
        server.route("/content/user/GetContent", req -> StubServer.caller(store, req) != null ? info(store, req) : StubServer.notLoggedIn());
        server.route("/content/user/FriendViewLogSet", req -> StubServer.caller(store, req) != null ? viewLog(store, req) : StubServer.notLoggedIn());
        server.route("/content/user/ContentViewCountAdd", req -> StubServer.caller(store, req) != null ? countAdd(store, req) : StubServer.notLoggedIn());
        server.route("/content/user/AddContent", req -> StubServer.caller(store, req) != null ? add(store, req) : StubServer.notLoggedIn());
        server.route("/content/user/AddFriendAckRecord", req -> StubServer.caller(store, req) != null ? ack(store, req) : StubServer.notLoggedIn());
    }

    /** {code, data:[{contentId, uid, userInfo{}, content{content, imgUris, contentType, location}, contentPubIdx{}}]}, newest first */
    private Object cards(Store store, StubServer.Req req) {
        long uid = req.getLong("uid", 0);
        JsonArray data = new JsonArray();
        JsonArray contents = store.list("contents");
        for (int i = contents.size() - 1; i >= 0; i--) {
            JsonObject c = contents.get(i).getAsJsonObject();
            int status = c.get("status").getAsInt();
            if (c.get("uid").getAsLong() == uid || (status != 3 && status != 5) || answered(store, uid, c)) continue;
            data.add(contentEx(store, c));
        }
        return StubServer.ok("data", data);
    }

    private static boolean answered(Store store, long uid, JsonObject c) {
        for (JsonElement e : store.list("friendAckRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsLong() == uid && r.get("contentId").getAsLong() == c.get("contentId").getAsLong()) return true;
        }
        return false;
    }

    static JsonObject contentEx(Store store, JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("contentId", c.get("contentId"));
        o.add("uid", c.get("uid"));
        JsonObject user = store.user(c.get("uid").getAsLong());
        JsonObject userInfo = new JsonObject();
        if (user != null) {
            for (String k : new String[]{"uid", "nickName", "sex", "city", "profession", "introduce"}) {
                if (user.has(k)) userInfo.add(k, user.get(k));
            }
            userInfo.addProperty("headUrl", HomeApi.headUrl(user));
            userInfo.addProperty("age", HomeApi.age(user));
            JsonObject inner = new JsonObject(); // UserInfo.ParseFromJSONObject reads user.sex, user.headUrl, user.onlineStatus
            inner.addProperty("sex", Gateway.str(user, "sex"));
            inner.add("headUrl", userInfo.get("headUrl"));
            inner.addProperty("onlineStatus", Gateway.str(user, "sid").isEmpty() ? 0 : 1);
            userInfo.add("user", inner);
        }
        o.add("userInfo", userInfo);
        JsonObject content = new JsonObject();
        content.add("content", c.get("content"));
        content.addProperty("imgUris", urls(c.get("imgUris").getAsString()));
        content.add("contentType", c.get("contentType"));
        content.add("location", c.get("location"));
        o.add("content", content);
        JsonObject idx = new JsonObject();
        for (String k : new String[]{"topicType", "showType", "publicLevel", "status"}) idx.add(k, c.get(k));
        o.add("contentPubIdx", idx);
        return o;
    }

    /** {code, content:{contentId, uid, content, imgUris (picture addresses), viewNum, showNum}} */
    private Object info(Store store, StubServer.Req req) {
        JsonObject c = store.find("contents", "contentId", req.getLong("contentId", 0));
        if (c == null) return StubServer.fail(1, "no such content");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"contentId", "uid", "content", "contentType", "topicType", "viewNum", "showNum"}) o.add(k, c.get(k));
        o.addProperty("imgUris", urls(c.get("imgUris").getAsString()));
        return StubServer.ok("content", o);
    }

    private Object viewLog(Store store, StubServer.Req req) {
        if (store.find("contents", "contentId", req.getLong("contentId", 0)) == null) return StubServer.fail(1, "no such content");
        JsonObject log = new JsonObject();
        log.addProperty("uid", req.getLong("uid", 0));
        log.addProperty("contentId", req.getLong("contentId", 0));
        log.addProperty("toUid", req.getLong("toUid", 0));
        log.addProperty("viewType", req.getLong("viewType", 0));
        log.addProperty("viewTime", req.getLong("viewTime", 0));
        log.addProperty("createdTime", System.currentTimeMillis());
        store.list("contentViewLogs").add(log);
        return StubServer.ok(null, null);
    }

    /** adds newViewNum/newShowNum: {code, data:{contentId, viewNum, showNum}} */
    private Object countAdd(Store store, StubServer.Req req) {
        JsonObject c = store.find("contents", "contentId", req.getLong("contentId", 0));
        if (c == null) return StubServer.fail(1, "no such content");
        c.addProperty("viewNum", c.get("viewNum").getAsLong() + req.getLong("newViewNum", 0));
        c.addProperty("showNum", c.get("showNum").getAsLong() + req.getLong("newShowNum", 0));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"contentId", "viewNum", "showNum"}) o.add(k, c.get(k));
        return StubServer.ok("data", o);
    }

    /** publish: {code, data:{contentId}}; text or a picture is needed */
    private Object add(Store store, StubServer.Req req) {
        String text = req.get("content", "").trim();
        String imgUris = req.get("imgUris", "");
        if (text.isEmpty() && imgUris.isEmpty()) return StubServer.fail(2, "empty content");
        JsonObject c = new JsonObject();
        c.addProperty("contentId", store.newId());
        c.addProperty("uid", req.getLong("uid", 0));
        c.addProperty("content", req.get("content", ""));
        c.addProperty("imgUris", imgUris);
        c.addProperty("contentType", req.getLong("contentType", 1));
        JsonObject loc = new JsonObject();
        for (String k : new String[]{"country", "province", "city", "lng", "lat"}) loc.addProperty(k, req.get(k, ""));
        c.add("location", loc);
        for (String k : new String[]{"topicType", "showType", "publicLevel", "status"}) c.addProperty(k, req.getLong(k, 0));
        c.addProperty("viewNum", 0);
        c.addProperty("showNum", 0);
        c.addProperty("createdTime", System.currentTimeMillis());
        store.list("contents").add(c);
        JsonObject o = new JsonObject();
        o.add("contentId", c.get("contentId"));
        return StubServer.ok("data", o);
    }

    /** an answer to toUid's content: {code, data:{id}} */
    private Object ack(Store store, StubServer.Req req) {
        JsonObject c = store.find("contents", "contentId", req.getLong("contentId", 0));
        if (c == null || c.get("uid").getAsLong() != req.getLong("toUid", 0)) return StubServer.fail(1, "no such content");
        JsonObject r = new JsonObject();
        r.addProperty("id", store.newId());
        r.addProperty("uid", req.getLong("uid", 0));
        r.addProperty("contentId", c.get("contentId").getAsLong());
        r.addProperty("toUid", c.get("uid").getAsLong());
        r.addProperty("ackText", req.get("ackText", ""));
        r.addProperty("ackContentId", req.getLong("ackContentId", 0));
        r.addProperty("ackResult", req.getLong("ackResult", 0));
        r.addProperty("isFriend", req.getLong("isFriend", 0));
        r.addProperty("createdTime", System.currentTimeMillis());
        store.list("friendAckRecords").add(r);
        JsonObject o = new JsonObject();
        o.add("id", r.get("id"));
        return StubServer.ok("data", o);
    }

    /** picture addresses, ';'-joined */
    static String urls(String imgUris) {
        StringBuilder sb = new StringBuilder();
        for (String uri : imgUris.split(";")) {
            if (uri.isEmpty()) continue;
            if (sb.length() > 0) sb.append(';');
            sb.append(HomeApi.url(uri));
        }
        return sb.toString();
    }
}

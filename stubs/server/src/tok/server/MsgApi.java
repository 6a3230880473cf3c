// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One-to-one messages, computed from the store's messages[] (written by the gateway through
 * Store.addMessage): conversation list, conversation info, message list, read marks.
 */
public class MsgApi implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/message/user/UserConvGetList", req -> convList(store, req));
        server.route("/message/user/UserConvGetInfo", req -> convInfo(store, req));
        server.route("/message/user/ConvMsgGetList", req -> msgList(store, req));
        server.route("/message/user/SetMessageRead", req -> setRead(store, req));
    }

    /** {"code":0,"data":{"ConvList":[conv]}}: the user's conversations, latest first, paged (page from 0). */
    private Object convList(Store store, StubServer.Req req) {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        long uid = user.get("uid").getAsLong();
        // peer -> messages with that peer, oldest first
        Map<Long, List<JsonObject>> byPeer = new LinkedHashMap<>();
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            long peer = peerOf(m, uid);
            if (peer != 0) byPeer.computeIfAbsent(peer, k -> new ArrayList<>()).add(m);
        }
        List<Long> peers = new ArrayList<>(byPeer.keySet());
        peers.sort((a, b) -> Long.compare(last(byPeer.get(b)).get("createdTime").getAsLong(),
                last(byPeer.get(a)).get("createdTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (Long peer : HomeApi.page(peers, req)) list.add(conv(store, uid, peer, byPeer.get(peer)));
        JsonObject data = new JsonObject();
        data.add("ConvList", list);
        return StubServer.ok("data", data);
    }

    /** {"code":0,"data":{"convInfo":conv}} for the conversation with toUid (empty if none yet). */
    private Object convInfo(Store store, StubServer.Req req) {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        long uid = user.get("uid").getAsLong();
        long toUid = req.getLong("toUid", 0);
        if (store.user(toUid) == null) return StubServer.fail(404, "no such user");
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonElement e : store.list("messages")) {
            if (peerOf(e.getAsJsonObject(), uid) == toUid) msgs.add(e.getAsJsonObject());
        }
        JsonObject data = new JsonObject();
        data.add("convInfo", conv(store, uid, toUid, msgs));
        return StubServer.ok("data", data);
    }

    /** {"code":0,"data":{"MsgList":[msg]}}: the messages with toUid, newest first, paged. */
    private Object msgList(Store store, StubServer.Req req) {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        long uid = user.get("uid").getAsLong();
        long toUid = req.getLong("toUid", 0);
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonElement e : store.list("messages")) {
            if (peerOf(e.getAsJsonObject(), uid) == toUid) msgs.add(0, e.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : HomeApi.page(msgs, req)) list.add(message(m));
        JsonObject data = new JsonObject();
        data.add("MsgList", list);
        return StubServer.ok("data", data);
    }

    /** Marks the messages from toUid up to mid (all when mid is not a number) read; {"code":0,"data":{"unReadCount":n}} left. */
    private Object setRead(Store store, StubServer.Req req) {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        long uid = user.get("uid").getAsLong();
        long toUid = req.getLong("toUid", 0);
        long mid = req.getLong("mid", Long.MAX_VALUE);
        int left = 0;
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (Gateway.num(m, "fromUid") != toUid || Gateway.num(m, "toUid") != uid) continue;
            if (Long.parseLong(m.get("mid").getAsString()) <= mid) m.addProperty("readed", true);
            if (!m.get("readed").getAsBoolean()) left++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("unReadCount", left);
        return StubServer.ok("data", data);
    }

    /** The other user of a message of uid's, or 0 when uid is not in it. */
    private static long peerOf(JsonObject m, long uid) {
        long from = Gateway.num(m, "fromUid"), to = Gateway.num(m, "toUid");
        return from == uid ? to : to == uid ? from : 0;
    }

    private static JsonObject last(List<JsonObject> msgs) {
        return msgs.get(msgs.size() - 1);
    }

    /** {convType 1, convId, gid, lastMid, lastReadedMid, unReadCount, userInfo{uid,nickName,headUrl}, messageInfo ({} if none)}. */
    private static JsonObject conv(Store store, long uid, long peer, List<JsonObject> msgs) {
        JsonObject other = store.user(peer);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("uid", peer);
        userInfo.addProperty("nickName", Gateway.str(other, "nickName"));
        userInfo.addProperty("headUrl", HomeApi.headUrl(other));
        int unread = 0;
        String lastRead = "0";
        for (JsonObject m : msgs) {
            if (Gateway.num(m, "toUid") != uid) continue;
            if (m.get("readed").getAsBoolean()) lastRead = m.get("mid").getAsString();
            else unread++;
        }
        JsonObject c = new JsonObject();
        c.addProperty("convType", 1);
        c.addProperty("convId", Math.min(uid, peer) + "_" + Math.max(uid, peer));
        c.addProperty("gid", 0);
        c.addProperty("lastMid", msgs.isEmpty() ? "0" : last(msgs).get("mid").getAsString());
        c.addProperty("lastReadedMid", lastRead);
        c.addProperty("unReadCount", unread);
        c.add("userInfo", userInfo);
        c.add("messageInfo", msgs.isEmpty() ? new JsonObject() : message(last(msgs)));
        return c;
    }

    /**
     * {mid, fromUid, toUid, msgContType, content, createdTime "yyyy-MM-dd HH:mm:ss"}; content is
     * JSON text with the lower-case keys the app reads: msg, url, picUrl (content for type 6).
     */
    private static JsonObject message(JsonObject m) {
        JsonObject sent = JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject();
        JsonObject content = new JsonObject();
        for (String[] k : new String[][]{{"Msg", "msg"}, {"Url", "url"}, {"PicUrl", "picUrl"}, {"content", "content"}}) {
            if (sent.has(k[0])) content.add(k[1], sent.get(k[0]));
        }
        JsonObject o = new JsonObject();
        o.add("mid", m.get("mid"));
        o.add("fromUid", m.get("fromUid"));
        o.add("toUid", m.get("toUid"));
        o.add("msgContType", m.get("msgContType"));
        o.addProperty("content", content.toString());
        o.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.get("createdTime").getAsLong())));
        return o;
    }
}

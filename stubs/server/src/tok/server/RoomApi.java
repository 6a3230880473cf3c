// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice rooms: room info (rooms[] {roomId, name, owner, backgroundId}), members (roomMembers, kept
 * by the Gateway), the gift panel (gifts[] {giftId, giftName, title, price}), recent gifts and
 * week/month/all top senders (roomGifts, kept by the Gateway), gold balances (golds[] {uid, gold}
 * less the gifts the user sent) and the three preset music tracks (musicTracks[] {id, name, seconds}).
 */
public class RoomApi implements StubServer.Routes {
    static final long DAY_MS = 24L * 3600 * 1000;

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/voice_room/get_room_info", req -> roomInfo(store, req));
        server.route("/voice_room/get_room_member_list", req -> members(store, req));
        server.route("/voice_room/gift/get_gift_list", req -> StubServer.ok("giftList", store.list("gifts")));
        server.route("/voice_room/gift/get_room_new_gift_users", req -> newGifts(store, req));
        server.route("/voice_room/gift/get_room_week_top_gift_users", req -> top(store, req, 7 * DAY_MS));
        server.route("/voice_room/gift/get_room_month_top_gift_users", req -> top(store, req, 30 * DAY_MS));
        server.route("/voice_room/gift/get_room_all_top_gift_users", req -> top(store, req, 0));
        server.route("/api/deal/deal/account/gold/*", req -> golds(store, req));
        server.route("/10000101/user_mp3/*", req -> music(store, req));
    }

    /** {"code":0,"roomInfo":{roomNum,name,owner,backgroundId}} */
    private Object roomInfo(Store store, StubServer.Req req) {
        JsonObject room = store.find("rooms", "roomId", req.getLong("roomId", 0));
        if (room == null) return StubServer.fail(1, "no such room");
        JsonObject info = new JsonObject();
        info.add("roomNum", room.get("roomId"));
        info.add("name", room.get("name"));
        info.add("owner", room.get("owner"));
        info.add("backgroundId", room.has("backgroundId") ? room.get("backgroundId") : new JsonObject());
        return StubServer.ok("roomInfo", info);
    }

    /** {"code":"0","roomUserList":[{uid,name,headUrl,sex,onlineStatus,enterTime|outTime}]}, online first */
    private Object members(Store store, StubServer.Req req) {
        long roomId = req.getLong("roomId", 0);
        JsonArray online = new JsonArray();
        JsonArray left = new JsonArray();
        for (JsonElement e : store.list("roomMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (Gateway.num(m, "roomId") != roomId) continue;
            JsonObject u = user(store, Gateway.num(m, "uid"));
            u.addProperty("sex", Gateway.str(store.user(Gateway.num(m, "uid")), "sex"));
            boolean on = Gateway.num(m, "onlineStatus") == 1;
            u.addProperty("onlineStatus", on ? 1 : 0);
            u.addProperty(on ? "enterTime" : "outTime", time(Gateway.num(m, on ? "enterTime" : "outTime")));
            (on ? online : left).add(u);
        }
        online.addAll(left);
        JsonObject o = StubServer.ok("roomUserList", online);
        o.addProperty("code", "0");
        return o;
    }

    /** {"code":"0","giftRecords":[{giftName,gift_num,gift_price,sendUser{},toUser{}}]}, newest first, 20 at most */
    private Object newGifts(Store store, StubServer.Req req) {
        List<JsonObject> gifts = roomGifts(store, req.getLong("roomId", 0), 0);
        JsonArray records = new JsonArray();
        for (int i = gifts.size() - 1; i >= 0 && records.size() < 20; i--) {
            JsonObject g = gifts.get(i);
            JsonObject r = new JsonObject();
            r.add("giftName", g.get("giftName"));
            r.addProperty("gift_num", Gateway.num(g, "giftNum"));
            r.addProperty("gift_price", price(store, g));
            r.add("sendUser", user(store, Gateway.num(g, "fromUid")));
            r.add("toUser", user(store, Gateway.num(g, "toUid")));
            records.add(r);
        }
        JsonObject o = StubServer.ok("giftRecords", records);
        o.addProperty("code", "0");
        return o;
    }

    /** {"code":"0","topUsers":[{gift_total,sendUser{}}]}: gold spent per sender within the period (0: all time), most first */
    private Object top(Store store, StubServer.Req req, long periodMs) {
        Map<Long, Long> totals = new LinkedHashMap<>();
        for (JsonObject g : roomGifts(store, req.getLong("roomId", 0), periodMs)) {
            long from = Gateway.num(g, "fromUid");
            totals.put(from, totals.getOrDefault(from, 0L) + price(store, g) * Gateway.num(g, "giftNum"));
        }
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray top = new JsonArray();
        for (Map.Entry<Long, Long> t : sorted) {
            JsonObject r = new JsonObject();
            r.addProperty("gift_total", t.getValue());
            r.add("sendUser", user(store, t.getKey()));
            top.add(r);
        }
        JsonObject o = StubServer.ok("topUsers", top);
        o.addProperty("code", "0");
        return o;
    }

    /** {"retCode":"100","retData":{"goldAccount":n}}: the seeded gold less what the user has given */
    private Object golds(Store store, StubServer.Req req) {
        long uid;
        try {
            uid = Long.parseLong(req.path.substring(req.path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            uid = 0;
        }
        JsonObject account = store.find("golds", "uid", uid);
        JsonObject o = new JsonObject();
        if (store.user(uid) == null) {
            o.addProperty("retCode", "101");
            o.addProperty("retMsg", "no such user");
            return o;
        }
        long gold = Gateway.num(account, "gold");
        for (JsonElement e : store.list("roomGifts")) {
            JsonObject g = e.getAsJsonObject();
            if (Gateway.num(g, "fromUid") == uid) gold -= price(store, g) * Gateway.num(g, "giftNum");
        }
        JsonObject data = new JsonObject();
        data.addProperty("goldAccount", Math.max(gold, 0));
        o.addProperty("retCode", "100");
        o.add("retData", data);
        return o;
    }

    /** A preset track: silent MPEG audio frames (128 kbit/s, 44.1 kHz) lasting the track's seconds. */
    private Object music(Store store, StubServer.Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        JsonObject track = store.find("musicTracks", "id", name.replace(".mp3", ""));
        if (track == null) return new StubServer.Raw(404, "text/plain", "no such track".getBytes());
        int frames = (int) (Gateway.num(track, "seconds") * 44100 / 1152);
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        byte[] out = new byte[frames * frame.length];
        for (int i = 0; i < frames; i++) System.arraycopy(frame, 0, out, i * frame.length, frame.length);
        return new StubServer.Raw(200, "audio/mpeg", out);
    }

    private static List<JsonObject> roomGifts(Store store, long roomId, long periodMs) {
        long since = periodMs == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - periodMs;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("roomGifts")) {
            JsonObject g = e.getAsJsonObject();
            if (Gateway.num(g, "roomId") == roomId && Gateway.num(g, "time") >= since) found.add(g);
        }
        return found;
    }

    /** The gift's unit price from the gift panel list, by name. */
    private static long price(Store store, JsonObject gift) {
        return Gateway.num(store.find("gifts", "giftName", Gateway.str(gift, "giftName")), "price");
    }

    /** {uid,name,headUrl} */
    private static JsonObject user(Store store, long uid) {
        JsonObject user = store.user(uid);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("name", Gateway.str(user, "nickName"));
        u.addProperty("headUrl", HomeApi.headUrl(user));
        return u;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }
}

// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Voice/video calls: the channel token (GetUserTocken, a bare token string, given only to a
 * logged-in user) and the fee fields of the call heartbeats that the Gateway relays (notify 101,
 * event 5): a call rung with a goodsId naming a service (services[] {serviceId, uid, priceGold,
 * timeMinute}) is billed in gold (feeType 2) to the user who is not the service's owner, from
 * the seeded balance (golds[] {uid, gold}). Sessions are kept in callSessions {sessionId, goodsId}.
 */
public class CallApi implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/rtc/user/GetUserTocken", req -> token(store, req));
    }

    private Object token(Store store, StubServer.Req req) throws Exception {
        JsonObject user = store.user(req.getLong("uid", -1));
        String sid = req.get("sid", "");
        if (user == null || sid.isEmpty() || !sid.equals(Gateway.str(user, "sid"))) {
            return new StubServer.Raw(403, "text/plain; charset=utf-8", new byte[0]);
        }
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((req.get("uid") + ":" + req.get("channelName", "") + ":" + sid).getBytes(StandardCharsets.UTF_8));
        StringBuilder token = new StringBuilder("006");
        for (int i = 0; i < 16; i++) token.append(String.format("%02x", hash[i]));
        return new StubServer.Raw(200, "text/plain; charset=utf-8", token.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Called by the Gateway (store locked) for each notify it relays: remembers the goods, fills in the fees. */
    static void notify(Store store, JsonObject msg) {
        if (!msg.has("data") || !msg.get("data").isJsonObject()) return;
        JsonObject data = msg.getAsJsonObject("data");
        String sessionId = Gateway.str(data, "sessionId");
        String goodsId = Gateway.str(data, "goodsId");
        JsonObject session = store.find("callSessions", "sessionId", sessionId);
        if (session == null && !goodsId.isEmpty()) {
            session = new JsonObject();
            session.addProperty("sessionId", sessionId);
            session.addProperty("goodsId", goodsId);
            store.list("callSessions").add(session);
        }
        if (session == null || Gateway.num(data, "eventType") != 5) return;
        JsonObject service = store.find("services", "serviceId", Gateway.str(session, "goodsId"));
        if (service == null) return;
        long owner = Gateway.num(service, "uid");
        long payer = Gateway.num(msg, "fromUid") == owner ? Gateway.num(msg, "toUid") : Gateway.num(msg, "fromUid");
        long perMin = Math.max(1, (Gateway.num(service, "priceGold") + Gateway.num(service, "timeMinute") - 1)
                / Math.max(1, Gateway.num(service, "timeMinute")));
        long gold = Gateway.num(store.find("golds", "uid", payer), "gold");
        data.addProperty("feeType", 2);
        data.addProperty("feeMin", perMin);
        data.addProperty("leftGold", gold);
        data.addProperty("leftMin", gold / perMin);
    }
}

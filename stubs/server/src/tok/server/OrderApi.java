// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonObject;

/**
 * Companion orders: ServiceOrderAdd places an order for a service (services[]) in orders[];
 * the pay endpoint stands in for a billing service and always answers not paid (payStatus 0).
 */
public class OrderApi implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/deal/user/ServiceOrderAdd", req -> addOrder(store, req));
        server.route("/pay/wxh5pay/wxH5PayOrder", req -> pay(store, req));
    }

    /** {"code":0,"data":{orderId,uid,toUid,goodsId,serviceName,priceGold,timeMinute,payStatus 0,createdTime}} */
    private Object addOrder(Store store, StubServer.Req req) {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        JsonObject service = store.find("services", "serviceId", req.get("goodsId", ""));
        if (service == null) return StubServer.fail(404, "no such service");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "" + store.newId());
        order.addProperty("uid", user.get("uid").getAsLong());
        order.add("toUid", service.get("uid"));
        order.add("goodsId", service.get("serviceId"));
        order.add("serviceName", service.get("serviceName"));
        order.add("priceGold", service.get("priceGold"));
        order.add("timeMinute", service.get("timeMinute"));
        order.addProperty("payStatus", 0);
        order.addProperty("createdTime", System.currentTimeMillis());
        store.list("orders").add(order);
        return StubServer.ok("data", order);
    }

    /** The caller's order, never paid here: {"code":0,"data":{orderId,payStatus:0,msg}} */
    private Object pay(Store store, StubServer.Req req) {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        JsonObject order = store.find("orders", "orderId", req.get("orderId", ""));
        if (order == null || order.get("uid").getAsLong() != user.get("uid").getAsLong()) {
            return StubServer.fail(404, "no such order");
        }
        JsonObject data = new JsonObject();
        data.add("orderId", order.get("orderId"));
        data.add("payStatus", order.get("payStatus"));
        data.addProperty("msg", "未支付");
        return StubServer.ok("data", data);
    }
}

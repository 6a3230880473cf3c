// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Profile wizard: random nickname by sex (randNickNames {"1":[..],"2":[..]}), location by the
 * caller's IP (ipLocations[] {ip,country,province,city,lng,lat}), profile save and read back by sid.
 */
public class ProfileApi implements StubServer.Routes {

    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/system/ver/user/GetRandNickName", req -> randNickName(store, req));
        server.route("/system/ver/user/GetUserLocationByIP", req -> locationByIp(store, req));
        server.route("/user/UpdateUserInfoBySid.action", req -> update(store, req));
        server.route("/user/GetUserInfoBySid.action", req -> infoBySid(store, req));
    }

    /** {"code":0,"data":name}: a name of that sex that no user has yet; unknown sex: code 1 + content. */
    private Object randNickName(Store store, StubServer.Req req) {
        JsonObject names = store.db.has("randNickNames") ? store.db.getAsJsonObject("randNickNames") : new JsonObject();
        JsonArray list = names.getAsJsonArray(req.get("sex", ""));
        if (list == null || list.size() == 0) {
            JsonObject o = StubServer.fail(1, "sex must be 1 or 2");
            o.addProperty("content", "性别错误");
            return o;
        }
        List<String> free = new ArrayList<>();
        for (JsonElement e : list) {
            if (store.find("users", "nickName", e.getAsString()) == null) free.add(e.getAsString());
        }
        String name = free.isEmpty() ? list.get(random.nextInt(list.size())).getAsString() + (random.nextInt(900) + 100)
                : free.get(random.nextInt(free.size()));
        return StubServer.ok("data", new com.google.gson.JsonPrimitive(name));
    }

    /** {"code":"0","content":{country,province,city,cityInfo:{lng,lat}}} for a known IP, else code "1". */
    private Object locationByIp(Store store, StubServer.Req req) {
        JsonObject loc = store.find("ipLocations", "ip", req.ip);
        JsonObject o = new JsonObject();
        if (loc == null) {
            o.addProperty("code", "1");
            o.addProperty("content", "unknown ip " + req.ip);
            return o;
        }
        JsonObject content = new JsonObject();
        for (String k : new String[]{"country", "province", "city"}) content.add(k, loc.get(k));
        JsonObject cityInfo = new JsonObject();
        cityInfo.add("lng", loc.get("lng"));
        cityInfo.add("lat", loc.get("lat"));
        content.add("cityInfo", cityInfo);
        o.addProperty("code", "0");
        o.add("content", content);
        return o;
    }

    /** Saves the form on the sid's user. The app URL-encodes the text fields before the form does. */
    private Object update(Store store, StubServer.Req req) throws Exception {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        for (String k : new String[]{"nickName", "introduce", "country", "province", "city", "county"}) {
            if (req.get(k) != null) user.addProperty(k, URLDecoder.decode(req.get(k), "UTF-8"));
        }
        for (String k : new String[]{"picUrl", "voiceUrl", "sex", "birthday", "profession"}) {
            if (req.get(k) != null) user.addProperty(k, req.get(k));
        }
        for (String k : new String[]{"lng", "lat"}) {
            if (req.get(k) != null) user.addProperty(k, Double.parseDouble(req.get(k)));
        }
        return StubServer.ok(null, null);
    }

    /** {"code":0,"content":{uid,nickName,...,user:{uid,nickName,sex,headUrl}}} */
    private Object infoBySid(Store store, StubServer.Req req) {
        JsonObject user = StubServer.caller(store, req);
        if (user == null) return StubServer.notLoggedIn();
        JsonObject content = new JsonObject();
        for (String k : new String[]{"uid", "nickName", "birthday", "picUrl", "headUrl", "voiceUrl", "sex", "profession",
                "introduce", "country", "province", "city", "county", "lng", "lat", "age"}) {
            content.add(k, user.has(k) ? user.get(k) : new com.google.gson.JsonPrimitive(""));
        }
        JsonObject u = new JsonObject();
        for (String k : new String[]{"uid", "nickName", "sex", "headUrl"}) u.add(k, content.get(k));
        content.add("user", u);
        return StubServer.ok("content", content);
    }
}

// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Subjects: the category tree (subjectCategories[] {code,parent,name}, subjects[] {subjectId,name,
 * smallPic,categoryCode}) and one subject's voice rooms (rooms[] with subjectId), companion services
 * (services[] {serviceId,subjectId,uid,serviceName,priceGold,timeMinute}) and users, who are the
 * members of the subject's room on the gateway (roomMembers, roomId = subjectId).
 */
public class SubjectApi implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/subject/user/GetActiveSubjectTree", req -> tree(store, req));
        server.route("/subject/user/GetSubjectOnlineRoomAndUsers", req -> roomsAndUsers(store, req));
    }

    /** {"code":0,"data":{code,childCategory:[{code,name,subjects:[...]}]}} */
    private Object tree(Store store, StubServer.Req req) {
        if (StubServer.caller(store, req) == null) return StubServer.notLoggedIn();
        String parent = req.get("categoryCode", "");
        JsonArray children = new JsonArray();
        for (JsonElement e : store.list("subjectCategories")) {
            JsonObject c = e.getAsJsonObject();
            if (!parent.equals(Gateway.str(c, "parent"))) continue;
            JsonObject child = new JsonObject();
            child.addProperty("code", Gateway.str(c, "code"));
            child.addProperty("name", Gateway.str(c, "name"));
            JsonArray subjects = new JsonArray();
            for (JsonElement s : store.list("subjects")) {
                if (Gateway.str(c, "code").equals(Gateway.str(s.getAsJsonObject(), "categoryCode"))) subjects.add(s);
            }
            child.add("subjects", subjects);
            children.add(child);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", parent);
        data.add("childCategory", children);
        return StubServer.ok("data", data);
    }

    /** {"code":0,"roomList":[],"serviceList":[],"userOnlineList":[],"userLeaveList":[]} */
    private Object roomsAndUsers(Store store, StubServer.Req req) {
        if (StubServer.caller(store, req) == null) return StubServer.notLoggedIn();
        String subjectId = req.get("subjectId", "");
        JsonArray rooms = new JsonArray();
        for (JsonElement e : store.list("rooms")) {
            if (subjectId.equals(Gateway.str(e.getAsJsonObject(), "subjectId"))) rooms.add(e);
        }
        JsonArray services = new JsonArray();
        for (JsonElement e : store.list("services")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject user = store.user(s.get("uid").getAsLong());
            if (!subjectId.equals(Gateway.str(s, "subjectId")) || user == null) continue;
            JsonObject row = s.deepCopy();
            for (String k : new String[]{"nickName", "sex", "age", "city", "introduce"}) {
                if (user.has(k)) row.add(k, user.get(k));
            }
            row.addProperty("headUrl", HomeApi.headUrl(user));
            row.addProperty("onlineStatus", online(store, user) ? 1 : 0);
            services.add(row);
        }
        JsonArray online = new JsonArray(), left = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonElement e : store.list("roomMembers")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject user = store.user(m.get("uid").getAsLong());
            if (!subjectId.equals(Gateway.str(m, "roomId")) || user == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("uid", user.get("uid").getAsLong());
            row.addProperty("name", Gateway.str(user, "nickName"));
            row.addProperty("headUrl", HomeApi.headUrl(user));
            row.addProperty("sex", Gateway.str(user, "sex"));
            int status = m.has("onlineStatus") ? m.get("onlineStatus").getAsInt() : 0;
            row.addProperty("onlineStatus", status);
            if (m.has("outTime")) row.addProperty("outTime", format.format(new Date(m.get("outTime").getAsLong())));
            (status == 1 ? online : left).add(row);
        }
        JsonObject o = StubServer.ok("roomList", rooms);
        o.add("serviceList", services);
        o.add("userOnlineList", online);
        o.add("userLeaveList", left);
        return o;
    }

    /** Online: in some room on the gateway right now. */
    private static boolean online(Store store, JsonObject user) {
        for (JsonElement e : store.list("roomMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("uid").getAsLong() == user.get("uid").getAsLong() && m.has("onlineStatus")
                    && m.get("onlineStatus").getAsInt() == 1) return true;
        }
        return false;
    }
}

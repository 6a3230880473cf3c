// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Accounts (users[] {uid, account, phone, password, sid, nickName, sex, headUrl, picUrl, birthday, ...}):
 * login hands out a new sid, register, password reset, public user info by uid; and the newest
 * app version of a channel (appVersions[] {channel, version, downUrl, content}).
 */
public class UserApi implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/user/UserLogin.action", req -> login(store, req));
        server.route("/user/UserRegister.action", req -> register(store, req));
        server.route("/user/ResetPassword.action", req -> reset(store, req));
        server.route("/user/GetUserInfoByUid.action", req -> infoByUid(store, req));
        server.route("/system/ver/GetLastAppVersion", req -> lastVersion(store, req));
    }

    /** The user whose account or phone is given. */
    static JsonObject byAccount(Store store, String account) {
        JsonObject user = store.find("users", "account", account);
        return user != null ? user : store.find("users", "phone", account);
    }

    /** {"code":0,"content":{uid,sid,nickName,birthday,picUrl,headUrl,sex,introduce,city,user:{uid,nickName,sex,headUrl}}} */
    private Object login(Store store, StubServer.Req req) {
        JsonObject user = byAccount(store, req.get("account", ""));
        if (user == null || !user.get("password").getAsString().equals(req.get("password", ""))) {
            return StubServer.fail(1, "账号或密码错误");
        }
        user.addProperty("sid", store.newSid());
        JsonObject content = content(user);
        content.add("sid", user.get("sid"));
        return StubServer.ok("content", content);
    }

    private Object register(Store store, StubServer.Req req) {
        String account = req.get("account", "");
        String password = req.get("password", "");
        if (account.isEmpty() || password.isEmpty()) return StubServer.fail(1, "请输入账号和密码");
        if (byAccount(store, account) != null) return StubServer.fail(2, "账号已存在");
        JsonObject user = new JsonObject();
        user.addProperty("uid", store.newId());
        user.addProperty("account", account);
        user.addProperty("password", password);
        user.addProperty("sid", "");
        user.addProperty("nickName", req.get("nickName", ""));
        user.addProperty("sex", "0");
        for (String k : new String[]{"headUrl", "picUrl", "birthday", "introduce", "city"}) user.addProperty(k, "");
        store.list("users").add(user);
        return StubServer.ok("content", content(user));
    }

    /** Sets the new password and ends the account's session. */
    private Object reset(Store store, StubServer.Req req) {
        JsonObject user = byAccount(store, req.get("account", ""));
        if (user == null) return StubServer.fail(3, "账号不存在");
        if (req.get("password", "").isEmpty()) return StubServer.fail(1, "请输入新密码");
        user.addProperty("password", req.get("password"));
        user.addProperty("sid", "");
        return StubServer.ok(null, null);
    }

    /** {"code":0,"content":{...}} without password or sid; unknown uid: code 4. */
    private Object infoByUid(Store store, StubServer.Req req) {
        JsonObject user = store.user(req.getLong("uid", -1));
        if (user == null) return StubServer.fail(4, "用户不存在");
        return StubServer.ok("content", content(user));
    }

    static JsonObject content(JsonObject user) {
        JsonObject content = new JsonObject();
        for (String k : new String[]{"uid", "nickName", "birthday", "picUrl", "headUrl", "sex", "introduce", "city"}) {
            content.add(k, user.has(k) ? user.get(k) : new JsonPrimitive(""));
        }
        JsonObject u = new JsonObject();
        for (String k : new String[]{"uid", "nickName", "sex", "headUrl"}) u.add(k, content.get(k));
        content.add("user", u);
        return content;
    }

    /** {"code":0,"data":{channel,version,downUrl,content}} for the channel; unknown channel: code 1. */
    private Object lastVersion(Store store, StubServer.Req req) {
        JsonObject ver = store.find("appVersions", "channel", req.get("channel", ""));
        if (ver == null) return StubServer.fail(1, "no version for channel");
        return StubServer.ok("data", ver.deepCopy());
    }
}

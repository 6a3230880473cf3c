// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Square tab videos: the store's videos[] {videoId, uid, coverUrl, videoUrl, content, likeCount},
 * newest first, each with its author and the author's city; "city" is the caller's city (the app
 * shows those videos on its location page).
 */
public class VideoApi implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/recommend/user/RecommendVideoList", req -> {
            JsonObject me = StubServer.caller(store, req);
            return me == null ? StubServer.notLoggedIn() : videos(store, req, me);
        });
    }

    private Object videos(Store store, StubServer.Req req, JsonObject me) {
        JsonArray videos = store.list("videos");
        List<JsonObject> found = new ArrayList<>();
        for (int i = videos.size() - 1; i >= 0; i--) found.add(videos.get(i).getAsJsonObject());
        JsonArray data = new JsonArray();
        for (JsonObject v : HomeApi.page(found, req)) {
            JsonObject author = store.user(v.get("uid").getAsLong());
            JsonObject o = new JsonObject();
            o.add("videoId", v.get("videoId"));
            o.add("uid", v.get("uid"));
            o.addProperty("nickName", author == null ? "" : Gateway.str(author, "nickName"));
            o.addProperty("headUrl", HomeApi.headUrl(author));
            o.addProperty("city", author == null ? "" : Gateway.str(author, "city"));
            o.addProperty("coverUrl", HomeApi.url(Gateway.str(v, "coverUrl")));
            o.addProperty("videoUrl", HomeApi.url(Gateway.str(v, "videoUrl")));
            o.addProperty("content", Gateway.str(v, "content"));
            o.add("likeCount", v.get("likeCount"));
            data.add(o);
        }
        JsonObject reply = StubServer.ok("data", data);
        reply.addProperty("city", Gateway.str(me, "city"));
        return reply;
    }
}

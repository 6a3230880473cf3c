// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

/** The server's state, in memory: the seed data file's top-level collections, changed by the endpoints. */
public class Store {

    public final JsonObject db;
    private long nextId = 100000;

    public Store(JsonObject seed) {
        this.db = seed;
    }

    /** Reads the data file (system property tok.server.data, default stubs/server/data.json). */
    public static Store load() throws IOException {
        String path = System.getProperty("tok.server.data", "stubs/server/data.json");
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** A top-level array of the data file, created when missing. */
    public JsonArray list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first object of list whose field equals value (compared as strings). */
    public JsonObject find(String list, String field, Object value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public JsonObject user(long uid) {
        return find("users", "uid", uid);
    }

    /** The user that the sid was handed to at login, or null. */
    public JsonObject userBySid(String sid) {
        return sid == null || sid.isEmpty() ? null : find("users", "sid", sid);
    }

    public String newSid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Stores a one-to-one message (the gateway calls this for each P2P message it relays):
     * messages[] {mid, fromUid, toUid, msgContType, content (data.content as JSON text), tid,
     * createdTime (ms), readed false}. Returns the stored entry.
     */
    public JsonObject addMessage(long fromUid, long toUid, int msgContType, String content, long tid) {
        JsonObject m = new JsonObject();
        m.addProperty("mid", "" + newId());
        m.addProperty("fromUid", fromUid);
        m.addProperty("toUid", toUid);
        m.addProperty("msgContType", msgContType);
        m.addProperty("content", content);
        m.addProperty("tid", tid);
        m.addProperty("createdTime", System.currentTimeMillis());
        m.addProperty("readed", false);
        list("messages").add(m);
        return m;
    }
}

// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallaria.tok.service.socketService.model.TcpPackage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

/**
 * The TCP gateway that SocketService talks to: frames of TcpPackage, JSON bodies (see
 * MsgConstants.MsgType). Users bind with their login sid; P2P messages go to the store
 * (Store.addMessage); room members and seats live in the store lists roomMembers
 * {roomId, uid, onlineStatus, enterTime, outTime} and roomSeats {roomId, seatId, uid, micStatus,
 * probMicStatus}; gifts sent in rooms in roomGifts {roomId, fromUid, toUid, giftName, giftNum,
 * time}. It never closes a client connection itself.
 */
public class Gateway {

    /** The app's AppConstants.GW_PORT (not read from there: its class init needs the running app). */
    public static final int PORT = 8060;
    static final int SEATS = 8;
    /** Pause after each frame: the app decodes only whole frames within one read of at most 8 KB. */
    static final long FRAME_GAP_MS = 40;

    final Store store;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private Thread acceptor;

    public Gateway(Store store) {
        this.store = store;
    }

    public Gateway start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    new Conn(server.accept()).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "gateway-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    /** Whether a connection is bound as uid. */
    public boolean online(long uid) {
        for (Conn c : conns) {
            if (c.uid != null && c.uid == uid) return true;
        }
        return false;
    }

    /** Stops listening and drops all connections (server shutdown). */
    public void stop() {
        try {
            if (server != null) server.close();
            // the port is free once the blocked accept() has returned
            if (acceptor != null) acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
        for (Conn c : conns) c.close();
        conns.clear();
    }

    /** One client connection: a reader thread and a writer thread. */
    class Conn {
        final Socket socket;
        final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        volatile Long uid;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void start() throws IOException {
            socket.setTcpNoDelay(true);
            conns.add(this);
            Thread r = new Thread(this::readLoop, "gateway-read");
            Thread w = new Thread(this::writeLoop, "gateway-write");
            r.setDaemon(true);
            w.setDaemon(true);
            r.start();
            w.start();
        }

        void send(JsonObject msg) {
            TcpPackage pkg = new TcpPackage();
            pkg.bodyStr = msg.toString();
            out.add(pkg.EncodePackage());
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void writeLoop() {
            try {
                OutputStream os = socket.getOutputStream();
                while (!socket.isClosed()) {
                    byte[] frame = out.take();
                    os.write(frame);
                    os.flush();
                    Thread.sleep(FRAME_GAP_MS);
                }
            } catch (IOException | InterruptedException e) {
                // peer gone
            }
        }

        private void readLoop() {
            try {
                readFrames(socket.getInputStream(), body -> {
                    try {
                        handle(this, JsonParser.parseString(body).getAsJsonObject());
                    } catch (RuntimeException e) {
                        System.err.println("gateway: bad message " + body + ": " + e);
                    }
                });
            } catch (IOException e) {
                // peer gone
            }
            close();
        }
    }

    /** Reads frames until the peer closes, a frame split over reads included; each body goes to bodies. */
    public static void readFrames(InputStream in, Consumer<String> bodies) throws IOException {
        byte[] pending = new byte[0];
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            byte[] all = Arrays.copyOf(pending, pending.length + n);
            System.arraycopy(buf, 0, all, pending.length, n);
            TcpPackage tp = new TcpPackage();
            int used = 0;
            while (tp.DecodePackageWithNewMessage(all)) {
                used = tp.oldOffset;
                bodies.accept(tp.bodyStr);
            }
            pending = Arrays.copyOfRange(all, used, all.length);
        }
    }

    void handle(Conn c, JsonObject msg) {
        int type = msg.get("msgType").getAsInt();
        long tid = msg.get("tid").getAsLong();
        JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
        synchronized (store) {
            if (type == 3) {
                bind(c, msg, data, tid);
                return;
            }
            if (type == 1) {
                c.send(ack(2, tid, c.uid));
                return;
            }
            if (c.uid == null) {
                System.err.println("gateway: message " + type + " before bind ignored");
                return;
            }
            long from = c.uid;
            long to = num(msg, "toUid");
            long room = num(msg, "rgId");
            switch (type) {
                case 9: {
                    String content = data.has("content") ? data.get("content").toString() : "{}";
                    int contType = (int) num(msg, "msgContType");
                    JsonObject stored = store.addMessage(from, to, contType, content, tid);
                    JsonObject relay = msg.deepCopy();
                    relay.addProperty("fromUid", from);
                    relay.addProperty("msgId", stored.get("mid").getAsString());
                    JsonObject a = ack(10, tid, from);
                    a.addProperty("fromUid", to);
                    a.addProperty("msgId", stored.get("mid").getAsString());
                    c.send(a);
                    toUser(to, relay);
                    break;
                }
                case 101:
                case 103:
                    c.send(ack(type + 1, tid, from));
                    if (type == 101) CallApi.notify(store, msg);
                    toUser(to, msg);
                    break;
                case 11:
                    c.send(ack(12, tid, from));
                    toRoom(room, msg, from);
                    break;
                case 13:
                    c.send(ack(14, tid, from));
                    roomAction(c, msg, data, room, tid);
                    break;
                case 107: {
                    c.send(ack(108, tid, from));
                    JsonObject g = new JsonObject();
                    g.addProperty("roomId", room);
                    g.addProperty("fromUid", from);
                    g.addProperty("toUid", num(data, "toUid"));
                    g.add("giftName", data.get("giftName"));
                    g.addProperty("giftNum", num(data, "giftNum"));
                    g.addProperty("time", System.currentTimeMillis());
                    store.list("roomGifts").add(g);
                    toRoom(room, msg, null);
                    break;
                }
                default:
                    System.err.println("gateway: unknown message type " + type);
            }
        }
    }

    /** 3 -> 4 when the token is the sid that the user got at login. */
    private void bind(Conn c, JsonObject msg, JsonObject data, long tid) {
        long uid = num(msg, "fromUid");
        JsonObject user = store.user(uid);
        String token = data.has("token") && !data.get("token").isJsonNull() ? data.get("token").getAsString() : "";
        if (user == null || !user.has("sid") || !user.get("sid").getAsString().equals(token)) {
            JsonObject kick = ack(7, tid, uid);
            kick.addProperty("msg", "bind refused: not logged in");
            c.send(kick);
            return;
        }
        c.uid = uid;
        c.send(ack(4, tid, uid));
    }

    private void roomAction(Conn c, JsonObject msg, JsonObject data, long room, long tid) {
        long from = c.uid;
        int action = (int) num(data, "actionType");
        long target = num(data, "targetUid");
        String seatId = data.has("seatId") && !data.get("seatId").isJsonNull() ? data.get("seatId").getAsString() : "";
        boolean seatsChanged = false;
        JsonObject relay = msg.deepCopy();
        relay.addProperty("fromUid", from);
        if (!relay.has("msgContType")) relay.addProperty("msgContType", action);
        if (!data.has("targetUid")) relay.getAsJsonObject("data").addProperty("targetUid", target);
        switch (action) {
            case 0: // enter
                member(room, from, 1);
                break;
            case 1: // exit
                member(room, from, 0);
                seatsChanged = leaveSeat(room, from);
                break;
            case 3: // black
            case 4: // kick off
                toRoom(room, relay, from); // the target still hears it
                member(room, target, 0);
                seatsChanged = leaveSeat(room, target);
                relay = null;
                break;
            case 6:
            case 7: // forbid / allow one user's mic (seat codes: 1 normal with a user, 3 forbidden with a user)
                seatsChanged = setSeat(room, target, "probMicStatus", action == 6 ? 3 : 1);
                break;
            case 9:
            case 10: // forbid / allow all mics
                for (JsonObject s : seats(room)) s.addProperty("probMicStatus", action == 9 ? 3 : 1);
                seatsChanged = true;
                break;
            case 23:
            case 24: // mic on / off
                seatsChanged = setSeat(room, target == 0 ? from : target, "micStatus", action == 23 ? 1 : 0);
                break;
            case 31: // take seat
                seatsChanged = takeSeat(room, from, seatId);
                break;
            case 32: // leave seat
                seatsChanged = leaveSeat(room, target == 0 ? from : target);
                break;
            default:
                break;
        }
        if (action == 41 || action == 42 || action == 43) {
            relay = null;
        }
        if (relay != null) toRoom(room, relay, from);
        if (action == 0 || action == 41) c.send(roomInfo(room, tid));
        if (action == 42) c.send(userList(room, tid, 1));
        if (action == 0 || action == 43) c.send(userList(room, tid, 2));
        if (seatsChanged) {
            JsonObject seatList = userList(room, tid, 2);
            for (Conn o : roomConns(room)) o.send(seatList);
        }
    }

    private void member(long room, long uid, int online) {
        JsonObject m = null;
        for (JsonObject e : entries("roomMembers", room)) {
            if (num(e, "uid") == uid) m = e;
        }
        if (m == null) {
            m = new JsonObject();
            m.addProperty("roomId", room);
            m.addProperty("uid", uid);
            store.list("roomMembers").add(m);
        }
        m.addProperty("onlineStatus", online);
        m.addProperty(online == 1 ? "enterTime" : "outTime", System.currentTimeMillis());
    }

    private List<JsonObject> seats(long room) {
        return entries("roomSeats", room);
    }

    private boolean takeSeat(long room, long uid, String seatId) {
        int seat;
        try {
            seat = Integer.parseInt(seatId.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (seat < 0 || seat >= SEATS) return false;
        for (JsonObject s : seats(room)) {
            if (s.get("seatId").getAsString().equals("" + seat)) return false; // taken
        }
        leaveSeat(room, uid);
        JsonObject s = new JsonObject();
        s.addProperty("roomId", room);
        s.addProperty("seatId", "" + seat);
        s.addProperty("uid", uid);
        s.addProperty("micStatus", 0);
        s.addProperty("probMicStatus", 1);
        store.list("roomSeats").add(s);
        return true;
    }

    private boolean leaveSeat(long room, long uid) {
        JsonArray all = store.list("roomSeats");
        for (int i = 0; i < all.size(); i++) {
            JsonObject s = all.get(i).getAsJsonObject();
            if (num(s, "roomId") == room && num(s, "uid") == uid) {
                all.remove(i);
                return true;
            }
        }
        return false;
    }

    private boolean setSeat(long room, long uid, String field, int value) {
        for (JsonObject s : seats(room)) {
            if (num(s, "uid") == uid) {
                s.addProperty(field, value);
                return true;
            }
        }
        return false;
    }

    /** 105: the room's id, name and admin (rooms[] {roomId, name, owner}). */
    private JsonObject roomInfo(long room, long tid) {
        JsonObject r = store.find("rooms", "roomId", room);
        JsonObject d = new JsonObject();
        d.addProperty("roomId", room);
        d.addProperty("name", r != null && r.has("name") ? r.get("name").getAsString() : "" + room);
        d.addProperty("adminId", num(r, "owner"));
        return push(105, tid, room, d);
    }

    /** 17: userType 2 the seats, userType 1 the users online in the room. */
    private JsonObject userList(long room, long tid, int userType) {
        JsonObject r = store.find("rooms", "roomId", room);
        long owner = num(r, "owner");
        JsonArray list = new JsonArray();
        for (JsonObject e : entries(userType == 2 ? "roomSeats" : "roomMembers", room)) {
            if (userType == 1 && num(e, "onlineStatus") != 1) continue;
            long uid = num(e, "uid");
            JsonObject user = store.user(uid);
            JsonObject u = e.deepCopy();
            u.remove("roomId");
            u.addProperty("name", str(user, "nickName"));
            u.addProperty("sex", str(user, "sex"));
            u.addProperty("headUrl", HomeApi.headUrl(user));
            u.addProperty("roomRole", uid == owner ? 1 : userType == 2 ? 2 : 3);
            list.add(u);
        }
        JsonObject d = new JsonObject();
        d.addProperty("userType", userType);
        d.add("userList", list);
        return push(17, tid, room, d);
    }

    private List<JsonObject> entries(String listName, long room) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list(listName)) {
            if (num(e.getAsJsonObject(), "roomId") == room) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** Connections of the users online in the room. */
    private List<Conn> roomConns(long room) {
        List<Conn> found = new ArrayList<>();
        for (JsonObject m : entries("roomMembers", room)) {
            if (num(m, "onlineStatus") != 1) continue;
            for (Conn c : conns) {
                if (c.uid != null && c.uid == num(m, "uid")) found.add(c);
            }
        }
        return found;
    }

    private void toRoom(long room, JsonObject msg, Long except) {
        for (Conn c : roomConns(room)) {
            if (except == null || !except.equals(c.uid)) c.send(msg);
        }
    }

    private void toUser(long uid, JsonObject msg) {
        for (Conn c : conns) {
            if (c.uid != null && c.uid == uid) c.send(msg);
        }
    }

    static JsonObject ack(int type, long tid, Long toUid) {
        JsonObject d = new JsonObject();
        d.addProperty("tid", tid);
        JsonObject a = push(type, tid, 0, d);
        a.addProperty("toUid", toUid);
        return a;
    }

    static JsonObject push(int type, long tid, long room, JsonObject data) {
        JsonObject m = new JsonObject();
        m.addProperty("msgType", type);
        m.addProperty("tid", tid);
        m.addProperty("timestamp", System.currentTimeMillis());
        m.addProperty("encodeType", 1);
        m.addProperty("fromUid", 0);
        if (room != 0) m.addProperty("rgId", room);
        m.add("data", data);
        return m;
    }

    static long num(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return 0;
        try {
            return o.get(key).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}

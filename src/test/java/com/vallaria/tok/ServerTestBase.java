package com.vallaria.tok;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallaria.tok.service.socketService.model.TcpPackage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.net.BindException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import tok.server.Gateway;
import tok.server.Store;
import tok.server.StubServer;

/**
 * Starts the stand-in server (HTTP 80, HTTPS 443, gateway Gateway.PORT on 127.0.0.1) with a
 * fresh store for each test class; the app reaches it through the hosts file and tok.gw.ip.
 */
public abstract class ServerTestBase {

    protected static Store store;
    protected static StubServer server;
    protected static Gateway gateway;

    @BeforeClass
    public static void startServer() throws Exception {
        store = Store.load();
        server = new StubServer(store);
        gateway = new Gateway(store);
        // the ports may still be held by another test run on this machine: wait for them
        long end = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                server.startHttp(80);
                server.startHttps(443);
                gateway.start(Gateway.PORT);
                return;
            } catch (BindException e) {
                server.stop();
                gateway.stop();
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
    }

    /**
     * SocketService threads outlive their test and rebind with MessageBuilder's static login, i.e.
     * as a later test's user: log the app out so they wait for a login, and drop their connections.
     */
    @After
    public void dropAppConnections() throws Exception {
        ((SocApplication) ApplicationProvider.getApplicationContext()).loginUser.setUid(null);
        gateway.stop();
        gateway.start(Gateway.PORT);
    }

    @AfterClass
    public static void stopServer() {
        gateway.stop();
        server.stop();
    }

    /**
     * Logs the user in as the login screen leaves it: a new sid in the store and the user in the
     * "LoginData" preferences that MainActivity reads at start.
     */
    protected static JsonObject login(long uid) {
        JsonObject user;
        synchronized (store) {
            user = store.user(uid);
            user.addProperty("sid", store.newSid());
        }
        Context app = ApplicationProvider.getApplicationContext();
        SharedPreferences.Editor editor = app.getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit();
        editor.putLong("uid", uid);
        editor.putString("nickName", user.get("nickName").getAsString());
        editor.putString("sid", user.get("sid").getAsString());
        editor.putString("headUrl", user.get("headUrl").getAsString());
        editor.putString("sex", user.get("sex").getAsString());
        editor.putString("birthday", user.get("birthday").getAsString());
        editor.commit();
        return user;
    }

    /** Runs the main looper until cond holds (background threads go on meanwhile); false on timeout. */
    protected static boolean waitFor(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the store's list holds a row with field = value; that row, or null on timeout. */
    protected static JsonObject waitForStored(String list, String field, Object value, long timeoutMs) throws InterruptedException {
        JsonObject[] row = new JsonObject[1];
        waitFor(() -> {
            synchronized (store) {
                row[0] = store.find(list, field, value);
            }
            return row[0] != null;
        }, timeoutMs);
        return row[0];
    }

    /** Another user on a plain gateway connection; a reader thread queues the frames it gets. */
    public static class Raw implements AutoCloseable {
        public final long uid;
        final Socket socket;
        final LinkedBlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

        /** Bound with a new sid. */
        public Raw(long uid) throws Exception {
            this(uid, newSid(uid));
        }

        public Raw(long uid, String sid) throws Exception {
            this.uid = uid;
            socket = new Socket("127.0.0.1", Gateway.PORT);
            Thread t = new Thread(this::read);
            t.setDaemon(true);
            t.start();
            send("{\"msgType\":3,\"tid\":1,\"fromUid\":" + uid + ",\"toUid\":" + uid
                    + ",\"data\":{\"deviceType\":\"android\",\"token\":\"" + sid + "\",\"devId\":\"raw" + uid + "\"}}");
            await(4);
        }

        private static String newSid(long uid) {
            synchronized (store) {
                String sid = store.newSid();
                store.user(uid).addProperty("sid", sid);
                return sid;
            }
        }

        /** Sends one frame; msg is a JSON String or JsonObject. */
        public void send(Object msg) throws Exception {
            TcpPackage p = new TcpPackage();
            p.bodyStr = msg.toString();
            socket.getOutputStream().write(p.EncodePackage());
        }

        /** A text chat message to a user, acked by the gateway. */
        public void sendText(long to, String text) throws Exception {
            JsonObject m = JsonParser.parseString("{\"msgType\":9,\"encodeType\":1,\"msgContType\":1,\"data\":{\"content\":{}}}").getAsJsonObject();
            m.addProperty("tid", System.nanoTime());
            m.addProperty("timestamp", System.currentTimeMillis());
            m.addProperty("fromUid", uid);
            m.addProperty("toUid", to);
            m.getAsJsonObject("data").getAsJsonObject("content").addProperty("Msg", text);
            send(m);
            await(10);
        }

        /** A voice room action (msgType 13). */
        public void action(long roomId, int action, long target, String seat) throws Exception {
            send("{\"msgType\":13,\"tid\":" + System.nanoTime() + ",\"fromUid\":" + uid + ",\"toUid\":" + target + ",\"rgId\":" + roomId
                    + ",\"data\":{\"actionType\":" + action + ",\"targetUid\":" + target + ",\"seatId\":\"" + seat + "\"}}");
        }

        public JsonObject await(int type) throws Exception {
            return until(type, m -> true);
        }

        /** Takes frames until one of the type that passes cond arrives (20 s at most), the main looper running meanwhile. */
        public JsonObject until(int type, Predicate<JsonObject> cond) throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                JsonObject m = received.poll(20, TimeUnit.MILLISECONDS);
                if (m != null && m.get("msgType").getAsInt() == type && cond.test(m)) return m;
                shadowOf(Looper.getMainLooper()).idle();
            }
            throw new AssertionError("no message " + type + " for " + uid);
        }

        private void read() {
            try {
                Gateway.readFrames(socket.getInputStream(), body -> received.add(JsonParser.parseString(body).getAsJsonObject()));
            } catch (Exception e) {
                // closed
            }
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}

package com.vallaria.tok;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.net.BindException;
import java.util.function.BooleanSupplier;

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
}

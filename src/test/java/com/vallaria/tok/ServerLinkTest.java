package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.module.chatui.enity.MessageInfo;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.model.P2pMessage;
import com.vallaria.tok.service.socketService.service.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.util.Collection;
import java.util.Map;

import tok.server.Gateway;

/** The app's link to the server: the gateway connection of SocketService. */
@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest extends ServerTestBase {

    @Test
    public void socketServiceBindsAndItsMessageReachesTheReceiver() throws Exception {
        login(10001);
        try (Raw bob = new Raw(10002)) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Application app = ApplicationProvider.getApplicationContext();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(SocketService.class.getName(), started.getComponent().getClassName());
            SocketService service = Robolectric.buildService(SocketService.class, started).create().startCommand(0, 1).get();

            assertTrue(waitFor(() -> gateway.online(10001) && (Boolean) ReflectionHelpers.getField(service, "g_bindOk"), 20000));

            P2pMessage msg = MessageBuilder.makeP2PMessage(10002L, "hello bob", 1);
            activity.BroadcastSendMsg(msg.getTid(), new Gson().toJson(msg));
            shadowOf(Looper.getMainLooper()).idle();

            JsonObject got = bob.await(9);
            assertEquals(10001L, got.get("fromUid").getAsLong());
            assertEquals("hello bob", got.getAsJsonObject("data").getAsJsonObject("content").get("Msg").getAsString());
            // built again from its chat row (as after an upload), a message keeps its own tid
            MessageInfo row = new MessageInfo();
            row.setTid(msg.getTid());
            MessageBuilder.GenMessageTid();
            assertEquals(msg.getTid(), MessageBuilder.makeP2PMessageExt(10002L, row).getTid());
            // the sender's app hears the ack of its tid
            assertTrue(waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                    i.getIntExtra("type", 0) == 10 && i.getStringExtra("message").contains("" + msg.getTid())), 10000));
            // the acks leave nothing waiting to be resent
            assertTrue(((Map<?, ?>) ReflectionHelpers.getField(service, "waitAckMsgMap")).isEmpty());
            assertTrue(((Collection<?>) ReflectionHelpers.getField(service, "resendQueue")).isEmpty());

            // a message that the dropped link lost goes out again (retry 1) after 5 s over the new link
            gateway.stop();
            gateway.start(Gateway.PORT);
            P2pMessage lost = MessageBuilder.makeP2PMessage(10002L, "again", 1);
            activity.BroadcastSendMsg(lost.getTid(), new Gson().toJson(lost));
            try (Raw bob2 = new Raw(10002)) {
                JsonObject again = bob2.await(9);
                assertEquals("again", again.getAsJsonObject("data").getAsJsonObject("content").get("Msg").getAsString());
                assertEquals(1, again.get("retry").getAsInt());
            }

            // destroying the service closes its link and ends its threads
            service.onDestroy();
            assertTrue(waitFor(() -> ((Socket) ReflectionHelpers.getField(service, "g_socket")).isClosed()
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == SocketService.class
                    && ReflectionHelpers.getField(t, "this$0") == service), 10000));
        }
    }

    @Test
    public void serviceStartedLoggedOutConnectsAfterLoginAndReconnects() throws Exception {
        SocApplication app = ApplicationProvider.getApplicationContext();
        app.loginUser = new UserInfo();   // as after CleanLocalUserCache
        SocketService service = Robolectric.buildService(SocketService.class).create().get();
        Thread.sleep(500);
        assertFalse(gateway.online(10003));

        // what LoginActivity does with a successful login, here while the gateway is down
        gateway.stop();
        JsonObject user = login(10003);
        MessageBuilder.InitParam(10003L, "dev-10003", user.get("sid").getAsString());
        app.loginUser.setDevId("dev-10003");
        app.loginUser.setSid(user.get("sid").getAsString());
        app.loginUser.setUid(10003L);
        Thread.sleep(1000); // the first connect is refused
        gateway.start(Gateway.PORT);

        assertTrue(waitFor(() -> gateway.online(10003) && (Boolean) ReflectionHelpers.getField(service, "g_bindOk"), 20000));

        // the link comes back when the gateway restarts (it closed the connection)
        gateway.stop();
        gateway.start(Gateway.PORT);
        assertTrue(waitFor(() -> gateway.online(10003), 20000));
    }
}

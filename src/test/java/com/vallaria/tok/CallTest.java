/*
 * Robolectric tests of the call screen and the incoming-call popup against the test server of
 * ServerTestBase. A raw gateway connection acts as the peer ALICE, while the app is logged in as
 * ME. Each test starts the socket service and drives VideoChatViewActivity or MainActivity's
 * popup. It reads the frames the app sends to the peer with read, and answers with ring or echo
 * frames. In these tests, msgType 101 frames carry call events in data.eventType, and msgType 103
 * frames carry the callee's answer. RtcEngine.calls holds the engine call strings the assertions
 * check.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.VideoChatViewActivity;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.service.SocketService;
import com.vallaria.tok.utils.MediaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import io.agora.rtc.RtcEngine;

/**
 * Voice/video calls between the app (Carol, 10003, no gold) and Alice (10001, owner of service
 * 5001) on a plain gateway connection.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends ServerTestBase {
    /**
     * User ids of the app's login and of the peer; session ids are built as type + ALICE + ME +
     * "_" + suffix.
     */
    static final long ME = 10003, ALICE = 10001;
    Application app;
    Raw alice;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Granted before any activity is built, so the call screen starts with audio, camera and
        // storage already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list is static, so it is emptied here to keep one test's engine calls out of the
        // next.
        RtcEngine.calls.clear();
        // Each test gets a fresh peer connection; tearDown closes it.
        alice = new Raw(ALICE);
    }

    @After
    public void tearDown() throws Exception {
        alice.close();
    }

    @Test
    public void callOutRingsTheCalleeAndJoinsOnAcceptThenHangsUp() throws Exception {
        // Outgoing voice call to the peer, for service 5001.
        VideoChatViewActivity call = startCall(new Intent().putExtra("type", "voice").putExtra("toUid", ALICE)
                .putExtra("goodsId", "5001")).get();

        // Waits for the app's first ring frame (event 1), whatever its session.
        JsonObject ring = read(alice, 101, 1, null);
        String session = ring.getAsJsonObject("data").get("sessionId").getAsString();
        // The app builds the session id from the type, the callee, then the caller, for example
        // "voice1000110003_" followed by a suffix.
        assertTrue(session.startsWith("voice" + ALICE + ME + "_"));
        assertEquals("5001", ring.getAsJsonObject("data").get("goodsId").getAsString());
        // Neither click is checked; while still connecting they must only not throw.
        call.findViewById(R.id.btn_mute).performClick();   // still connecting: no engine yet
        call.findViewById(R.id.btn_switch_camera).performClick();

        // Event 3 in a 103 frame is the peer's accept.
        alice.send(echo(3, session));
        // Accepting must make the app join the engine channel named after the session, as uid ME.
        assertTrue(waitFor(() -> joined(session), 10000));
        assertTrue(waitFor(() -> "Alice".equals(text(call, R.id.remote_video_user_name)), 10000));
        assertEquals("通话中...", text(call, R.id.remote_video_user_status));
        read(alice, 101, 5, session);   // the ringing stops: connected

        // Pressing the call button while connected hangs up: the app sends event 6 and leaves the
        // channel.
        call.findViewById(R.id.btn_call).performClick();
        read(alice, 101, 6, session);
        assertTrue(RtcEngine.calls.contains("leaveChannel"));
    }

    @Test
    public void refusedCallIsShownAndEnded() throws Exception {
        // Video call without a service id.
        VideoChatViewActivity call = startCall(new Intent().putExtra("type", "video").putExtra("toUid", ALICE)).get();
        String session = read(alice, 101, 1, null).getAsJsonObject("data").get("sessionId").getAsString();

        // Event 4 in a 103 frame is the peer's refusal; the app then shows the status and sends
        // event 7.
        alice.send(echo(4, session));
        assertTrue(waitFor(() -> "对方挂断了连线".equals(text(call, R.id.remote_video_user_status)), 10000));
        read(alice, 101, 7, session);
        // Moves the main looper's clock on 3 s, so the screen's delayed close runs before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(call.isFinishing());
    }

    @Test
    public void incomingCallRingsAndIsAcceptedOrRefused() throws Exception {
        // Incoming-call path: the popup is shown from MainActivity, so it must be running with the
        // socket service bound.
        login(ME);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        startSocketService();

        // Event 1 with msgContType 2 rings a video call on the app.
        alice.send(ring(1, "video" + ALICE + ME + "_1", 2));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Alice", ((TextView) popup.findViewById(R.id.notify_popup_name)).getText().toString());
        assertEquals("视频呼叫", ((TextView) popup.findViewById(R.id.notify_popup_type)).getText().toString());
        // Read by reflection: the ringtone player exists while ringing, and the popup's mute
        // button releases it once the looper idles.
        assertNotNull(ReflectionHelpers.getStaticField(MediaUtil.class, "mediaPlayer"));
        popup.findViewById(R.id.notify_popup_mute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getStaticField(MediaUtil.class, "mediaPlayer"));

        popup.findViewById(R.id.notify_popup_accept).performClick();
        // Accepting answers the peer with a 103 frame, event 3, for the same session.
        read(alice, 103, 3, "video" + ALICE + ME + "_1");
        Intent opened;
        // Skips any other started activity until the call screen's intent comes up.
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (!VideoChatViewActivity.class.getName().equals(opened.getComponent().getClassName()));
        // The call screen is opened already accepted, with the session, the peer and the call
        // type.
        assertEquals(1, opened.getIntExtra("callConnectAuto", 0));
        assertEquals("video" + ALICE + ME + "_1", opened.getStringExtra("sessionId"));
        assertEquals(ALICE, opened.getLongExtra("toUid", 0));
        assertEquals("video", opened.getStringExtra("type"));

        // a second call, refused
        alice.send(ring(1, "voice" + ALICE + ME + "_2", 1));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.notify_popup_refuse).performClick();
        // Refusing answers with a 103 frame, event 4.
        read(alice, 103, 4, "voice" + ALICE + ME + "_2");
    }

    @Test
    public void answeredCallTalksShowsFeesAndEndsWhenThePeerHangsUp() throws Exception {
        // The app answers a call the peer rang, so callConnectAuto = 1 starts the screen already
        // accepted with this session.
        String session = "video" + ALICE + ME + "_3";
        JsonObject ring = ring(1, session, 2);
        ring.getAsJsonObject("data").addProperty("goodsId", "5001");
        alice.send(ring);   // the server learns the call's service
        VideoChatViewActivity call = startCall(new Intent().putExtra("type", "video").putExtra("toUid", ALICE)
                .putExtra("sessionId", session).putExtra("callConnectAuto", 1)).get();

        assertTrue(waitFor(() -> joined(session), 10000));
        // The call timer must reach "0:02" within 10 s after joining.
        assertTrue(waitFor(() -> "0:02".equals(text(call, R.id.remote_video_user_time_sec)), 10000));
        assertTrue(waitFor(() -> "Alice".equals(text(call, R.id.remote_video_user_name)), 10000));
        assertEquals("通话中...", text(call, R.id.remote_video_user_status));

        call.findViewById(R.id.btn_mute).performClick();
        call.findViewById(R.id.btn_switch_camera).performClick();
        // Mute and camera switch go to the engine once it exists, unlike the clicks made while
        // connecting in the first test.
        assertTrue(RtcEngine.calls.containsAll(Arrays.asList("muteLocalAudioStream true", "switchCamera")));
        ViewGroup local = call.findViewById(R.id.local_video_view_container);
        ViewGroup remote = call.findViewById(R.id.remote_video_view_container);
        // The local preview is the last child of its container; clicking the local container moves
        // it into the remote container.
        SurfaceView preview = (SurfaceView) local.getChildAt(local.getChildCount() - 1);
        local.performClick();
        assertEquals(remote, preview.getParent());

        // Alice's heartbeat: the server adds the fees of service 5001 for Carol's 0 gold
        alice.send(ring(5, session, 2));
        assertTrue(waitFor(() -> "金币余额即将用尽。".equals(ShadowToast.getTextOfLatestToast()), 10000));

        JsonObject hangUp = ring(6, session, 2);   // after a heartbeat without ids, one with an id
        hangUp.getAsJsonObject("data").addProperty("goodsId", "5001");
        alice.send(hangUp);
        assertTrue(waitFor(() -> "对方挂断了连线.".equals(text(call, R.id.remote_video_user_status)), 10000));
        // The app's end frame (event 7) keeps the call's type: 2, video.
        assertEquals(2, read(alice, 101, 7, session).get("msgContType").getAsInt());   // video
        assertTrue(RtcEngine.calls.contains("leaveChannel"));
    }

    @Test
    public void closingTheScreenStopsTheRingingAndTheTimers() throws Exception {
        // Keeps the controller, so the test can drive the lifecycle down to destroy.
        ActivityController<VideoChatViewActivity> call = startCall(new Intent().putExtra("type", "voice").putExtra("toUid", ALICE));
        String session = read(alice, 101, 1, null).getAsJsonObject("data").get("sessionId").getAsString();
        // Destroying the screen while it still rings must hang up (event 6) and stop both timers.
        call.pause().stop().destroy();
        read(alice, 101, 6, session);
        // Timer.schedule throws IllegalStateException once a timer is cancelled, so this proves
        // each named timer was cancelled.
        for (String name : new String[]{"timeShowTimer", "feeCountTimer"}) {
            Timer timer = ReflectionHelpers.getField(call.get(), name);
            assertThrows(name, IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                public void run() {}
            }, 60000));
        }
    }

    /**
     * Logs ME in on the server, then copies the sid into the app's login user and MessageBuilder
     * before the service starts, so the service connects as ME. setup() takes the activity to
     * resumed and visible; the controller is returned for lifecycle control.
     */
    private ActivityController<VideoChatViewActivity> startCall(Intent intent) throws Exception {
        login(ME);
        SocApplication myApp = (SocApplication) app;
        String sid = store.user(ME).get("sid").getAsString();
        myApp.loginUser.setUid(ME);
        myApp.loginUser.setSid(sid);
        myApp.loginUser.setDevId("dev-" + ME);
        MessageBuilder.InitParam(ME, "dev-" + ME, sid);
        startSocketService();
        intent.setClass(app, VideoChatViewActivity.class);
        return Robolectric.buildActivity(VideoChatViewActivity.class, intent).setup();
    }

    private void startSocketService() throws Exception {
        SocketService service = Robolectric.buildService(SocketService.class).create().get();
        // Waits up to 20 s for the service's private g_bindOk flag to turn true.
        assertTrue(waitFor(() -> (Boolean) ReflectionHelpers.getField(service, "g_bindOk"), 20000));
    }

    private static boolean joined(String session) {
        // True once an engine call string starts with "joinChannel 006" and ends with this session
        // and ME, each preceded by a space.
        return RtcEngine.calls.stream().anyMatch(c -> c.startsWith("joinChannel 006") && c.endsWith(" " + session + " " + ME));
    }

    private static String text(VideoChatViewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Alice's call event to the app (msgContType 1 voice, 2 video). */
    private static JsonObject ring(int event, String session, int contType) {
        // A call event from ALICE to ME: msgType 101, encodeType 1, serialNo 1, and a tid from the
        // current time.
        JsonObject m = JsonParser.parseString("{\"msgType\":101,\"encodeType\":1,\"data\":{\"serialNo\":1}}").getAsJsonObject();
        m.addProperty("tid", System.currentTimeMillis());
        m.addProperty("fromUid", ALICE);
        m.addProperty("toUid", ME);
        m.addProperty("msgContType", contType);
        m.getAsJsonObject("data").addProperty("eventType", event);
        m.getAsJsonObject("data").addProperty("sessionId", session);
        return m;
    }

    /** Alice's answer: 3 accept, 4 refuse. */
    private static JsonObject echo(int event, String session) {
        // Same frame as ring with msgContType 1, retyped as a 103 answer.
        JsonObject m = ring(event, session, 1);
        m.addProperty("msgType", 103);
        return m;
    }

    /** The first frame of the type (and data.eventType unless -1, and session unless null). */
    private static JsonObject read(Raw s, int type, int event, String session) throws Exception {
        // A frame without a data object is matched against an empty one, so it matches only when
        // event is negative and session is null.
        return s.until(type, m -> {
            JsonObject d = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
            return (event < 0 || (d.has("eventType") && d.get("eventType").getAsInt() == event))
                    && (session == null || (d.has("sessionId") && session.equals(d.get("sessionId").getAsString())));
        });
    }
}

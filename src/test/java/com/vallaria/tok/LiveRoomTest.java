/*
 * Robolectric tests of LiveRoomActivity in voice rooms, with the app logged in as one user and the
 * other user on a Raw connection to the test server's gateway. enter() logs the app user in,
 * builds a SocketService and waits for its g_bindOk, opens the room, and then waits until the
 * server's roomMembers list shows that user online. Each test checks both ends: Raw.until returns
 * the first gateway message of a given msgType that matches a predicate, while the app's views,
 * the SeatAdapter's data and the RtcEngine.calls log show the app's side. The store's room lists
 * and the call log are emptied before each test, and the service's socket is closed after it.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.module.liveRoomActivity.adapter.SeatAdapter;
import com.vallaria.tok.module.liveRoomActivity.ui.activity.LiveRoomActivity;
import com.vallaria.tok.module.liveRoomActivity.ui.fragment.LayerFragment;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.service.SocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.agora.rtc.RtcEngine;

/** The voice room: the app as alice or bob, the other user on a plain gateway connection. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends ServerTestBase {
    /**
     * Alice owns room 3001 and Bob owns 3002, as shown by the room name, the group id and Alice's
     * admin role in 3001; the app runs as Alice in either room.
     */
    static final long ALICE = 10001, BOB = 10002;
    static final long ALICE_ROOM = 3001, BOB_ROOM = 3002;

    /**
     * Set by enter() for the room under test; service stays null until enter() runs, and
     * dropConnection then does nothing.
     */
    ActivityController<LiveRoomActivity> controller;
    LiveRoomActivity room;
    LayerFragment layer;
    SocketService service;

    @Before
    public void emptyRooms() {
        // Each of the three lists is drained from the front until empty, under the store's monitor
        // like every other store access here.
        synchronized (store) {
            for (String list : new String[]{"roomMembers", "roomSeats", "roomGifts"}) {
                while (store.list(list).size() > 0) store.list(list).remove(0);
            }
        }
        // Clearing the recorded engine calls means each contains() check sees only the current
        // test's calls.
        synchronized (RtcEngine.calls) {
            RtcEngine.calls.clear();
        }
    }

    @After
    public void dropConnection() throws Exception {
        // the service then waits for a login again instead of staying bound into later tests
        if (service == null) return;
        app().loginUser.setUid(null);
        // The service's private g_socket is read by reflection; a null socket is skipped.
        Socket s = ReflectionHelpers.getField(service, "g_socket");
        if (s != null) s.close();
    }

    @Test
    public void enterShowsTheRoomJoinsItsVoiceChannelAndCloseLeavesIt() throws Exception {
        // try-with-resources closes Bob's raw connection when the test ends, whether it passes or
        // fails.
        try (Raw bob = new Raw(BOB)) {
            // Bob enters room 3001 first, so he is already present to receive Alice's own entry.
            bob.action(ALICE_ROOM, 0, 0, "");
            enter(ALICE, ALICE_ROOM);

            assertTrue(waitFor(() -> "Card Night".equals(text(R.id.roomName)), 10000));
            assertEquals("房间号:3001", text(R.id.roomId));
            assertEquals("家族群:10001", text(R.id.fanGroupId));
            assertEquals(AppConstants.ROOM_ROLE_ADMIN, app().loginUser.roomInfo.userRole);
            // The engine log records joinChannel with a null token, the room id 3001 and Alice's
            // uid 10001.
            assertTrue(RtcEngine.calls.contains("joinChannel null 3001 10001"));
            // Bob must receive a type-13 message with actionType 0 sent by Alice, the same action
            // Bob used to enter.
            assertEquals(ALICE, bob.until(13, m -> data(m).get("actionType").getAsInt() == 0).get("fromUid").getAsLong());

            click(R.id.iv_close);
            assertTrue(room.isFinishing());
            // The lifecycle runs through destroy before the server is checked. The server keeps
            // Alice's membership and sets onlineStatus to 0, the engine logs leaveChannel, and
            // roomInfo.roomId is reset to 0.
            controller.pause().stop().destroy();
            assertTrue(waitFor(() -> member(ALICE_ROOM, ALICE) != null && member(ALICE_ROOM, ALICE).get("onlineStatus").getAsInt() == 0, 10000));
            assertTrue(RtcEngine.calls.contains("leaveChannel"));
            assertEquals(0L, (long) app().loginUser.roomInfo.roomId);
        }
    }

    @Test
    public void seatsFollowTheGatewayAndTheOwnSeatMenuSwitchesMicAndLeaves() throws Exception {
        try (Raw bob = new Raw(BOB)) {
            // Alice enters Bob's room first; Bob's action 31 with the text "3" then puts him on
            // seat 3, and the app's seat data and grid must follow.
            enter(ALICE, BOB_ROOM);
            bob.action(BOB_ROOM, 0, 0, "");
            bob.action(BOB_ROOM, 31, 0, "3");
            assertTrue(settle(() -> !seats().data.get(3).isEmpty && "Bob".equals(seats().data.get(3).seatUser.name) && grid().getChildAt(0) != null));
            // Seat 3's head image must have been replaced by a loaded bitmap before the speaker
            // checks.
            assertTrue(settle(() -> ((ImageView) grid().getChildAt(3).findViewById(R.id.room_seat_item_head)).getDrawable() instanceof BitmapDrawable));
            // the grid drew seat 0 more than once, yet the speaker's own avatar flashes; and a grid
            // that opens on its second row makes seat 5's view first
            seats().startSpeaker(3);
            assertTrue(flashing(3) && !flashing(0));
            seats().stopSpeaker(3);
            assertTrue(!flashing(3));
            new SeatAdapter(room, seats().data).getView(5, null, grid());

            GridView grid = room.findViewById(R.id.user_seats_grid);
            // Clicking the empty seat 0 makes Alice take it; Bob's next type-17 seat list
            // (userType 2) must show her on seat 0.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            bob.until(17, m -> seatOf(m, ALICE) == 0);
            assertTrue(waitFor(() -> !seats().data.get(0).isEmpty, 10000));

            room.SetLiveRoomPlayer(true); // as the room info makes its owner a player
            // Opening the mic on seat 0 must reach Bob as micStatus 1 in a seat list, update the
            // seat data, and set the activity's localMicStatus.
            layer.MenuActionMic(true, 0);
            bob.until(17, m -> seatEntry(m, ALICE) != null && seatEntry(m, ALICE).get("micStatus").getAsInt() == 1);
            assertTrue(waitFor(() -> seats().data.get(0).micStatus == 1, 10000));
            assertTrue(room.localMicStatus && room.IsUserRolePlayer());
            // Closing the mic must send micStatus 0 and log a local mute in the engine.
            layer.MenuActionMic(false, 0);
            bob.until(17, m -> seatEntry(m, ALICE) != null && seatEntry(m, ALICE).get("micStatus").getAsInt() == 0);
            assertTrue(RtcEngine.calls.contains("muteLocalAudioStream true"));

            // Leaving the seat makes seatOf return -1 for Alice in Bob's next seat list, and the
            // app's seat 0 empties.
            layer.MenuActionLeaveSeat(0);
            bob.until(17, m -> seatOf(m, ALICE) == -1);
            assertTrue(waitFor(() -> seats().data.get(0).isEmpty, 10000));
        }
    }

    @Test
    public void adminActionsReachTheTargetAndAKickedUserLeaves() throws Exception {
        try (Raw bob = new Raw(BOB)) {
            enter(ALICE, ALICE_ROOM);
            // Alice must hold the admin role in her own room before the admin menu actions below
            // are used.
            assertTrue(waitFor(() -> AppConstants.ROOM_ROLE_ADMIN.equals(app().loginUser.roomInfo.userRole), 10000));
            bob.action(ALICE_ROOM, 0, 0, "");
            bob.action(ALICE_ROOM, 31, 0, "1");
            assertTrue(waitFor(() -> !seats().data.get(1).isEmpty, 10000));

            // Muting seat 1 for 2 must reach Bob as a type-13 actionType 6 with targetUid Bob and
            // duration 2, and seat 1's mic icon must turn visible; MenuActionAllowUserMic must
            // hide it again.
            layer.MenuActionProbUserMic(2, 1);
            JsonObject mute = bob.until(13, m -> data(m).get("actionType").getAsInt() == 6);
            assertEquals(BOB, data(mute).get("targetUid").getAsLong());
            assertEquals(2, data(mute).get("duration").getAsInt());
            assertTrue(settle(() -> micIcon(1) == View.VISIBLE));
            layer.MenuActionAllowUserMic(1);
            assertTrue(settle(() -> micIcon(1) == View.INVISIBLE));

            // Asking seat 1 to leave sends actionType 4 aimed at Bob; the seat empties and the
            // server lists Bob as offline.
            layer.MenuActionPleaseLeaveSeat(1);
            assertEquals(BOB, data(bob.until(13, m -> data(m).get("actionType").getAsInt() == 4)).get("targetUid").getAsLong());
            assertTrue(waitFor(() -> seats().data.get(1).isEmpty, 10000));
            assertEquals(0, member(ALICE_ROOM, BOB).get("onlineStatus").getAsInt());

            // and the other way round: alice is told and leaves
            bob.action(ALICE_ROOM, 0, 0, "");
            // After re-entering, Bob sends actionType 4 aimed at Alice, and Alice's activity must
            // finish with a toast.
            bob.action(ALICE_ROOM, 4, ALICE, "");
            assertTrue(waitFor(() -> room.isFinishing(), 10000));
            assertEquals("你被管理员请离座位", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aChatLineGoesToEveryoneInTheRoom() throws Exception {
        try (Raw bob = new Raw(BOB)) {
            enter(ALICE, BOB_ROOM);
            bob.action(BOB_ROOM, 0, 0, "");
            // The public-chat button shows the input field that is filled and sent next.
            click(R.id.iv_publicchat);
            ((TextView) room.findViewById(R.id.etInput)).setText("hello room");
            click(R.id.sendInput);

            // Bob takes the first type-11 message, whose data.content.content holds the text; the
            // app's own message list shows the line under Alice's name.
            JsonObject line = bob.until(11, m -> true);
            assertEquals(ALICE, line.get("fromUid").getAsLong());
            assertEquals("hello room", data(line).getAsJsonObject("content").get("content").getAsString());
            assertTrue(messages().contains("Alice(你)说: hello room"));

            // Bob's raw chat message carries no name, so the app lists it under the uid 10002.
            bob.send("{\"msgType\":11,\"tid\":5,\"fromUid\":" + BOB + ",\"toUid\":" + BOB_ROOM + ",\"rgId\":" + BOB_ROOM
                    + ",\"data\":{\"content\":{\"content\":\"hi alice\"},\"msgContType\":1,\"direction\":0}}");
            assertTrue(waitFor(() -> messages().contains("10002: hi alice"), 10000));
        }
    }

    @Test
    public void aGiftIsCheckedAgainstTheGoldsAndShownToEveryone() throws Exception {
        try (Raw bob = new Raw(BOB)) {
            enter(ALICE, BOB_ROOM);
            bob.action(BOB_ROOM, 0, 0, "");
            bob.action(BOB_ROOM, 31, 0, "2");
            assertTrue(settle(() -> !seats().data.get(2).isEmpty && grid().getChildAt(2) != null));

            // the gift icon opens the panel with no one chosen yet
            click(R.id.iv_gift);
            // The balance of 500 golds appears once the panel opens.
            assertTrue(waitFor(() -> "500金币".equals(text(R.id.room_gift_user_golds)), 10000));
            RecyclerView gifts = room.findViewById(R.id.room_gift_list_view);
            // settle advances the looper until the gift list has laid out position 1.
            assertTrue(settle(() -> gifts.findViewHolderForAdapterPosition(1) != null));
            gifts.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            click(R.id.room_gift_user_send_gift);
            // Sending with a gift chosen but no seat user picked only shows a toast.
            assertEquals("请先点麦位上的人选择送礼对象", ShadowToast.getTextOfLatestToast());
            click(R.id.room_gift_select_user_info);

            GridView grid = room.findViewById(R.id.user_seats_grid);
            ((TextView) room.findViewById(R.id.room_gift_user_golds)).setText(""); // choosing a user asks for the golds again
            // Clicking seat 2 while the panel is open picks Bob as receiver and keeps the panel
            // visible.
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            assertEquals(View.VISIBLE, room.findViewById(R.id.room_gift_layout).getVisibility());
            assertEquals("Bob", text(R.id.room_gift_send_name));
            assertTrue(waitFor(() -> "500金币".equals(text(R.id.room_gift_user_golds)), 10000));
            gifts.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("爱心", text(R.id.room_gift_select_gift));

            ((TextView) room.findViewById(R.id.room_gift_user_send_num)).setText("51");
            // The gift at position 1 costs 10 golds each (three of them take 500 down to 470), so
            // a count of 51 costs 510, more than 500, and is refused.
            click(R.id.room_gift_user_send_gift);
            assertEquals("金币数量不够", ShadowToast.getTextOfLatestToast());
            ((TextView) room.findViewById(R.id.room_gift_user_send_num)).setText("");
            // An empty count is refused with its own toast; pressing add on an empty count then
            // starts it at 1.
            click(R.id.room_gift_user_send_gift);
            assertEquals("请输入礼物数量", ShadowToast.getTextOfLatestToast());
            click(R.id.room_gift_user_add_num);
            assertEquals("1", text(R.id.room_gift_user_send_num));

            ((TextView) room.findViewById(R.id.room_gift_user_send_num)).setText("2");
            // A count of 2 plus one add gives 3, which Bob receives as giftNum in a type-107
            // message carrying both users' names.
            click(R.id.room_gift_user_add_num);
            click(R.id.room_gift_user_send_gift);
            JsonObject gift = data(bob.until(107, m -> true));
            assertEquals(3, gift.get("giftNum").getAsInt());
            assertEquals("爱心", gift.get("giftName").getAsString());
            assertEquals("Alice", gift.get("userName").getAsString());
            assertEquals("Bob", gift.get("toUserName").getAsString());
            assertTrue(waitFor(() -> messages().contains("Alice:送出3个'爱心'给(Bob)"), 10000));
            // Exactly one gift view is added under giftRoot, and the balance drops by 30 golds.
            assertEquals(1, ((ViewGroup) room.findViewById(R.id.giftRoot)).getChildCount());
            assertEquals("470金币", text(R.id.room_gift_user_golds));
        }
    }

    @Test
    public void musicPanelPlaysThePresetTracksAndSoundToggles() throws Exception {
        enter(ALICE, BOB_ROOM);
        // The speaker-player button opens the music panel with three preset tracks.
        click(R.id.room_admin_speaker_player);
        assertEquals(View.VISIBLE, room.findViewById(R.id.room_player_layout).getVisibility());
        ListView list = room.findViewById(R.id.room_player_music_list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 must be laid out before it can be clicked.
        assertTrue(settle(() -> list.getChildAt(1) != null));

        // Track 1 starts mixing with 1 as the last argument, and the start-stop button's label
        // changes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(RtcEngine.calls.contains("startAudioMixing http://media.example/10000101/user_mp3/667848.mp3 1"));
        assertEquals("停止", text(R.id.room_player_start_stop));
        click(R.id.room_player_start_stop);
        assertTrue(RtcEngine.calls.contains("stopAudioMixing"));
        // After two clicks on the cycle button, starting the same track passes -1 as the last
        // argument instead of 1.
        click(R.id.room_player_cycle);
        click(R.id.room_player_cycle);
        click(R.id.room_player_start_stop);
        assertTrue(RtcEngine.calls.contains("startAudioMixing http://media.example/10000101/user_mp3/667848.mp3 -1"));

        // The speaker switch turns the speakerphone off, the mic button mutes the local stream,
        // and the hide control makes the panel invisible.
        click(R.id.room_admin_speaker_switch);
        assertTrue(RtcEngine.calls.contains("setEnableSpeakerphone false"));
        click(R.id.room_admin_speaker_micro);
        assertTrue(RtcEngine.calls.contains("muteLocalAudioStream true"));
        click(R.id.room_player_hidden_control);
        assertEquals(View.INVISIBLE, room.findViewById(R.id.room_player_layout).getVisibility());
    }

    @Test
    public void roomListsShowRecentGiftsOnlineUsersAndTopSenders() throws Exception {
        // Two gifts in room 3001: Bob gave Alice one 皇冠 40 days ago, and Alice gave Bob three 爱心
        // just now.
        synchronized (store) {
            store.list("roomGifts").add(gift(BOB, ALICE, 1, System.currentTimeMillis() - 40L * 24 * 3600 * 1000));
            store.list("roomGifts").add(gift(ALICE, BOB, 3, System.currentTimeMillis()));
        }
        enter(ALICE, ALICE_ROOM);

        // The week list holds only Alice, with 3 × 10 = 30 golds, because Bob's gift is 40 days
        // old; the all-time list shows Bob first, with 100 for his single gift, ahead of Alice's
        // 30.
        showList(R.id.room_menu_week_top, 1);
        assertEquals("1. Alice", row(0, R.id.room_top_item_name));
        assertEquals("30金币", row(0, R.id.room_top_item_info));
        showList(R.id.room_menu_all_top, 2);
        assertEquals("1. Bob", row(0, R.id.room_top_item_name));
        assertEquals("100金币", row(0, R.id.room_top_item_info));
        // The newest gift comes first, so Alice's gift from just now heads this list.
        showList(R.id.room_menu_new_gift, 2);
        assertEquals("Alice", row(0, R.id.room_top_item_name));
        assertEquals("送给 Bob 3个'爱心' 30金币", row(0, R.id.room_top_item_info));
        controller.recreate(); // e.g. a rotation: the framework makes the list fragment again
        room = controller.get();
        // After recreation the list must lay out its two rows again before the online-user list is
        // shown.
        assertTrue(settle(() -> ((ListView) room.findViewById(R.id.room_gift_top_user_list)).getChildCount() == 2));
        // Only Alice is online in room 3001.
        showList(R.id.room_menu_online_user, 1);
        assertEquals("Alice", row(0, R.id.room_top_item_name));
    }

    // ---- helpers

    /** Logs uid in, binds its SocketService and opens the room as the home feed's quick-CP row does. */
    void enter(long uid, long roomId) throws Exception {
        JsonObject user = login(uid);
        SocApplication app = app();
        // MessageBuilder and loginUser receive the same uid, device id and sid before the service
        // is built.
        MessageBuilder.InitParam(uid, "dev-" + uid, user.get("sid").getAsString());
        app.loginUser.setUid(uid);
        app.loginUser.setSid(user.get("sid").getAsString());
        app.loginUser.setDevId("dev-" + uid);
        app.loginUser.name = user.get("nickName").getAsString();
        service = Robolectric.buildService(SocketService.class).create().get();
        // g_bindOk is read by reflection and polled for up to 20000 ms; RECORD_AUDIO is granted
        // before the activity starts.
        assertTrue(waitFor(() -> (Boolean) ReflectionHelpers.getField(service, "g_bindOk"), 20000));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Intent live = new Intent(app, LiveRoomActivity.class);
        // The extras match what the home feed's room tap sends: roomType voiceRoom, roomId as a
        // string and fromUid as a long.
        live.putExtra("roomType", "voiceRoom");
        live.putExtra("roomId", "" + roomId);
        live.putExtra("fromUid", uid);
        controller = Robolectric.buildActivity(LiveRoomActivity.class, live).setup();
        room = controller.get();
        layer = (LayerFragment) room.getSupportFragmentManager().findFragmentById(R.id.room_layer_container);
        // enter() returns only once the server lists the user as online in that room.
        assertTrue(waitFor(() -> member(roomId, uid) != null && member(roomId, uid).get("onlineStatus").getAsInt() == 1, 10000));
    }

    void showList(int menuId, int rows) throws Exception {
        shadowOf(room).clickMenuItem(menuId);
        shadowOf(Looper.getMainLooper()).idle();
        // Both the adapter count and the child count must equal rows, so row() can read each
        // laid-out child.
        assertTrue(settle(() -> {
            ListView l = room.findViewById(R.id.room_gift_top_user_list);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == rows && l.getChildCount() == rows;
        }));
    }

    String row(int i, int id) {
        // Reads child i of the list, so showList must have settled before it is called.
        return ((TextView) ((ListView) room.findViewById(R.id.room_gift_top_user_list)).getChildAt(i).findViewById(id)).getText().toString();
    }

    static SocApplication app() {
        return ApplicationProvider.getApplicationContext();
    }

    String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    void click(int id) {
        room.findViewById(id).performClick();
        // Advancing the looper by 20 ms runs the click's posted and slightly delayed tasks before
        // the test reads any views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits for cond, letting the main looper's clock run so that views get laid out. */
    static boolean settle(BooleanSupplier cond) throws InterruptedException {
        return waitFor(() -> {
            // Each poll first advances the main looper by 10 ms and then evaluates cond; waitFor
            // stops polling after 10000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return cond.getAsBoolean();
        }, 10000);
    }

    GridView grid() {
        return room.findViewById(R.id.user_seats_grid);
    }

    /** The seat's mic-status (ban) icon visibility, -1 while the seat view is not laid out. */
    int micIcon(int seat) {
        View v = grid().getChildAt(seat);
        return v == null ? -1 : v.findViewById(R.id.room_seat_item_mic_status).getVisibility();
    }

    boolean flashing(int seat) {
        // A flash shows as a non-null animation on the seat's head view; the seat view must
        // already be laid out, or getChildAt returns null.
        return grid().getChildAt(seat).findViewById(R.id.room_seat_item_head).getAnimation() != null;
    }

    SeatAdapter seats() {
        return (SeatAdapter) ((GridView) room.findViewById(R.id.user_seats_grid)).getAdapter();
    }

    java.util.List<String> messages() {
        ListView lv = room.findViewById(R.id.lvmessage);
        java.util.List<String> lines = new java.util.ArrayList<>();
        // Every row is read from the adapter as a String, whether or not it is laid out.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) lines.add((String) lv.getAdapter().getItem(i));
        return lines;
    }

    static JsonObject member(long roomId, long uid) {
        // Scans roomMembers under the store's lock for the matching room and uid, returning the
        // stored object or null.
        synchronized (store) {
            for (JsonElement e : store.list("roomMembers")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("roomId").getAsLong() == roomId && m.get("uid").getAsLong() == uid) return m;
            }
        }
        return null;
    }

    static JsonObject gift(long from, long to, int num, long time) {
        JsonObject g = new JsonObject();
        g.addProperty("roomId", ALICE_ROOM);
        g.addProperty("fromUid", from);
        g.addProperty("toUid", to);
        // The gift name depends on the sender: Alice gives 爱心 and anyone else gives 皇冠. Every gift
        // is placed in room 3001.
        g.addProperty("giftName", from == ALICE ? "爱心" : "皇冠");
        g.addProperty("giftNum", num);
        g.addProperty("time", time);
        return g;
    }

    static JsonObject data(JsonObject m) {
        return m.getAsJsonObject("data");
    }

    static JsonObject seatEntry(JsonObject seatList, long uid) {
        // Only userType 2 lists carry seat entries; any other list gives null, as does a list that
        // lacks the uid.
        if (data(seatList).get("userType").getAsInt() != 2) return null;
        for (JsonElement e : data(seatList).getAsJsonArray("userList")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == uid) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's seat in a seat list (17, userType 2), -1 if none; -2 for other lists. */
    static int seatOf(JsonObject list, long uid) {
        if (data(list).get("userType").getAsInt() != 2) return -2;
        JsonObject s = seatEntry(list, uid);
        return s == null ? -1 : s.get("seatId").getAsInt();
    }
}

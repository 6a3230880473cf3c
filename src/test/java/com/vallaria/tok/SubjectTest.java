/*
 * Tests the subject screen as user BOB under Robolectric against the test server from
 * ServerTestBase. bobLoggedIn resets the room members and orders in the shared store, seeds two
 * members of room 2001 and logs Bob in. open starts SubjectSelectActivity with a subject given as
 * JSON. Its pager shows the category tree on page 0 and a single subject's rooms and users on page
 * 1. The helpers wait for RecyclerView rows, click buttons in a row and read the started intents.
 * roomActions rebuilds, from the broadcasts sent so far, which rooms the app entered and left.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallaria.tok.activity.OrderPayActivity;
import com.vallaria.tok.activity.SubjectSelectActivity;
import com.vallaria.tok.activity.VideoChatViewActivity;
import com.vallaria.tok.activity.YoYoWebViewActivity;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.module.chatui.ui.activity.IMActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bob browses the subjects, one subject's rooms and people, and orders a companion service. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTest extends ServerTestBase {

    /**
     * User ids of the three seeded accounts.
     */
    static final long ALICE = 10001, BOB = 10002, CAROL = 10003;

    @Before
    public void bobLoggedIn() {
        // The members and orders from earlier tests are removed so that the row counts and
        // orders.get(0) below see only this test's data.
        synchronized (store) {
            store.db.remove("roomMembers");
            store.db.remove("orders");
            // CAROL is online in room 2001 and ALICE is marked as left.
            member(CAROL, 1);
            member(ALICE, 0);
        }
        // Copies the server's session for Bob into the app's loginUser, so the app's own requests
        // go out as Bob.
        JsonObject bob = login(BOB);
        SocApplication app = ApplicationProvider.getApplicationContext();
        app.loginUser.setUid(BOB);
        app.loginUser.setSid(bob.get("sid").getAsString());
        app.loginUser.setDevId("dev-bob");
    }

    /** Subject "0" shows the category tree; a category scrolls to its header, a subject opens its page. */
    @Test
    public void treeListsCategoriesAndOpensSubject() throws Exception {
        SubjectSelectActivity a = open("0", "全部主题");
        assertEquals(0, a.viewPager.getCurrentItem());
        assertTrue(roomActions().isEmpty());   // the tree is no room: nothing entered
        RecyclerView types = a.findViewById(R.id.subject_all_type), grid = a.findViewById(R.id.subject_all_list);
        // The grid mixes category headers with subjects: position 3 is the "Music" header and
        // position 4 is its subject "Karaoke".
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 6, 10000));
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals("Music", text(types, 1, R.id.subject_type_name));
        assertEquals("Music", text(grid, 3, R.id.subject_list_head_name));
        assertEquals("Karaoke", text(grid, 4, R.id.subject_list_item_name));

        // Clicking a category changes the title to that category. Clicking a subject moves the
        // pager to page 1.
        row(types, 1).performClick();
        assertEquals("Music", ((TextView) a.findViewById(R.id.subject_all_title)).getText().toString());
        row(grid, 4).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals("Karaoke", ((TextView) a.findViewById(R.id.subject_one_title)).getText().toString());
    }

    /** Rooms, services, online and left users; the subject room is entered, and left when another opens. */
    @Test
    public void subjectShowsRoomsServicesUsersAndSwitchesRoom() throws Exception {
        SubjectSelectActivity a = open("0", "全部主题");
        RecyclerView grid = a.findViewById(R.id.subject_all_list), rows = a.findViewById(R.id.subject_one_channel_list);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 6, 10000));
        row(grid, 1).performClick();
        // Four rows: one room followed by user rows.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 4, 10000));
        assertEquals("Card Night", text(rows, 0, R.id.subject_room_name));
        assertEquals("Alice", text(rows, 1, R.id.subject_user_name));
        assertEquals("Card coach 30金币/15分钟", text(rows, 1, R.id.subject_user_info));
        assertEquals("Carol", text(rows, 2, R.id.subject_user_name));
        assertEquals("在线", text(rows, 2, R.id.subject_user_info));
        assertTrue(text(rows, 3, R.id.subject_user_info).startsWith("离开 "));
        List<String> actions = roomActions();
        // The last action is type 0 on room 2001, the subject room just opened.
        assertEquals("0:2001", actions.get(actions.size() - 1));

        // Going back does not leave the room. It is left only when another subject opens, which
        // sends a leave (1:2001) followed by an enter (0:2003).
        a.findViewById(R.id.subject_one_back).performClick();
        assertEquals(0, a.viewPager.getCurrentItem());
        row(grid, 4).performClick();
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 2, 10000));
        assertEquals("Sing Along", text(rows, 0, R.id.subject_room_name));
        List<String> after = roomActions();
        assertEquals(Arrays.asList("1:2001", "0:2003"), after.subList(actions.size(), after.size()));
    }

    /** A row opens the profile page, a call (with the service as goods), and the chat. */
    @Test
    public void rowActionsOpenProfileCallAndChat() throws Exception {
        SubjectSelectActivity a = open("2001", "Card Games");
        RecyclerView rows = a.findViewById(R.id.subject_one_channel_list);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 4, 10000));

        Intent i = click(a, rows, 1, R.id.subject_user_head, YoYoWebViewActivity.class);
        // The profile URL carries both the shown user and the viewer.
        assertTrue(i.getStringExtra("url").contains("userId=" + ALICE + "&uid=" + BOB));
        i = click(a, rows, 1, R.id.subject_user_call, VideoChatViewActivity.class);
        assertEquals(ALICE, i.getLongExtra("toUid", 0));
        // Alice's row offers a service, so the call carries it as goods 5001.
        assertEquals("5001", i.getStringExtra("goodsId"));
        i = click(a, rows, 2, R.id.subject_user_call, VideoChatViewActivity.class);
        assertEquals(CAROL, i.getLongExtra("toUid", 0));

        // A one-element array, because the lambda cannot assign a local variable. The intent it
        // catches is kept for the checks below.
        Intent[] chat = new Intent[1];
        row(rows, 2).findViewById(R.id.subject_user_chat).performClick();
        // The chat opens only after an asynchronous step, so the test waits for the intent instead
        // of reading it at once.
        assertTrue(waitFor(() -> (chat[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        assertEquals(IMActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(CAROL, chat[0].getLongExtra("toUid", 0));
        assertNotNull(chat[0].getStringExtra("lastMid"));
    }

    /** The order page places the order and asks to pay; the billing stand-in answers unpaid. */
    @Test
    public void orderIsPlacedButNotPaid() throws Exception {
        SubjectSelectActivity a = open("2001", "Card Games");
        RecyclerView rows = a.findViewById(R.id.subject_one_channel_list);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 4, 10000));
        Intent i = click(a, rows, 1, R.id.subject_user_order, OrderPayActivity.class);

        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, i).setup().get();
        // The result is ignored. The call only gives the page time to fill in before its text is
        // read.
        waitFor(() -> pay.findViewById(R.id.order_pay_price) != null, 2000);
        assertEquals("Alice", ((TextView) pay.findViewById(R.id.order_pay_name)).getText().toString());
        assertEquals("30金币/15分钟", ((TextView) pay.findViewById(R.id.order_pay_price)).getText().toString());
        pay.findViewById(R.id.order_pay_submit).performClick();
        TextView status = pay.findViewById(R.id.order_pay_status);
        assertTrue(waitFor(() -> status.getText().toString().endsWith("未支付"), 10000));

        // setUp cleared the orders, so the one just placed is first.
        JsonObject order = store.list("orders").get(0).getAsJsonObject();
        assertEquals(BOB, order.get("uid").getAsLong());
        assertEquals("5001", order.get("goodsId").getAsString());
        assertEquals(0, order.get("payStatus").getAsInt());
        assertTrue(status.getText().toString().contains(order.get("orderId").getAsString()));
    }

    private static SubjectSelectActivity open(String subjectId, String name) {
        // The JSON is built by concatenation, so subjectId and name must not contain quotes or
        // backslashes.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SubjectSelectActivity.class)
                .putExtra("data", "{\"subjectId\":\"" + subjectId + "\",\"name\":\"" + name + "\",\"smallPic\":\"\"}");
        return Robolectric.buildActivity(SubjectSelectActivity.class, intent).setup().get();
    }

    private static void member(long uid, int online) {
        JsonObject m = new JsonObject();
        m.addProperty("roomId", 2001);
        m.addProperty("uid", uid);
        m.addProperty("onlineStatus", online);
        // An online member gets an enterTime, and an offline one gets an outTime.
        m.addProperty(online == 1 ? "enterTime" : "outTime", System.currentTimeMillis());
        store.list("roomMembers").add(m);
    }

    /** "action:room" of each room action sent to the socket service so far. */
    private static List<String> roomActions() {
        List<String> list = new ArrayList<>();
        Application app = ApplicationProvider.getApplicationContext();
        // Reads every broadcast the app has sent during the test and keeps the socket sends only.
        // Each sendMessage JSON gives data.actionType and rgId, joined as for example "0:2001".
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (!AppConstants.MSG_SEND_ACTION.equals(i.getAction())) continue;
            JsonObject msg = JsonParser.parseString(i.getStringExtra("sendMessage")).getAsJsonObject();
            JsonElement data = msg.get("data");
            list.add(data.getAsJsonObject().get("actionType").getAsInt() + ":" + msg.get("rgId").getAsLong());
        }
        return list;
    }

    private static Intent click(Activity a, RecyclerView rows, int pos, int button, Class<?> opens) throws Exception {
        row(rows, pos).findViewById(button).performClick();
        // The result is ignored. The call only leaves a short pause for the click's work before
        // the started intent is read.
        waitFor(() -> false, 50);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(opens.getName(), i.getComponent().getClassName());
        return i;
    }

    private static View row(RecyclerView list, int pos) throws Exception {
        // Waits up to 2 s for the row's view holder. If it never appears, the next line throws.
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null, 2000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(RecyclerView list, int pos, int id) throws Exception {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }
}

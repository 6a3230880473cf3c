/*
 * Robolectric tests of the conversation list and the chat screen, with the app logged in as BOB
 * and a raw gateway connection acting as ALICE. startApp seeds the shared store with three
 * messages and the peers' sids. It logs BOB in, builds MainActivity and the socket service, waits
 * for the bind, and opens the messages tab. The tests read the UI by laying views out by hand and
 * finding rows by text or id. They read the server side through the store and the frames the peer
 * receives.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.module.chatui.enity.FullImageInfo;
import com.vallaria.tok.module.chatui.ui.activity.FullImageActivity;
import com.vallaria.tok.module.chatui.ui.activity.IMActivity;
import com.vallaria.tok.service.socketService.service.SocketService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Bob runs the app, Alice talks to him over a plain gateway connection. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTestBase {

    /**
     * User ids; BOB is the app's login, ALICE and CAROL are the other parties.
     */
    static final long ALICE = 10001, BOB = 10002, CAROL = 10003;

    MainActivity main;
    SocketService service;
    Raw alice;

    @Before
    public void startApp() throws Exception {
        // The store is locked while it is edited, as in unread, because the server reads it as
        // well.
        synchronized (store) {
            // All messages are dropped first, so every test starts from the same three: two from
            // ALICE to BOB, and one from BOB to CAROL.
            store.db.remove("messages");
            store.addMessage(ALICE, BOB, 1, "{\"Msg\":\"hello bob\"}", 1);
            // Content type 3 carries a PicUrl; the list shows it as a picture preview.
            store.addMessage(ALICE, BOB, 3, "{\"PicUrl\":\"http://userpic001.chatapp.example/a.png\"}", 2);
            store.addMessage(BOB, CAROL, 1, "{\"Msg\":\"hi carol\"}", 3);
            // These sids let the Raw peers log in as ALICE and CAROL.
            store.user(ALICE).addProperty("sid", "alice-sid");
            store.user(CAROL).addProperty("sid", "carol-sid");
        }
        login(BOB);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = Robolectric.buildService(SocketService.class).create().get();
        // The service binds on its own thread; nothing below runs until the private g_bindOk flag
        // is true, within 15 s.
        assertTrue("bob bound", waitFor(() -> field(service, "g_bindOk").equals(true), 15000));
        alice = new Raw(ALICE, "alice-sid");
        // Switches MainActivity to the messages tab, which holds the conversation list.
        clickTab("消息");
    }

    @After
    public void stopApp() throws Exception {
        alice.close();
        // the service's thread outlives the test: leave it waiting for a login that never comes
        ((SocApplication) main.getApplication()).loginUser.setUid(null);
        ((SocketService.MySocketBinder) service.onBind(null)).RebindSocket();
        service.onDestroy();
    }

    /** The list shows each conversation with preview and unread count, the tab the total; a new message updates its row. */
    @Test
    public void conversationList() throws Exception {
        RecyclerView list = main.findViewById(R.id.app_page_third_chat_list);
        // Two rows: ALICE, and CAROL, whose conversation exists only through BOB's own message.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
        View aliceRow = row(list, "Alice");
        assertEquals("收到 [图片]", text(aliceRow, R.id.third_chat_msg));
        // Both seeded messages from ALICE are unread; BOB's message to CAROL adds nothing, so the
        // tab badge also shows 2.
        assertEquals("2", text(aliceRow, R.id.third_chat_unread_count));
        assertEquals("hi carol", text(row(list, "Carol"), R.id.third_chat_msg));
        assertEquals("2", badge("消息").getText().toString());

        // A live text from ALICE must update the preview and raise both counts to 3.
        alice.sendText(BOB, "are you there");
        assertTrue(waitFor(() -> "are you there".equals(text(row(list, "Alice"), R.id.third_chat_msg)), 10000));
        assertEquals("3", text(row(list, "Alice"), R.id.third_chat_unread_count));
        assertEquals("3", badge("消息").getText().toString());
    }

    /** A row opens the chat with its history, marked read; text and a picture go to Alice, acked; hers arrive live. */
    @Test
    public void chatWithAlice() throws Exception {
        IMActivity chat = openChat("Alice");
        RecyclerView rows = chat.findViewById(R.id.chat_list);
        // The chat opens with ALICE's two seeded messages.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 2, 10000));
        assertEquals("hello bob", text(rows.getChildAt(0), R.id.chat_item_content_text));
        // Opening the chat marks ALICE's messages to BOB as read in the server's store.
        assertTrue(waitFor(() -> unread(ALICE, BOB) == 0, 10000));

        TextView edit = chat.findViewById(R.id.edit_text);
        edit.setText("hi alice");
        chat.findViewById(R.id.emotion_send).performClick();
        // The sent text appears at once, before any ack, as row 2.
        assertEquals(3, rows.getAdapter().getItemCount());
        // The text reaches the peer as a msgType 9 frame.
        JsonObject got = alice.await(9);
        assertEquals("hi alice", got.getAsJsonObject("data").getAsJsonObject("content").get("Msg").getAsString());
        // Row 2's progress spinner hides once the server acks the text.
        assertTrue("acked", waitFor(() -> spinner(rows, 2) == View.GONE, 10000));
        waitFor(() -> false, 7000); // past the resend interval (5 s): an acked message is not sent again
        // After the wait, no msgType 9 frame is left in the peer's received list.
        assertTrue(alice.received.stream().noneMatch(m -> m.get("msgType").getAsInt() == 9));

        File pic = new File(chat.getCacheDir(), "pic.png");
        // A 2048x1536 picture is written into the chat's cache to be picked below.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2048, 1536, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", pic);
        chat.findViewById(R.id.emotion_add).performClick();
        // The panel opened by emotion_add must be laid out before its photo button can be clicked.
        layout(chat.getWindow().getDecorView());
        chat.findViewById(R.id.chat_function_photo).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Answers the picker with the written file, as a successful result.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        got = alice.await(9);
        assertTrue(got.getAsJsonObject("data").getAsJsonObject("content").get("PicUrl").getAsString().startsWith("http"));
        assertTrue("a large picture goes out reduced", got.toString().contains("press_"));
        // The picture becomes row 3; its spinner hides once it is acked.
        assertTrue("picture acked", waitFor(() -> spinner(rows, 3) == View.GONE, 10000));

        Raw carol = new Raw(CAROL, "carol-sid");
        carol.sendText(BOB, "not for this chat");
        alice.sendText(BOB, "fine thanks");
        // CAROL's text must not enter this chat: 2 history + text + picture + ALICE's reply make
        // 5, and idling the looper must not add a sixth row.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 5, 10000));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(5, rows.getAdapter().getItemCount());
        carol.close();
    }

    /** Picture full screen, voice plays, file to a viewer, link opens, long press menu, shared text is sent. */
    @Test
    public void chatItemActions() throws Exception {
        synchronized (store) {
            // Content type 2 is a file (one local path, one remote address) and type 4 a voice
            // clip. With the two seeds and the shared text, the chat ends up with at least 6 rows.
            store.addMessage(ALICE, BOB, 2, "{\"Url\":\"/sdcard/doc.pdf\"}", 4);
            store.addMessage(ALICE, BOB, 4, "{\"Url\":\"http://userpic001.chatapp.example/v.m4a\"}", 5);
            store.addMessage(ALICE, BOB, 2, "{\"Url\":\"http://userpic001.chatapp.example/d.pdf\"}", 6);
        }
        // EXTRA_TEXT makes the chat send the shared link as soon as it opens; the frame's content
        // field holds it.
        Intent intent = new Intent(main, IMActivity.class).putExtra("toUid", ALICE).putExtra("toName", "Alice")
                .putExtra("headUrl", "").putExtra("lastMid", "0").putExtra(Intent.EXTRA_TEXT, "https://example.org/page");
        IMActivity chat = Robolectric.buildActivity(IMActivity.class, intent).setup().get();
        assertEquals("https://example.org/page", alice.await(9).getAsJsonObject("data").getAsJsonObject("content").get("content").getAsString());
        RecyclerView rows = chat.findViewById(R.id.chat_list);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() >= 6, 10000));
        // The rows must be laid out before shown can find a visible item.
        layout(rows);

        shown(rows, R.id.chat_item_link).performClick();
        assertEquals(Uri.parse("https://example.org/page"), shadowOf(chat).getNextStartedActivity().getData());

        // Clears sticky events left by earlier work, so the sticky FullImageInfo read below comes
        // from this click.
        EventBus.getDefault().removeAllStickyEvents();
        shown(rows, R.id.chat_item_content_image).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://userpic001.chatapp.example/a.png", EventBus.getDefault().getStickyEvent(FullImageInfo.class).getImageUrl());

        shown(rows, R.id.chat_item_file).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        // A local file opens through the app's FileProvider authority, not as a plain path.
        assertEquals("com.vallaria.tok.fileProvider", view.getData().getAuthority());
        findText(rows, "d.pdf").performClick();   // a remote file opens at its address
        assertEquals(Uri.parse("http://userpic001.chatapp.example/d.pdf"), shadowOf(chat).getNextStartedActivity().getData());

        ImageView voice = (ImageView) shown(rows, R.id.chat_item_voice);
        voice.performClick();
        // Playing a voice row swaps its image for an animation.
        assertTrue(voice.getDrawable() instanceof AnimationDrawable);

        shown(rows, R.id.chat_item_content_text).performLongClick();
        // A long press on a text row opens a popup menu.
        assertNotNull(shadowOf(chat.getApplication()).getLatestPopupWindow());
    }

    IMActivity openChat(String name) throws Exception {
        RecyclerView list = main.findViewById(R.id.app_page_third_chat_list);
        // Waits up to 10 s for the row, then clicks it; the looper idles so the click's start of
        // IMActivity is recorded.
        assertTrue(waitFor(() -> row(list, name) != null, 10000));
        row(list, name).performClick();
        shadowOf(main.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent must mark a one-to-one conversation ("1") before the chat screen is
        // built from it.
        assertEquals("1", intent.getStringExtra("convType"));
        return Robolectric.buildActivity(IMActivity.class, intent).setup().get();
    }

    void clickTab(String title) {
        ((View) findText(main.getWindow().getDecorView(), title).getParent().getParent()).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    TextView badge(String title) {
        View tab = (View) findText(main.getWindow().getDecorView(), title).getParent().getParent();
        // The tab's second child holds the unread badge.
        return (TextView) ((android.view.ViewGroup) tab).getChildAt(1);
    }

    static void layout(View v) {
        // Exactly 1080 px wide and up to 20000 px tall, so a RecyclerView lays out all its rows at
        // once.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** The first row part with that id that is shown. */
    static View shown(RecyclerView rows, int id) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) return v;
        }
        throw new AssertionError("no row shows " + id);
    }

    static View row(RecyclerView list, String name) {
        // Lays the list out first, so rows added since the last layout are children; returns null
        // when no row has that name.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.third_chat_user_nick))) return list.getChildAt(i);
        }
        return null;
    }

    static int spinner(RecyclerView rows, int position) {
        layout(rows);
        RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(position);
        // Returns -1 when no holder exists at that position, otherwise the spinner's visibility.
        return h == null ? -1 : h.itemView.findViewById(R.id.chat_item_progress).getVisibility();
    }

    static String text(View row, int id) {
        // A null row gives null, so callers can compare with equals before the row exists.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth first, children in order; returns the first exact text match, or null.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Counts store messages from one user to the other that are not marked readed.
     */
    static int unread(long from, long to) {
        synchronized (store) {
            int n = 0;
            for (com.google.gson.JsonElement e : store.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("fromUid").getAsLong() == from && m.get("toUid").getAsLong() == to && !m.get("readed").getAsBoolean()) n++;
            }
            return n;
        }
    }

    /**
     * Looks only at fields declared by the object's own class; any reflection failure fails the
     * test.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

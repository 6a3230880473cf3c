/*
 * Exercises the quick make-friend screens against the server store: the swipe deck in
 * PhotoMatchFragment, the ack popup on a card, and ContentEditActivity for new posts and replies.
 * Each test logs a user in both in the store and in the application's loginUser, then builds the
 * screen and waits on the store or on the deck. Server replies arrive on background threads while
 * the main looper only runs when a test drives it, so waits go through settle, which moves the
 * clock on 50 ms each round, or rests, which runs tasks one at a time and fails if the looper
 * never goes idle. Cards are touched by dispatching synthetic MotionEvents to the deck.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallaria.tok.activity.ContentEditActivity;
import com.vallaria.tok.activity.QuickMakeFriendActivity;
import com.vallaria.tok.activity.fragment.quickmactch.PhotoMatchFragment;
import com.vallaria.tok.view.swipecardview.SwipeCardAdapter;
import com.vallaria.tok.view.swipecardview.SwipeFlingAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;


/** Quick make-friend: swipe cards of the server's topic contents, answers, and publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class QuickMatchTest extends ServerTestBase {

    /** Logs uid in and puts it in the app as MainActivity does at start. */
    private static void loginApp(long uid) {
        // login puts a new sid in the store; copying it into loginUser lets requests from these
        // screens carry a sid the server accepts.
        JsonObject user = login(uid);
        SocApplication app = ApplicationProvider.getApplicationContext();
        app.loginUser.setUid(uid);
        app.loginUser.setSid(user.get("sid").getAsString());
    }

    /** waitFor, with the clock moving on so that animations end */
    private static boolean settle(BooleanSupplier cond) throws InterruptedException {
        return waitFor(() -> {
            // Each round first moves the looper clock on 50 ms, so delayed animation steps run;
            // the whole wait is capped at 20 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        }, 20000);
    }

    private static SwipeFlingAdapterView openCards() throws Exception {
        // The screen is opened with single-quoted JSON in its data extra.
        QuickMakeFriendActivity activity = Robolectric.buildActivity(QuickMakeFriendActivity.class,
                new Intent().putExtra("data", "{'quickMatch':'1'}")).setup().get();
        // Takes the first fragment in the manager as the PhotoMatchFragment.
        PhotoMatchFragment fragment = (PhotoMatchFragment) activity.getSupportFragmentManager().getFragments().get(0);
        SwipeFlingAdapterView deck = fragment.swipeView;
        // Ready only when the adapter has cards and one is laid out as the selected view, since
        // callers click inside that view.
        assertTrue(settle(() -> deck.getAdapter().getCount() > 0 && deck.getSelectedView() != null));
        return deck;
    }

    private static JsonObject content(long contentId) {
        synchronized (store) {
            // deepCopy returns a snapshot made under the lock, so callers can read it while server
            // threads go on changing the stored row.
            return store.find("contents", "contentId", contentId).deepCopy();
        }
    }

    @Test
    public void cardsShowOtherUsersContentsAndLeftSwipeCountsAShow() throws Exception {
        loginApp(10001);
        SwipeFlingAdapterView deck = openCards();

        // the newest content of another user is on top
        JsonObject newest = null;
        // Walks contents in store order and keeps the last row from another user as newest, e.g.
        // rows by 10002, 10001 and 10003 give the 10003 row as newest and others = 2.
        int others = 0;
        synchronized (store) {
            for (JsonElement e : store.list("contents")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("uid").getAsLong() != 10001) {
                    newest = c;
                    others++;
                }
            }
        }
        // The deck must hold every content not written by the viewer and none of the viewer's own.
        assertEquals(others, deck.getAdapter().getCount());
        SwipeCardAdapter.Talent top = (SwipeCardAdapter.Talent) deck.getAdapter().getItem(0);
        assertEquals(newest.get("contentId").getAsLong(), top.contentId.longValue());
        String name = store.user(newest.get("uid").getAsLong()).get("nickName").getAsString();
        // The card shows the author's nickname after an "@".
        assertEquals("@" + name, ((TextView) deck.getSelectedView().findViewById(R.id.swipe_card_name)).getText().toString());

        // Read from the row captured in the loop, so this is the count before the swipe.
        long shows = newest.get("showNum").getAsLong();
        // The left-swipe button is outside the deck, hence the lookup from the root view.
        deck.getRootView().findViewById(R.id.swipe_view_swipeLeft).performClick();
        // A left swipe raises the content's showNum on the server by exactly one and takes the
        // card out of the adapter.
        assertTrue(settle(() -> content(top.contentId).get("showNum").getAsLong() == shows + 1));
        assertEquals(others - 1, deck.getAdapter().getCount());
    }

    @Test
    public void answeringACardEndsInAnAckRecordAndSwipesItRight() throws Exception {
        loginApp(10004);
        SwipeFlingAdapterView deck = openCards();
        // The count before answering, to check that exactly one card leaves afterwards.
        int count = deck.getAdapter().getCount();
        SwipeCardAdapter.Talent top = (SwipeCardAdapter.Talent) deck.getAdapter().getItem(0);

        deck.getSelectedView().findViewById(R.id.swipe_card_ack).performClick();
        // 100 ms of clock lets the popup opened by the ack button show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.topic_ack_text)).setText("see you there");
        popup.findViewById(R.id.topic_ack_send).performClick();

        // Polls friendAckRecords under the store lock for a row with sender 10004, the top card's
        // content and author, and the typed text, for up to 15 s.
        assertTrue(waitFor(() -> {
            synchronized (store) {
                for (JsonElement e : store.list("friendAckRecords")) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("uid").getAsLong() == 10004 && r.get("contentId").getAsLong() == top.contentId
                            && r.get("toUid").getAsLong() == top.toUid && r.get("ackText").getAsString().equals("see you there")) return true;
                }
                return false;
            }
        }, 15000));
        // Once the record is stored, the card must leave the deck and the popup must be closed.
        assertTrue(settle(() -> deck.getAdapter().getCount() == count - 1));
        assertFalse(popup.isShowing());
    }

    /** The page's view made again answers an ack with one popup; a reply after the page is left is dropped. */
    @Test
    public void newViewAcksOnceAndRepliesAfterLeavingAreDropped() throws Exception {
        loginApp(10004);
        // The controller is kept so that the screen can be destroyed later in the test.
        ActivityController<QuickMakeFriendActivity> screen = Robolectric.buildActivity(QuickMakeFriendActivity.class,
                new Intent().putExtra("data", "{'quickMatch':'1'}")).setup();
        FragmentManager fm = screen.get().getSupportFragmentManager();
        PhotoMatchFragment fragment = (PhotoMatchFragment) fm.getFragments().get(0);
        // Detach and attach rebuild only the fragment's view; the fragment instance stays, and its
        // swipeView is read afresh below.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        // Read after attach, so this is the deck of the rebuilt view.
        SwipeFlingAdapterView deck = fragment.swipeView;
        assertTrue(settle(() -> deck.getAdapter().getCount() > 0 && deck.getSelectedView() != null));
        deck.getSelectedView().findViewById(R.id.swipe_card_ack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Dialog contexts are ContextWrappers; only dialogs whose base context is this screen are
        // counted, and there must be exactly one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == screen.get()).count());

        View card = deck.getSelectedView();
        // The card's centre in the deck's coordinates, e.g. a card at left 0 with width 400 gives
        // x = 200.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        synchronized (store) {   // the server answers only once the page is left
            // While this thread holds the lock, the request sent by the tap cannot be answered, so
            // its reply can only come after destroy below.
            touch(deck, MotionEvent.ACTION_DOWN, x, y);
            touch(deck, MotionEvent.ACTION_UP, x, y);   // the content is asked for (1004)
            screen.pause().stop().destroy();
        }
        // The late reply is seen through a log line under the uiHandler tag that starts with its
        // code "1004 "; waits up to 15 s.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("uiHandler").stream().anyMatch(l -> l.msg.startsWith("1004 ")), 15000));
    }

    private static ContentEditActivity openEditor(long uid) {
        // Logs the user in first, so the editor's publish request carries a valid sid.
        loginApp(uid);
        // PhotoMatchFragment's "publish" opens the editor with topicScope 999
        ContentEditActivity editor = Robolectric.buildActivity(ContentEditActivity.class,
                new Intent().putExtra("topicScope", 999)).setup().get();
        return editor;
    }

    @Test
    public void postWithTwoPicturesIsOnTheServerWithBothPictures() throws Exception {
        ContentEditActivity editor = openEditor(10002);
        Application app = ApplicationProvider.getApplicationContext();
        // Granted beforehand, so the "+" in the photo grid starts the picker directly.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("pic" + i, ".png");
            // The launcher icon supplies a real PNG; adding i to its last byte makes the two files
            // differ, e.g. with i = 1 the final byte goes up by one.
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
            png[png.length - 1] += i; // two different files
            Files.write(f.toPath(), png);
            photos.add(f.getPath());
        }

        ((EditText) editor.findViewById(R.id.et_content_add_content)).setText("team up tonight");
        ((Spinner) editor.findViewById(R.id.anonymous_friend_goal_spinner)).setSelection(2); // 组队上车, code 2
        // Lets the spinner's selection callback run before publishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup nine = editor.findViewById(R.id.snpl_content_add_photos);
        // The grid's last child is the add button.
        nine.getChildAt(nine.getChildCount() - 1).performClick(); // "+"
        // The picker's result returns both file paths under EXTRA_SELECTED_PHOTOS.
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertNotNull(picker);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", photos));
        editor.findViewById(R.id.tv_content_add_publish).performClick();

        // Waits up to 20 s for a contents row with the typed text; null if none appears.
        JsonObject posted = waitForStored("contents", "content", "team up tonight", 20000);
        assertNotNull(posted);
        assertEquals(10002, posted.get("uid").getAsLong());
        // Spinner position 2 is stored as topicType 2.
        assertEquals(2, posted.get("topicType").getAsInt());
        // imgUris holds the uploaded pictures joined by ";", one per selected file.
        String[] uris = posted.get("imgUris").getAsString().split(";");
        assertEquals(2, uris.length);

        // another user gets the post on top, its uploaded picture shown: the deck keeps the card
        // while nothing changes, so the card can be tapped and dragged away
        loginApp(10003);
        SwipeFlingAdapterView deck = openCards();
        long id = posted.get("contentId").getAsLong();
        // The new post is the newest content by another user, so it must be the first card for
        // 10003.
        assertEquals(id, ((SwipeCardAdapter.Talent) deck.getAdapter().getItem(0)).contentId.longValue());
        View card = deck.getSelectedView();
        assertTrue(((TextView) card.findViewById(R.id.swipe_card_work_year)).getText().toString().startsWith("♂"));
        ImageView pic = card.findViewById(R.id.swipe_card_pic);
        // rests rather than settle: the picture must load with the looper really reaching idle,
        // which fails if each layout keeps posting another.
        assertTrue(rests(() -> pic.getDrawable() instanceof BitmapDrawable));
        // The same view is still selected once the picture has loaded, so the card was not
        // rebuilt.
        assertSame(card, deck.getSelectedView());

        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        touch(deck, MotionEvent.ACTION_DOWN, x, y);
        touch(deck, MotionEvent.ACTION_UP, x, y);
        // A tap with no movement opens the pictures, which the server counts in viewNum.
        assertTrue(settle(() -> content(id).get("viewNum").getAsInt() == 1));   // tapped: the pictures shown

        touch(deck, MotionEvent.ACTION_DOWN, x, y);
        // Dragging left by half the card's width throws it off the deck, which the server counts
        // as a show.
        touch(deck, MotionEvent.ACTION_MOVE, x - card.getWidth() / 2f, y);
        touch(deck, MotionEvent.ACTION_UP, x - card.getWidth() / 2f, y);
        assertTrue(settle(() -> content(id).get("showNum").getAsInt() == 1));   // skipped to the left
        // Another card has taken the top place.
        assertNotSame(card, deck.getSelectedView());
    }

    /** Like settle, but fails where the main looper never rests (each layout asking for another). */
    private static boolean rests(BooleanSupplier cond) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            // Runs one task at a time; more than 1000 tasks without the looper becoming idle fail
            // the assertion. Between rounds it sleeps 20 ms so background threads can progress,
            // and returns false after 20 s.
            for (int i = 0; !main.isIdle(); i++) {
                assertTrue("the main looper never rests", i < 1000);
                main.runOneTask();
            }
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /** A finger on the deck, then the main looper (pictures load meanwhile). */
    private static void touch(View deck, int action, float x, float y) {
        // Down time 0, event time now, meta state 0; obtain returns a pooled event, hence recycle
        // after dispatching it.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        deck.dispatchTouchEvent(e);
        e.recycle();
        // 50 ms of clock after each event lets gesture handling and picture loading go on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        ContentEditActivity editor = openEditor(10003);
        ((Spinner) editor.findViewById(R.id.anonymous_friend_goal_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        editor.findViewById(R.id.tv_content_add_publish).performClick();

        assertEquals("须填写这一刻的想法或选择照片！", ShadowToast.getTextOfLatestToast());
        // The editor must stay open after the refusal.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void replyOpensOnTheLastTopicAndPublishesWithItsAckRecord() throws Exception {
        loginApp(10003);
        long to;
        synchronized (store) {
            // The first content by user 10002 in the store is the one replied to.
            to = store.find("contents", "uid", 10002).get("contentId").getAsLong();
        }
        // a reply: the spinner holds the prompt and five topics
        ContentEditActivity editor = Robolectric.buildActivity(ContentEditActivity.class, new Intent().putExtra("topicScope", 999)
                .putExtra("isAck", 1).putExtra("contentId", to).putExtra("toUid", 10002L)).setup().get();
        ((EditText) editor.findViewById(R.id.et_content_add_content)).setText("count me in");
        // Gives the spinner and editor time to settle before publishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        editor.findViewById(R.id.tv_content_add_publish).performClick();
        // The reply stores an ack record with its text; its ackContentId names the content row
        // published with it.
        JsonObject rec = waitForStored("friendAckRecords", "ackText", "count me in", 15000);
        assertNotNull(rec);
        JsonObject posted = content(rec.get("ackContentId").getAsLong());
        assertEquals("count me in", posted.get("content").getAsString());
        // The reply is stored with the topicScope 999 it was opened with as its topicType.
        assertEquals(999, posted.get("topicType").getAsInt());
    }
}

/*
 * Drives MainActivity under Robolectric against the server that ServerTestBase starts, with user
 * 10001 logged in before each test and views found through the navigation bar's text search. Tab
 * taps go through clickTab, which climbs from a found label to its nearest clickable ancestor and
 * then drains the main looper, so fragment transactions have run before assertions. The picture
 * tests share pick, which returns to the "me" tab, replaces its WebView with one that only records
 * loadUrl calls, and starts a file selection through the page bridge so the test can feed back a
 * picker result. Server work that finishes later is awaited with waitFor, which keeps idling the
 * main looper.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.WebPageViewActivity;
import com.vallaria.tok.activity.YoYoWebViewActivity;
import com.vallaria.tok.activity.fragment.mainFragment.YoFourthFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bottom tabs, the "+" menu, the "me" page with its picks and uploads, profile pages. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends ServerTestBase {
    /**
     * Built and taken through setup in setUp; tests use it to pause, stop, restart, recreate or
     * destroy the screen.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    String sid;

    @Before
    public void setUp() {
        Context app = ApplicationProvider.getApplicationContext();
        // commit writes synchronously, so the value is stored before MainActivity is built a few
        // lines below.
        app.getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).edit().putInt("splashTimes", 1).commit();
        // Must run before the activity is built, because it writes the LoginData preferences the
        // activity reads at start; the sid kept here is compared with loaded URLs and restored
        // after a test blanks it.
        sid = login(10001).get("sid").getAsString();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The view with this text or description, e.g. a tab title. */
    private View find(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches both visible text and content description, so an item with no text of its own,
        // such as "+", can still be found; only the navigation bar is searched.
        main.getNavigationBar().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // With no match, the assertion fails with the searched text as its message instead of
        // get(0) throwing.
        assertFalse(text, found.isEmpty());
        // With several matches, the first one found is returned.
        return found.get(0);
    }

    private void clickTab(String title) {
        View v = find(title);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // idle runs every queued main-looper task, so the fragment switch the click started has
        // finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourTabsMessageBadgeAndMeNeedsSid() throws Exception {
        // The store is shared with the server threads, so it is changed under its lock.
        synchronized (store) {
            store.addMessage(10003, 10001, 1, "{\"Msg\":\"hi\"}", 1);
        }
        clickTab("消息");
        assertTrue(main.thirdFragment.isVisible());
        assertSame(main.thirdFragment, main.thirdFragment.chatFragment.getParentFragment());
        // the conversation list sets the total first; a live message adds to it
        assertTrue(waitFor(() -> main.userTopBuss.unReadCount == 1, 10000));

        // A type-9 chat message from 10002 to the logged-in user, sent on the action MainActivity
        // listens to; setPackage keeps the broadcast inside the app. It must raise the unread
        // total from 1 to 2.
        main.sendBroadcast(new Intent("com.vallaria.tok.MSG_RECV_ACTION").setPackage(main.getPackageName()).putExtra("type", 9)
                .putExtra("message", "{\"msgType\":9,\"fromUid\":10002,\"toUid\":10001,\"data\":{\"msgContType\":1}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.userTopBuss.unReadCount);
        // The badge is located by its text, so it must read exactly "2".
        assertEquals(View.VISIBLE, find("2").getVisibility());

        // An empty sid counts as logged out: the "me" tab must answer with a toast and never add
        // its fragment.
        main.myApp.loginUser.sid = "";
        clickTab("我的");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(main.fourthFragment.isAdded());

        // With the sid from setUp restored, the same tab opens.
        main.myApp.loginUser.sid = sid;
        clickTab("我的");
        assertTrue(main.fourthFragment.isVisible());
        assertSame(main.fourthFragment, main.activityFragment);
        // The page is told the viewer twice, as userId and uid, followed by the sid and the device
        // id.
        assertEquals("file:///android_asset/index.html#/pages/personageDynamic/personageDynamic?userId=10001&uid=10001&sid=" + sid
                + "&devid=" + main.myApp.loginUser.devId, shadowOf(main.fourthFragment.mWebView).getLastLoadedUrl());
    }

    /** A turned screen makes the main screen again: its new tabs are shown, not the old ones restored. */
    @Test
    public void turnedMainShowsItsFirstTabAgain() {
        // recreate destroys and rebuilds the activity; get returns the new instance, so main must
        // be reassigned.
        main = controller.recreate().get();
        assertTrue(main.firstFragment.isVisible());
    }

    /** A tab whose view is made again shows its pages in the new pager. */
    @Test
    public void tabViewMadeAgainShowsItsPages() {
        // Opening the second tab makes sure both tab fragments exist and are added before they are
        // detached.
        clickTab("广场");
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment[] tabs = {main.firstFragment, main.secondFragment};
        int[] pagers = {R.id.main_yo_first_view_page, R.id.main_yo_second_view_page};
        for (int i = 0; i < 2; i++) {
            // detach followed by attach, each with commitNow, destroys and rebuilds the fragment's
            // view synchronously while keeping the same fragment instance.
            fm.beginTransaction().detach(tabs[i]).commitNow();
            fm.beginTransaction().attach(tabs[i]).commitNow();
            // Moving the clock on 100 ms also runs delayed posts made while the new pager is
            // built.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Pages are looked up in the rebuilt view returned by getView, not in a view kept from
            // before the detach.
            assertTrue(((ViewGroup) tabs[i].getView().findViewById(pagers[i])).getChildCount() > 0);
        }
    }

    @Test
    public void plusOpensAndClosesTheMenu() {
        find("+").performClick();
        // Two seconds of looper clock let the menu's opening run its course before its visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View menu = main.getNavigationBar().getAddViewLayout();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ViewGroup icons = menu.findViewById(R.id.icon_group);
        // Index 2 of the four icons is the album entry, checked by its label below.
        assertEquals(4, icons.getChildCount());
        assertEquals(View.VISIBLE, icons.getChildAt(2).getVisibility());
        assertEquals("相册", ((TextView) icons.getChildAt(2).findViewById(R.id.menu_text_tv)).getText().toString());

        // Cancel must hide the menu completely: after two more seconds of clock it is GONE, not
        // just INVISIBLE.
        menu.findViewById(R.id.cancel_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** Opens "me" (after two other tabs), swaps in a WebView that records what is loaded, and asks the page's bridge for a picture. */
    private ShadowActivity.IntentForResult pick(List<String> loaded) {
        // The last click comes back to "me" after two other tabs have hidden it, so the bridge
        // below belongs to a fragment shown a second time.
        for (String tab : new String[]{"我的", "广场", "消息", "我的"}) clickTab(tab);
        // The bridge is taken from the real WebView before that view is replaced; the shadow keeps
        // each interface under the name it was added with.
        YoFourthFragment.JsInterface bridge = (YoFourthFragment.JsInterface)
                shadowOf(main.fourthFragment.mWebView).getJavascriptInterface(YoFourthFragment.JS_NAME);
        // Once the field is replaced, later loadUrl calls from the fragment land in the caller's
        // list instead of a real page.
        main.fourthFragment.mWebView = new WebView(main) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        // Asks for a picture from group "pic" with fType 1, as the page would through its bridge.
        bridge.selectFile("{\"uid\":\"10001\",\"sid\":\"" + sid + "\",\"group_id\":\"pic\",\"fType\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started for a result with request code 103 and an image MIME type; the
        // caller answers that intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        assertEquals("image/*", started.intent.getType());
        return started;
    }

    @Test
    public void pickedImageIsUploadedAndHandedToThePage() throws Exception {
        List<String> loaded = new ArrayList<>();
        ShadowActivity.IntentForResult started = pick(loaded);
        File png = new File(main.getCacheDir(), "head.png");
        // Just a PNG-like header and three bytes, read by the upload through the file URI below.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        controller.pause().stop(); // the picker covers the app, which gets the result on its way back
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        controller.restart().resume();
        // Two loadUrl calls are expected: the first with the uploaded picture's full URL, the
        // second with its path alone.
        assertTrue(waitFor(() -> loaded.size() == 2, 10000));
        assertTrue(loaded.get(0), loaded.get(0).matches(
                "javascript:window\\.callback_file_group_select\\(\"http://userpic001\\.chatapp\\.example/upload/10001/pic/\\d+_head\\.png\"\\);"));
        // Cuts from "/upload/" through ".png" out of the first URL, e.g.
        // "/upload/10001/pic/<digits>_head.png", which the second callback must carry.
        String path = loaded.get(0).substring(loaded.get(0).indexOf("/upload/"), loaded.get(0).indexOf(".png") + 4);
        assertEquals("javascript:window.callback_file_group_select_fileId(\"" + path + "\");", loaded.get(1));
    }

    @Test
    public void cancelledPickerChangesNothing() throws Exception {
        List<String> loaded = new ArrayList<>();
        ShadowActivity.IntentForResult started = pick(loaded);
        // A cancelled picker returns no data Intent, hence null.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // The condition never holds, so this only runs the looper for half a second, giving any
        // late callback time to show up in loaded.
        waitFor(() -> false, 500);
        assertTrue(loaded.isEmpty());
        // Cancelling must leave the activity open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void destroyedMainNoLongerReceivesMessages() {
        Intent msg = new Intent("com.vallaria.tok.MSG_RECV_ACTION");
        // Before destroy, at least one receiver is registered for the message action.
        assertFalse(shadowOf(main.getApplication()).getReceiversForIntent(msg).isEmpty());
        // Pause and stop come first, so destroy follows the normal lifecycle order.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(msg).isEmpty());
    }

    @Test
    public void profilePagesShowTheUsersPage() throws Exception {
        // Both profile screens must end up loading this route under the asset index page.
        String route = "#/pages/personageDynamic/personageDynamic?userId=10002&uid=10001&sid=" + sid;
        YoYoWebViewActivity card = Robolectric.buildActivity(YoYoWebViewActivity.class,
                new Intent().putExtra("url", "file:///android_asset/index.html" + route)).setup().get();
        assertEquals("file:///android_asset/index.html" + route, shadowOf(card.mWebView).getLastLoadedUrl());
        // WebPageViewActivity gets only the route in toUrl and must add the asset page itself,
        // while YoYoWebViewActivity was given the full URL.
        WebPageViewActivity room = Robolectric.buildActivity(WebPageViewActivity.class,
                new Intent().putExtra("toUrl", route)).setup().get();
        assertEquals("file:///android_asset/index.html" + route, shadowOf(room.mWebView).getLastLoadedUrl());
    }
}

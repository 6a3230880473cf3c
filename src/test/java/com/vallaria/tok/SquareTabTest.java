/*
 * Drives the main screen's 广场 tab under Robolectric against the test server set up by
 * ServerTestBase. setUp marks the splash as already seen and logs user 10001 in, then openSquare
 * builds MainActivity, clicks the tab and keeps the tab's fragment view in root. Each test works
 * through that view. list gives a RecyclerView a fixed size so its rows exist, and menu drives the
 * tab's more-menu dialog. The video test widens the static SocApplication.appType, and tearDown
 * puts the default back so the change does not carry over into later tests.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallaria.tok.activity.ContentEditActivity;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.YoYoWebViewActivity;
import com.vallaria.tok.activity.base.NoScrollViewPager;
import com.vallaria.tok.entity.adapter.FragmentAdapter;
import com.vallaria.tok.module.video.bean.VideoDataCreate;
import com.vallaria.tok.module.video.fragment.VideoRecommendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The square tab: moments page, video pages (appType "video"), the "more" menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real Paint: the labels' bold state
public class SquareTabTest extends ServerTestBase {
    /**
     * Set by openSquare. Each test must call it first, because pager, menu and the lookups on root
     * all dereference these fields.
     */
    MainActivity main;
    View root;

    @Before
    public void setUp() {
        Context app = ApplicationProvider.getApplicationContext();
        // A splashTimes of 1 makes MainActivity skip the splash screen, as StartLoginTest shows,
        // so only the screens under test get started.
        app.getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).edit().putInt("splashTimes", 1).commit();
        // Every test here runs as user 10001, which is the id the profile URL is later checked
        // for.
        login(10001);
    }

    @After
    public void tearDown() {
        // appType is a static field, so the video test's value would otherwise stay set for every
        // test that runs after it in the same JVM.
        SocApplication.appType = "simple|liveroom";
    }

    private void openSquare() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The text match may land on the label inside the tab item rather than on the view that
        // handles the click.
        main.getNavigationBar().findViewsWithText(found, "广场", View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Runs the queued main-looper tasks so the tab switch is committed before secondFragment's
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        root = main.secondFragment.getView();
    }

    /**
     * Without a size, a RecyclerView in Robolectric binds no rows. Measuring it exactly at
     * 1080x1920 and laying it out creates holders for the visible positions, which
     * findViewHolderForAdapterPosition needs. Callers invoke this again inside waitFor, so each
     * poll lays out any data that has arrived since the last one.
     */
    private RecyclerView list(View page, int id) {
        RecyclerView rv = page.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private NoScrollViewPager pager() {
        return root.findViewById(R.id.main_yo_second_view_page);
    }

    /**
     * Opens the more menu, clicks the item whose text matches in the dialog it shows, then idles
     * the looper so the item's action has run before the caller checks what it started.
     */
    private void menu(String item) {
        root.findViewById(R.id.main_yo_second_more_menu).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void momentsPageAloneListsContentsAndOpensTheAuthor() throws Exception {
        openSquare();
        // With the default appType, the pager holds only the moments page.
        assertEquals(1, pager().getAdapter().getCount());
        TextView dynamic = root.findViewById(R.id.main_yo_second_nearby);
        dynamic.performClick();
        assertTrue(dynamic.getPaint().isFakeBoldText());

        View page = main.secondFragment.dynamicFragment.getView();
        // The list is measured and laid out again on every check, so the three seed contents show
        // up as soon as the server's answer is bound.
        assertTrue(waitFor(() -> list(page, R.id.main_yo_second_dynamic_rv).getAdapter().getItemCount() == 3, 10000));
        RecyclerView rv = list(page, R.id.main_yo_second_dynamic_rv);
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Concert tickets, one spare", ((TextView) card.findViewById(R.id.topic_card_item_intro)).getText().toString());
        card.findViewById(R.id.topic_card_item_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the card header opens the author's profile as a web page rather than a native
        // screen.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(YoYoWebViewActivity.class.getName(), profile.getComponent().getClassName());
        // The trailing "&" pins the exact id, so a URL with userId=100012 would not pass.
        assertTrue(profile.getStringExtra("url").contains("userId=10001&"));

        // A click on the card body opens a dialog, and the server records a view, so content
        // 3003's viewNum goes from 0 to 1.
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(waitFor(() -> store.find("contents", "contentId", 3003).get("viewNum").getAsInt() == 1, 10000));
    }

    @Test
    public void videoPagesPlayPauseAndLike() throws Exception {
        // Adding "video" to appType makes the pager build the two video pages as well. datas is
        // static and would still hold entries from an earlier run, so it is cleared before the
        // size check below.
        SocApplication.appType = "simple|liveroom|video";
        VideoDataCreate.datas.clear();
        openSquare();
        FragmentAdapter pages = (FragmentAdapter) pager().getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(waitFor(() -> VideoDataCreate.datas.size() == 3, 10000));
        assertEquals("Duet practice", VideoDataCreate.datas.get(0).content);
        assertEquals(1, VideoDataCreate.locationDatas.size());   // Dave's, in Alice's city
        assertEquals("Dave", VideoDataCreate.locationDatas.get(0).nickName);

        VideoRecommendFragment recommend = (VideoRecommendFragment) pages.getItem(0);
        RecyclerView rv = list(recommend.getView(), R.id.recyclerview);
        assertEquals(3, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.likeview).performClick();
        // The like count changes at once on click, so no wait is needed before reading it.
        assertEquals(8, VideoDataCreate.datas.get(0).likeCount);

        View play = row.findViewById(R.id.iv_play);
        // Playing hides the play button. Moving the pager to page 1 pauses the video and shows the
        // button again, and coming back to page 0 resumes playback.
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertTrue(recommend.adapter.videoView.isPlaying());
        pager().setCurrentItem(1);
        assertTrue(((TextView) root.findViewById(R.id.main_yo_second_hot)).getPaint().isFakeBoldText());
        assertFalse(recommend.adapter.videoView.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        pager().setCurrentItem(0);
        assertTrue(recommend.adapter.videoView.isPlaying());
    }

    @Test
    public void moreMenuUploadsAShortVideoAndOpensThePostEditor() throws Exception {
        openSquare();
        menu("发布动态");   // a moment: the editor offers the 动态 type
        // The menu item started the editor, so it is built from that intent to keep the extras
        // that choose the post type.
        ContentEditActivity editor = Robolectric.buildActivity(ContentEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.et_content_add_content)).setText("sunset by the river");
        ((Spinner) editor.findViewById(R.id.anonymous_friend_goal_spinner)).setSelection(1);
        // Lets the spinner deliver its selection before publishing.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.tv_content_add_publish).performClick();
        JsonObject moment = waitForStored("contents", "content", "sunset by the river", 10000);
        assertNotNull(moment);
        // 1001 is the topicType the server stored for this post.
        assertEquals(1001, moment.get("topicType").getAsInt());
        assertEquals(10001, moment.get("uid").getAsLong());
        // store is shared with the server side, so it is changed under the same lock as in the
        // other tests.
        synchronized (store) {
            store.list("contents").remove(moment);   // the moments page test lists the seed contents
        }

        menu("上传短视频");
        // The upload item asks for a video from a picker with request code 108. The result below
        // must come back through this same intent.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(108, pick.requestCode);
        assertEquals("video/*", pick.intent.getType());
        File mp4 = new File(main.getCacheDir(), "clip.mp4");
        // The file is eight bytes long, which is the size the server record must show below.
        Files.write(mp4.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Gives the metadata retriever a frame for this path at time 1, so the code that reads a
        // frame from the picked clip gets a bitmap.
        ShadowMediaMetadataRetriever.addFrame(mp4.getAbsolutePath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Delivers the picked file as if the user had chosen it in the picker.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
        // the video goes to the server in the user's "video" group
        assertTrue(waitFor(() -> {
            synchronized (store) {
                for (JsonElement e : store.list("files")) {
                    JsonObject f = e.getAsJsonObject();
                    // The stored path keeps the file's own name after an underscore-ended prefix,
                    // so the test matches only the end of the path.
                    if (f.get("path").getAsString().endsWith("_clip.mp4") && f.get("gid").getAsString().equals("video")
                            && f.get("uid").getAsLong() == 10001 && f.get("size").getAsInt() == 8) return true;
                }
                return false;
            }
        }, 10000));
    }
}

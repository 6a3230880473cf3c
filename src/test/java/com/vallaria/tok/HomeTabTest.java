/*
 * Robolectric tests for MainActivity's home tab, run against the test server from ServerTestBase.
 * They cover the switch between the match and nearby pages, the match feed's rows and the
 * activities their taps start, the nearby list, a logged-out start that waits for a login result,
 * and how the feed and nearby adapters rebind a reused card. Most tests call login(uid) before
 * start(), then poll with waitFor until the lists, which load after start, reach their expected
 * sizes. Each list is forced into a tall layout before its view holders are looked up. Each tap is
 * read back as the next intent the activity started, one intent per tap.
 */
package com.vallaria.tok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.vallaria.tok.activity.LoginActivity;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.QuickMakeFriendActivity;
import com.vallaria.tok.activity.SubjectSelectActivity;
import com.vallaria.tok.activity.YoYoWebViewActivity;
import com.vallaria.tok.activity.base.NoScrollViewPager;
import com.vallaria.tok.entity.adapter.FirstPageAdapter;
import com.vallaria.tok.entity.adapter.NearByUserAdapter;
import com.vallaria.tok.entity.channel.QuickCPChannel;
import com.vallaria.tok.entity.channel.SubjectItem;
import com.vallaria.tok.entity.subject.ChannelPeiwan;
import com.vallaria.tok.entity.subject.ChannelPlayer;
import com.vallaria.tok.module.chatui.ui.activity.IMActivity;
import com.vallaria.tok.module.liveRoomActivity.ui.activity.LiveRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The home tab's match page (feed and its taps) and nearby page, login reload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real Paint: the labels' bold state
@ConscryptMode(ConscryptMode.Mode.OFF)   // the recommended users come over https (JDK TLS)
public class HomeTabTest extends ServerTestBase {
    /**
     * Kept as a field so the logged-out test can pause and resume the activity after delivering
     * the login result.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() {
        Context app = ApplicationProvider.getApplicationContext();
        // Written to LocalConfig before each test so every MainActivity start reads splashTimes as
        // 1; commit() writes synchronously, so the value is in place before start() runs.
        app.getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).edit().putInt("splashTimes", 1).commit();
    }

    private void start() {
        // setup() drives create, start and resume; idling the main looper afterwards runs the
        // tasks the activity posted while starting.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int id, View page) {
        return lay(page.findViewById(id));
    }

    private static RecyclerView lay(RecyclerView rv) {
        // Measures the list at exactly 1080 by 20000 pixels and lays it out, so rows far down the
        // list, such as row 8 of the feed, get bound view holders; a list that was never laid out
        // gives null from findViewHolderForAdapterPosition.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private FirstPageAdapter feed() {
        // Lays the match page's list out again on every call, so polling through feed() also binds
        // rows as data arrives.
        return (FirstPageAdapter) list(R.id.app_page_first_activity_rv, main.firstFragment.matchFragment.getView()).getAdapter();
    }

    /** Taps view id in row pos of the list and returns the activity that it started. */
    private Intent tap(RecyclerView rv, int pos, int id) throws Exception {
        // An id of 0 clicks the whole row instead of one of its child views.
        View row = lay(rv).findViewHolderForAdapterPosition(pos).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        // A lambda can't assign a local, so a one-slot array carries the intent out.
        // getNextStartedActivity removes the intent from the shadow's queue, so consecutive taps
        // each return their own activity; waitFor gives up after 10000 ms and the assert fails.
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null, 10000));
        return started[0];
    }

    @Test
    public void pagesSwitchByTapAndSwipeWithBoldLabel() {
        login(10001);
        start();
        View root = main.firstFragment.getView();
        NoScrollViewPager pager = root.findViewById(R.id.main_yo_first_view_page);
        TextView match = root.findViewById(R.id.main_yo_first_match);
        TextView nearby = root.findViewById(R.id.main_yo_first_nearby);
        // The match label starts bold because page 0 is shown first.
        assertTrue(match.getPaint().isFakeBoldText());

        // The second click on the label that is already chosen must leave page 1 and its bold
        // state unchanged.
        nearby.performClick();
        nearby.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(nearby.getPaint().isFakeBoldText());
        assertFalse(match.getPaint().isFakeBoldText());

        // Changing the page without touching a label, as a swipe does, must still move the bold
        // state back to the match label.
        pager.setCurrentItem(0);
        assertTrue(match.getPaint().isFakeBoldText());
        assertFalse(nearby.getPaint().isFakeBoldText());
    }

    @Test
    public void feedFromServerOpensSubjectMatchRoomProfileAndChat() throws Exception {
        login(10001);
        // A message between users 10002 and 10001 is stored before start, so the chat intent
        // opened later for Bob carries a lastMid above 0.
        store.addMessage(10002, 10001, 1, "{\"msg\":\"hi\"}", 1);
        start();
        // Waits for all 11 rows and for row 5 to be a QuickCPChannel with a non-empty channel id,
        // because the room tap below needs that id. The feed is fetched again on each poll because
        // the adapter's list fills in after start.
        assertTrue(waitFor(() -> feed().getItemCount() == 11 && feed().dataList.get(5) instanceof QuickCPChannel
                && !((QuickCPChannel) feed().dataList.get(5)).getChannelId().isEmpty(), 10000));
        FirstPageAdapter feed = feed();
        assertEquals("Card Games", ((SubjectItem) feed.dataList.get(0)).getName());
        assertEquals("全部主题", ((SubjectItem) feed.dataList.get(4)).getName());
        assertEquals("Bob", ((ChannelPeiwan) feed.dataList.get(8)).userInfo.name);
        RecyclerView rv = list(R.id.app_page_first_activity_rv, main.firstFragment.matchFragment.getView());

        // Taps go subject, quick match, room, profile, chat; each one consumes exactly one started
        // intent, so the order of the checks matches the order of the taps.
        Intent subject = tap(rv, 0, R.id.main_item_first_one_imageView);
        assertEquals(SubjectSelectActivity.class.getName(), subject.getComponent().getClassName());
        assertTrue(subject.getStringExtra("data").contains("\"subjectId\":\"2001\""));

        Intent quick = tap(rv, 6, R.id.quick_match_imageView02);
        assertEquals(QuickMakeFriendActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("{'quickMatch':'2'}", quick.getStringExtra("data"));

        Intent room = tap(rv, 5, 0);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("3001", room.getStringExtra("roomId"));
        assertEquals("voiceRoom", room.getStringExtra("roomType"));
        assertEquals(10001L, room.getLongExtra("fromUid", 0));

        Intent profile = tap(rv, 8, R.id.nearby_card_item_header);
        assertEquals(YoYoWebViewActivity.class.getName(), profile.getComponent().getClassName());
        // The trailing & makes the match exact, so a url with userId=100021 would not pass.
        assertTrue(profile.getStringExtra("url").contains("personageDynamic?userId=10002&uid=10001&"));

        Intent chat = tap(rv, 8, R.id.nearby_card_item_dashan);
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10002L, chat.getLongExtra("toUid", 0));
        assertEquals("Bob", chat.getStringExtra("toName"));
        assertEquals("1", chat.getStringExtra("convType"));
        // lastMid arrives as a string and must parse to a positive id, which the message stored
        // before start provides.
        assertTrue(Long.parseLong(chat.getStringExtra("lastMid")) > 0);
    }

    @Test
    public void nearbyListsUsersOfTheSameCity() throws Exception {
        login(10001);
        start();
        View page = main.firstFragment.nearbyFragment.getView();
        // The nearby list must hold exactly one user for 10001. The list is looked up again after
        // the wait because list() lays it out anew.
        assertTrue(waitFor(() -> list(R.id.main_yo_first_nearby_rv, page).getAdapter().getItemCount() == 1, 10000));
        RecyclerView rv = list(R.id.main_yo_first_nearby_rv, page);
        TextView name = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nearby_card_item_name);
        assertEquals("Dave", name.getText().toString());

        // An id of 0 taps the whole card, which opens the profile page; the trailing & pins the
        // uid to exactly 10005.
        Intent profile = tap(rv, 0, 0);
        assertTrue(profile.getStringExtra("url").contains("userId=10005&"));
        Intent chat = tap(rv, 0, R.id.nearby_card_item_dashan);
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10005L, chat.getLongExtra("toUid", 0));
    }

    @Test
    public void loggedOutAsksForLoginAndTheFeedLoadsAfterLogin() throws Exception {
        // Clearing LoginData before start leaves MainActivity without a login, so it starts
        // LoginActivity for a result.
        ApplicationProvider.getApplicationContext().getSharedPreferences("LoginData", Context.MODE_PRIVATE).edit().clear().commit();
        start();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Half a second of real time plus an idle give any request the activity posted a chance to
        // run; the feed must still be empty and no toast may have appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, feed().getItemCount());   // nothing asked, no error toast
        assertNull(ShadowToast.getLatestToast());

        // what the login screen leaves: the user in the app and a 2001 result
        String sid = login(10002).get("sid").getAsString();
        // The uid and sid go into the app's loginUser before receiveResult, because the 2001
        // result itself carries only an empty loginRet object.
        main.myApp.loginUser.uid = 10002L;
        main.myApp.loginUser.sid = sid;
        shadowOf(main).receiveResult(login, 2001, new Intent().putExtra("loginRet", "{}"));
        // After the result the activity is paused and resumed, and the feed must then load for
        // 10002: the same 11 rows, with Alice instead of Bob at row 8.
        controller.pause().resume();
        assertTrue(waitFor(() -> feed().getItemCount() == 11 && "Card Games".equals(((SubjectItem) feed().dataList.get(0)).getName()), 10000));
        assertEquals("Alice", ((ChannelPeiwan) feed().dataList.get(8)).userInfo.name);
    }

    /** A recycled card keeps no price of the card before; a channel player is bound on the same card. */
    @Test
    public void reboundCardsShowOnlyTheirOwnPriceAndPlayers() {
        Context c = ApplicationProvider.getApplicationContext();
        // priced gets 30 golds for 15 minutes while free keeps the defaults, so binding free after
        // priced on the same holder must clear the price text to the empty string.
        ChannelPeiwan priced = new ChannelPeiwan(), free = new ChannelPeiwan();
        priced.priceGold = 30;
        priced.timeMinute = 15;
        ChannelPlayer player = new ChannelPlayer();
        player.userInfo.name = "Carol";
        FirstPageAdapter feed = new FirstPageAdapter(c, new Handler(Looper.getMainLooper()));
        feed.SetAdapterList(Arrays.asList(priced, free, player));
        NearByUserAdapter nearby = new NearByUserAdapter(c, new Handler(Looper.getMainLooper()));
        nearby.SetAdapterList(Arrays.asList(priced, free));
        // Both adapters run the same check, each with one created holder bound first to position 0
        // and then to position 1.
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> a : Arrays.asList(feed, nearby)) {
            RecyclerView.ViewHolder card = a.onCreateViewHolder(new FrameLayout(c), a.getItemViewType(0));
            TextView price = card.itemView.findViewById(R.id.nearby_card_item_price);
            a.onBindViewHolder(card, 0);
            assertEquals("30金币/15分钟", price.getText().toString());
            a.onBindViewHolder(card, 1);
            assertEquals("", price.getText().toString());
        }
        // The player at position 2 is bound through the view type the feed returns for that
        // position, and its name must reach the card's name view.
        RecyclerView.ViewHolder card = feed.onCreateViewHolder(new FrameLayout(c), feed.getItemViewType(2));
        feed.onBindViewHolder(card, 2);
        assertEquals("Carol", ((TextView) card.itemView.findViewById(R.id.nearby_card_item_name)).getText().toString());
    }
}

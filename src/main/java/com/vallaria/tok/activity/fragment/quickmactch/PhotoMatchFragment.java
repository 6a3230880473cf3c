/*
 * Shows a swipeable stack of cards built from server replies and reacts to swipes, taps and bus
 * events on them. onCreateView runs initView, which wires the buttons, the swipe view, its adapter
 * and the card size and subscribes to the RxBus, and then loadData, which sends the first request.
 * Each HttpContentHandler call is given uiHandler and a reply code, and uiHandler sends each reply
 * to the method that parses it and fills the adapter or opens a viewer. The swipe view calls back
 * into this fragment as cards leave or the stack runs low, and loadTime is shared between loadData
 * and the empty-stack notice.
 */
package com.vallaria.tok.activity.fragment.quickmactch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.ContentEditActivity;
import com.vallaria.tok.activity.base.TopicAckPopup;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.content.Content;
import com.vallaria.tok.entity.content.ContentEx;
import com.vallaria.tok.entity.content.ContentViewCount;
import com.vallaria.tok.handler.HttpContentHandler;
import com.vallaria.tok.store.TopicRxBus;
import com.vallaria.tok.utils.JSONToolUtil;
import com.vallaria.tok.view.swipecardview.SwipeCardAdapter;
import com.vallaria.tok.view.swipecardview.SwipeFlingAdapterView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link PhotoMatchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PhotoMatchFragment extends Fragment implements SwipeFlingAdapterView.onFlingListener,
        SwipeFlingAdapterView.OnItemClickListener, View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Has the same value as Activity.RESULT_OK and is compared against resultCode in
     * onActivityResult.
     */
    public static final int RESULT_OK = -1;
    String TAG = PhotoMatchFragment.class.getSimpleName();

    private String mParam1;
    private String mParam2;

    Context context;
    View rootView;

    public SwipeFlingAdapterView swipeView;
    public TextView noticeTv;
    public Button openBt;
    public Button publicNewBt;
    RelativeLayout likePage;

    TopicRxBus rxBus;
    SocApplication myApp;

    private SwipeCardAdapter adapter;
    /**
     * Counts loadData calls, so the empty-stack notice only appears once at least one load has
     * been attempted, not while the first adapter is still empty.
     */
    private int loadTime = 0;

    public PhotoMatchFragment() {
        // Required empty public constructor
    }
    
    /**
     * The two strings travel in the arguments bundle so they survive the fragment being recreated;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static PhotoMatchFragment newInstance(String param1, String param2) {
        PhotoMatchFragment fragment = new PhotoMatchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Every request below passes myApp.loginUser, so this cast must succeed before the view is
        // built.
        myApp = (SocApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quick_make_friend_photo_fragment, container, false);
        context = getActivity().getBaseContext();

        // initView must run first because it creates the adapter and listeners that the reply to
        // loadData's request fills.
        initView();
        loadData();
        return rootView;
    }

    private void initView() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;

        noticeTv = rootView.findViewById(R.id.swipe_view_notice);
        openBt = rootView.findViewById(R.id.swipe_view_open);
        publicNewBt = rootView.findViewById(R.id.swipe_view_public_new);
        publicNewBt.setOnClickListener(this);
        // openBt is the "more" button that onAdapterAboutToEmpty reveals; each click sends a new
        // request and raises loadTime.
        openBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        swipeView = rootView.findViewById(R.id.swipe_view_pics);
        if (swipeView != null) {
            swipeView.setIsNeedSwipe(true);
            swipeView.setFlingListener(this);
            swipeView.setOnItemClickListener(this);

            // Listeners are attached before the adapter so the swipe view can report fling and
            // click events as soon as cards exist.
            adapter = new SwipeCardAdapter(this);
            swipeView.setAdapter(adapter);
        }
        View swipe_view_swipeLeft = rootView.findViewById(R.id.swipe_view_swipeLeft);
        if (swipe_view_swipeLeft != null) {
            swipe_view_swipeLeft.setOnClickListener(this);
        }
        View swipe_view_swipeRight = rootView.findViewById(R.id.swipe_view_swipeRight);
        if (swipe_view_swipeRight != null) {
            swipe_view_swipeRight.setOnClickListener(this);
        }
        // Cards take the screen size minus fixed dp margins; for example, a 1080 by 2340 pixel
        // screen at density 3 gives a width of 1080 - 108 = 972 and a height of 2340 - 714 = 1626.
        adapter.cardWidth = (int)(displayMetrics.widthPixels-36*density);
        adapter.cardHeight = (int)(displayMetrics.heightPixels-238*density);
        likePage = rootView.findViewById(R.id.swipe_view_like_page);
        // Subscribing here means each new view subscribes once, which onDestroyView balances.
        initRxBus();
    }

    /**
     * Called by the swipe view when the top card leaves; dropping index 0 brings the next card to
     * the top.
     */
    @Override
    public void removeFirstObjectInAdapter() {
        adapter.remove(0);
    }

    /**
     * A left swipe is counted as one more show of the content, not a view, and the reply comes
     * back to uiHandler under code -2.
     */
    @Override
    public void onLeftCardExit(Object dataObject) {
        SwipeCardAdapter.Talent talent = (SwipeCardAdapter.Talent) dataObject;
        // A zero contentId or toUid means the card has no content to count, so a long toast is
        // shown and no request is sent.
        if (talent.contentId.equals(0L) || talent.toUid.equals(0L)) {
            Toast.makeText(getContext(), "内容不存在", Toast.LENGTH_LONG).show();
            return ;
        }
        ContentViewCount viewCount = new ContentViewCount();
        viewCount.setNewShowNum(1);
        HttpContentHandler.ContentViewCountAdd(myApp.loginUser, talent.contentId,
                    talent.toUid, viewCount, uiHandler, -2);
    }

    /**
     * Right swipes send nothing themselves; they are also triggered from code by replies 1005 and
     * 1006 and by the 10003 activity result.
     */
    @Override
    public void onRightCardExit(Object dataObject) {
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {
        // Only a fully empty stack after a load shows the notice and reveals both the reload and
        // publish buttons.
        if (itemsInAdapter == 0 && loadTime>0) {
            noticeTv.setText("你附近的贝壳已经捡完了！");
            openBt.setVisibility(View.VISIBLE);
            openBt.setText("我还要");
            publicNewBt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(float scrollProgressPercent, float scrollXProgress) {
    }

    /**
     * Opens the content editor with a topicScope extra of 999.
     */
    public void NewTopicInterContent() {
        Intent intent = new Intent(getActivity(), ContentEditActivity.class);
        intent.putExtra("topicScope", 999);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The left and right buttons animate the same exits as a finger swipe, so they lead to the
        // same onLeftCardExit and onRightCardExit callbacks.
        switch (v.getId()) {
            case R.id.swipe_view_public_new:
                NewTopicInterContent();
                break;
            case R.id.swipe_view_swipeLeft:
                swipeView.swipeLeft();
                break;
            case R.id.swipe_view_swipeRight:
                swipeView.swipeRight();
                break;
        }
    }

    /**
     * Every event on the bus is passed to FriendAck, which casts it to a Talent.
     */
    private void initRxBus() {
        rxBus = TopicRxBus.getIntanceBus();
        registerRxBus(Object.class, new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                Log.d(TAG, obj+"");
                FriendAck(obj);
            }
        });
    }

    /**
     * Subscriptions are stored under this fragment so onDestroyView can drop them all in one call,
     * and errors in the stream are only logged.
     */
    public <T> void registerRxBus(Class<T> eventType, Consumer<T> action) {
        Disposable disposable = rxBus.doSubscribe(eventType, action, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("NewsMainPresenter", throwable.toString());
            }
        });
        rxBus.addSubscription(this, disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView subscribes again with each new view.
        rxBus.unSubscribe(this);
    }

    @Override
    public void onItemClicked(MotionEvent event, View v, Object dataObject) {
        // Tapping a card asks for its full content; the reply arrives as
        // RET_RECOMMENT_CONTENT_INFO and is shown by showImageList.
        SwipeCardAdapter.Talent talent = (SwipeCardAdapter.Talent) dataObject;
        HttpContentHandler.GetContentInfo(myApp.loginUser, talent.contentId,
                talent.toUid, uiHandler, AppConstants.RET_RECOMMENT_CONTENT_INFO);
        Log.i(TAG, talent.nickname + " " + talent.topicType + " " + talent.toUid + " " + talent.contentId);
    }

    private void loadData() {
        // loadTime rises even when no request is sent, which happens when the user's uid is null
        // or the string "0".
        loadTime += 1;
        if (myApp.loginUser.uid!=null && !myApp.loginUser.uid.equals("0")) {
            HttpContentHandler.GetTopicInterContents(myApp.loginUser, uiHandler, AppConstants.RET_RECOMMENT_TOPICCONTENT);
        }
    }

    public void saveAckMsg(String info) {
        Log.i(TAG, info);
    }

    /**
     * Parses a content-info reply, opens its images in a full-screen viewer and records one view
     * of that content.
     */
    public void showImageList(String message) {
        Log.i(TAG, message);
        Long contentId = 0L, uid = 0L;
        ArrayList<Object> srcList = new ArrayList<Object>();
        try {
            JSONObject jsobj = new JSONObject(message);
            // Only code 0 fills the ids and image list; any other code or a parse error leaves
            // both ids at 0 and ends in the toast below.
            if (Integer.valueOf(jsobj.getInt("code")).equals(0)) {
                JSONObject contentInfo = jsobj.getJSONObject("content");
                contentId = JSONToolUtil.GetLong(contentInfo, "contentId", 0L);
                uid = JSONToolUtil.GetLong(contentInfo, "uid", 0L);
                String imgUris = JSONToolUtil.GetString(contentInfo, "imgUris", "");
                // Image addresses are joined by semicolons, so "a.jpg;b.jpg" gives two entries,
                // while an empty imgUris gives one empty entry.
                String[] imgs = imgUris.split(";");
                for(int i=0; i<imgs.length; i++) {
                    srcList.add(imgs[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse error caught above also arrives here with zero ids, so no viewer opens and
        // nothing is logged or counted.
        if (contentId.equals(0L) || uid.equals(0L)) {
            Toast.makeText(getContext(), "内容不存在", Toast.LENGTH_LONG).show();
            return ;
        }
        // A fresh ImageView that is never placed in the layout is passed as the viewer's source
        // view.
        ImageView imageView = new ImageView(getContext());
        XPopup.Builder builder = new XPopup.Builder(getContext())
                .isTouchThrough(true);
        builder.asImageViewer(imageView, 0, srcList,
                false, true, -1, -1, ConvertUtils.dp2px(10),
                true, Color.rgb(32, 36, 46), new OnSrcViewUpdateListener() {
                @Override
                public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                }
                }, new SmartGlideImageLoader(true, R.mipmap.ic_launcher), null)
                .show();
        // Opening the viewer both logs the visit and adds one to the view count, unlike a left
        // swipe, which adds to the show count.
        HttpContentHandler.ContentViewLogSet(myApp.loginUser, contentId, uid,
                0, 0,
                uiHandler, -1);
        ContentViewCount viewCount = new ContentViewCount();
        viewCount.setNewViewNum(1);
        HttpContentHandler.ContentViewCountAdd(myApp.loginUser, contentId,
                uid, viewCount, uiHandler, -2);
    }

    /**
     * Builds cards from a topic-content reply; a non-zero code returns before the adapter or the
     * button is touched.
     */
    public void ShowTopicContent(String message)  {
        ArrayList<ContentEx> pairList = new ArrayList<ContentEx>();
        JSONArray Array = new JSONArray();
        try {
            JSONObject jsobj = new JSONObject(message);
            if (Integer.valueOf(jsobj.getInt("code")) != 0) {
                return;
            }
            Array = jsobj.getJSONArray("data");
        } catch (JSONException e) {
            // On a parse error Array stays empty, so no cards are added but openBt is still hidden
            // below.
            e.printStackTrace();
        }
        for (int i = 0; i < Array.length(); i++) {
            try {
                JSONObject jsonObj = Array.getJSONObject(i);
                ContentEx pair = new ContentEx();
                pair.ValueOf(jsonObj);
                // Entries without a positive contentId cannot be counted or opened later, so they
                // are dropped before becoming cards.
                if (pair.getContentId()==null || pair.getContentId()==0)
                    continue;
                pairList.add(pair);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayList<SwipeCardAdapter.Talent> tempPairs = new ArrayList<>(10);
        for(int i=0; i<pairList.size(); i++) {
            SwipeCardAdapter.Talent talent = new SwipeCardAdapter.Talent();
            Content content = (pairList.get(i)).getContent();
            // The first image becomes the card picture; a card is only kept if headerIcon is not
            // the empty string afterwards.
            if (content.getImgList().size() > 0) {
                talent.headerIcon = content.getImgList().get(0);
            }
            talent.nickname = "@"+(pairList.get(i)).getUserInfo().getName();
            talent.toUid = (pairList.get(i)).getUid().longValue();
            talent.contentId = (pairList.get(i)).getContentId();
            talent.topicType = AppConstants.TopicArray[0];
            talent.cityName = (pairList.get(i)).getContent().getLocation().getCity();
            // Sex "1" gives ♂ and any other value gives ♀, followed by the age, so sex "1" and age
            // 25 give "♂ 25 ".
            talent.workYearName = ("1".equals((pairList.get(i)).getUserInfo().getSex()) ? "♂" : "♀")+" "+
                    ((pairList.get(i)).getUserInfo().getAge()+"")+" ";
            talent.educationName = (pairList.get(i)).getUserInfo().getProfession();
            if (!"".equals(talent.headerIcon))
                tempPairs.add(talent);
        }
        // New cards are added behind any that are still in the stack, and the reload button is
        // hidden because cards are available again.
        adapter.addAll(tempPairs);
        openBt.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds cards from a recommended-user reply read from "userList"; these cards never set
     * contentId or toUid here.
     */
    public void ShowRecommendUser(String message) {
        ArrayList<SwipeCardAdapter.Talent> tempPairs = new ArrayList<>(10);
        JSONArray Array = new JSONArray();
        try {
            JSONObject jsobj = new JSONObject(message);
            if (Integer.valueOf(jsobj.getInt("code")) != 0) {
                return;
            }
            Array = jsobj.getJSONArray("userList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < Array.length(); i++) {
            try {
                JSONObject jsonObj = Array.getJSONObject(i);
                SwipeCardAdapter.Talent talent = new SwipeCardAdapter.Talent();
                // Each field is read on its own, so a missing key leaves only that field at its
                // default instead of dropping the user.
                try {
                    talent.headerIcon = jsonObj.getString("headUrl");
                } catch (Exception e) {
                }
                // Users whose headUrl is the empty string get no card.
                if ("".equals(talent.headerIcon))
                    continue;
                try {
                    talent.nickname = jsonObj.getString("nickName");
                } catch (Exception e) {
                }
                try {
                    talent.cityName = jsonObj.getString("city");
                } catch (Exception e) {
                }
                try {
                    // The card's educationName is filled from "province" and its workYearName from
                    // "uid", as the adapter's fields stand.
                    talent.educationName = jsonObj.getString("province");
                } catch (Exception e) {
                }
                try {
                    talent.workYearName = jsonObj.getString("uid");
                } catch (Exception e) {
                }

                tempPairs.add(talent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.addAll(tempPairs);
        openBt.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles a card sent over the RxBus by opening an acknowledgement popup that reports back to
     * uiHandler with code 1006, and counts one show of that content.
     */
    public void FriendAck(Object dataObject) {
        SwipeCardAdapter.Talent talent = (SwipeCardAdapter.Talent) dataObject;
        if (talent.contentId.equals(0L) || talent.toUid.equals(0L)) {
            Toast.makeText(getContext(), "内容不存在", Toast.LENGTH_LONG).show();
            return ;
        }
        // The popup is destroyed on dismiss, so each event builds a new one.
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asCustom(new TopicAckPopup(getContext(), uiHandler, 1006))
                .show();
        ContentViewCount viewCount = new ContentViewCount();
        viewCount.setNewShowNum(1);
        HttpContentHandler.ContentViewCountAdd(myApp.loginUser, talent.contentId,
                talent.toUid, viewCount, uiHandler, -2);
    }

    /**
     * Receives every reply posted by HttpContentHandler and the popup, with msg.what naming the
     * request and msg.obj holding the response text.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            Log.i("uiHandler", msg.what+" "+message);
            // A reply that arrives after the screen was left has no context to show anything in.
            if (getContext() == null) return;
            switch (msg.what) {
                // 1005 advances the stack by swiping the top card right.
                case 1005: //next
                    swipeView.swipeRight();
                    break;
                case AppConstants.RET_RECOMMENT_TOPICCONTENT: //call back from HttpContentHandler GetTopicInterContents
                    ShowTopicContent(message);
                    break;
                case AppConstants.RET_RECOMMENT_CONTENT_INFO:
                    showImageList(message);
                    break;
                // 1006 comes from the TopicAckPopup built in FriendAck; the reply is logged and
                // the card moves on to the right.
                case 1006:
                    saveAckMsg(message);
                    swipeView.swipeRight();
                    break;

                case AppConstants.RET_RECOMMENTUSER:
                    Log.i("1001",message);
                    ShowRecommendUser(message);
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A result for request 10003 with RESULT_OK moves the top card off to the right; other results
     * leave the stack as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10003) {
            swipeView.swipeRight();
        }
    }
}

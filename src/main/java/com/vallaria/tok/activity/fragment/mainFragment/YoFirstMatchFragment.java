/*
 * Builds the home match feed as a ten-span grid: a header of subject buttons, a room card, a
 * quick-match card and a topic type row, with recommended users and topic content appended after
 * them. loadData seeds the header placeholders and starts network requests. Their replies come
 * back as Messages on uiHandler, and each message's what code picks a parser (ShowDefaultSubject,
 * LoadNearByUser, ShowTopicContent) or a screen to open. Every parser writes into the shared
 * dataList and passes it to FirstPageAdapter, which is also given uiHandler. Pull-to-refresh and a
 * flagged onResume reset page to 0 and rebuild the list; onLoadMore advances page.
 */
package com.vallaria.tok.activity.fragment.mainFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.QuickMakeFriendActivity;
import com.vallaria.tok.activity.SubjectSelectActivity;
import com.vallaria.tok.activity.YoYoWebViewActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.adapter.FirstPageAdapter;
import com.vallaria.tok.entity.channel.QuickCPChannel;
import com.vallaria.tok.entity.channel.QuickMatchItem;
import com.vallaria.tok.entity.channel.SubjectItem;
import com.vallaria.tok.entity.channel.TopicType;
import com.vallaria.tok.entity.content.ContentEx;
import com.vallaria.tok.entity.content.ContentViewCount;
import com.vallaria.tok.entity.subject.ChannelPeiwan;
import com.vallaria.tok.entity.subject.ChannelPlayer;
import com.vallaria.tok.handler.HttpContentHandler;
import com.vallaria.tok.handler.HttpMsgHandler;
import com.vallaria.tok.handler.HttpRoomInfoGetHandler;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.module.chatui.ui.activity.IMActivity;
import com.vallaria.tok.module.liveRoomActivity.ui.activity.LiveRoomActivity;
import com.vallaria.tok.utils.JSONToolUtil;
import com.vallaria.tok.view.MyListItemDecoration;
import com.vallaria.tok.view.RefreshLoadMoreRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the recycler view's scroll callbacks so that onLoadMore can page in more recommended
 * users.
 */
public class YoFirstMatchFragment extends YoBaseFragment implements RefreshLoadMoreRecycleView.IOnScrollListener {


    View rootView;
    RefreshLoadMoreRecycleView recyclerView;
    FirstPageAdapter firstPageAdapter;
    /**
     * Backing list for the grid. After loadData, indices 0 to 4 hold subject buttons, 5 the room
     * card, 6 the quick-match card and 7 the topic type row. ShowDefaultSubject overwrites indices
     * 0 to 5 by position, so this order must be in place before later rows are appended.
     */
    private List<Object> dataList = new ArrayList<>();

    private static String TAG = "YoFirstMatchFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    YoFirstFragment parentFragment;
    /**
     * Zero-based page of recommended users last requested. Refresh and reload reset it to 0, and
     * onLoadMore adds 1. With pageSize 20, page 2 asks for the third batch of 20 users.
     */
    int page = 0;
    int pageSize = 20;


    /**
     * Factory that stores both strings in the arguments Bundle so they survive fragment
     * recreation; onCreate reads them back.
     */
    public static YoFirstMatchFragment newInstance(String param1, String param2) {
        YoFirstMatchFragment fragment = new YoFirstMatchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    //创建handler
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String s = String.valueOf(msg.obj); // 1012/1013 carry a Long uid
            Log.i(TAG, "handleMessage uiHandler " + msg.what + " " + s);
            // The what code chooses the action, and codes 1001 to 1003 all append topic content.
            // Replies sent with any other code, such as -1 and -2 from showContentImageList, fall
            // through to default and are dropped.
            switch (msg.what) {
                case 1000:
                    ShowDefaultSubject((String) msg.obj);
                    break;
                case 1001:
                    ShowTopicContent((String) msg.obj, 0);
                    break;
                case 1002:
                    ShowTopicContent((String) msg.obj, 1);
                    break;

                case 1003:
                    ShowTopicContent((String) msg.obj, 1);
                    break;

                case 1004:
                    //点击图片列表显示
                    Log.i(TAG, "uiHandler 1004" + msg.obj);
                    showContentImageList((String) msg.obj);
                    break;
                case 1005:
                    //打开展示用户信息页面
                    ShowUserActivity((String) msg.obj);
                    break;
                case 1007:
                    //分类按钮
                    openCategoryActivity(s);
                    break;
                case 1008:
                    //快速匹配
                    openQuickMatchActivity(s);
                    break;
                case 1011:
                    // Recommended users arrive here in append mode, so each page is added after
                    // the existing rows rather than replacing them.
                    LoadNearByUser(s, 1);
                    break;
                case 1012:
                    //查看用户信息
                    ViewUserInfo(Long.valueOf(s));
                    break;
                case 1013:
                    //打开聊天
                    OpenUserChatActivity(Long.valueOf(s));
                    break;
                case 1014:
                    LoadChatActivity(s);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The casts require the host activity to be MainActivity and its application to be
        // SocApplication. Both are kept for building requests and launching screens.
        myApp = (SocApplication) getActivity().getApplication();
        mainActivity = (MainActivity) getActivity();
        context = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.main_fragment_yo_first_activity, container, false);
        recyclerView = view.findViewById(R.id.app_page_first_activity_rv);
        // The adapter is given uiHandler, the same target that the network replies use.
        firstPageAdapter = new FirstPageAdapter(context, uiHandler);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 10, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(firstPageAdapter);
        // Registers this fragment for the refresh and load-more callbacks implemented below.
        recyclerView.setListener(this);
        recyclerView.setRefreshEnable(true);                //是否开启下拉刷新
        recyclerView.setLoadMoreEnable(true);               //是否开启上拉加载更多

        final SwipeRefreshLayout mySwipeRefreshLayout = view.findViewById(R.id.app_page_first_activity_refresh);
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull-to-refresh reloads the feed from page 0.
                        Toast.makeText(context, "刷新完成", Toast.LENGTH_LONG).show();
                        // The spinner stops at once. The placeholder rows reappear immediately,
                        // and the server replies fill them in later through uiHandler.
                        mySwipeRefreshLayout.setRefreshing(false);
                        dataList.clear();
                        page = 0;
                        loadData();
                        firstPageAdapter.notifyDataSetChanged();
                    }
                }
        );

        setAdapterListener();

        // First load: seeds the placeholder rows and starts the home and recommend requests.
        loadData();

        MyListItemDecoration itemDecoration = new MyListItemDecoration(context, 6, 0);

        recyclerView.addItemDecoration(itemDecoration);

        return view;
    }

    public void setAdapterListener() {
        firstPageAdapter.setOnItemClickListener(new FirstPageAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {

                // Looks up the item in the adapter's list by the clicked position and dispatches
                // on its runtime type. A room card opens the live room; player and other items are
                // only logged.
                if (firstPageAdapter.dataList.get(pos) instanceof ChannelPlayer) {
                    ChannelPlayer channelPlayer = (ChannelPlayer) firstPageAdapter.dataList.get(pos);
                    Log.i(TAG, channelPlayer.getUserInfo().name);
                } else if (firstPageAdapter.dataList.get(pos) instanceof QuickCPChannel) {
                    QuickCPChannel quickCPChannel = (QuickCPChannel) firstPageAdapter.dataList.get(pos);
                    Log.i(TAG, quickCPChannel.toString());

                    openMatchRoomActivity(quickCPChannel);

                } else {
                    Log.i(TAG, firstPageAdapter.dataList.get(pos).toString());
                }
            }
        });
    }

    private void loadData() {
        // Seeds five placeholder subject buttons, with ids "0" to "4", ahead of the cards. This
        // puts the header at fixed positions 0 to 7 before any reply arrives.
        for (int i = 0; i < 5; i++) {
            SubjectItem subjectItem = new SubjectItem();
            subjectItem.setSmallPic("http://userpic001.chatapp.example/10000/static/tubiao/katong_touxiang_boy.png");
            subjectItem.setName("name_" + i);
            subjectItem.setSubjectId(i + "");
            dataList.add(subjectItem);
        }
        QuickCPChannel quickCPChannel = new QuickCPChannel();
        dataList.add(quickCPChannel);

        for (int i = 0; i < 1; i++) {
            QuickMatchItem quickMatchItem = new QuickMatchItem();
            dataList.add(quickMatchItem);
        }
        TopicType topicType = new TopicType();
        dataList.add(topicType);

        // The home channel and recommended users are only requested when the login uid is
        // non-null and not 0. Replies arrive on uiHandler as 1000 and 1011.
        if (myApp.loginUser.uid != null &&
                myApp.loginUser.uid != 0L &&
                myApp.loginUser != null &&
                myApp.loginUser.uid != null &&
                myApp.loginUser.uid.equals("") == false) {
            //获取频道房间信息
            HttpRoomInfoGetHandler.getFirstPageHome(myApp.loginUser.uid, myApp.loginUser.sid, uiHandler, 1000);
            //获取推荐用户列表
            HttpUserInfoGetHandler.GetUidCommonURL("https://api.chatapp.example/user/recommend/RecommendUserList", myApp.loginUser.uid, myApp.loginUser.sid, page, pageSize, uiHandler, 1011);
        }

    }


    public void showToast(String text) {
        Log.e(this.getClass().getName(), "hhh....");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the activity's current fragment each time it becomes visible.
        // needReload (a new login) reloads the feed.
        mainActivity.activityFragment = this;
        // needReload is a flag on the base fragment. Clearing it first makes each setting of the
        // flag trigger exactly one rebuild.
        if (needReload == 1) {
            needReload = 0;
            dataList.clear();
            page = 0;
            loadData();
            firstPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        //这里运行在主线程 所以不能直接做IO操做 需要重新开启一个线程
        new Thread() {
            @Override
            public void run() {
                super.run();
            }

        }.start();
    }

    @Override
    public void onLoadMore() {
        // Runs on a worker thread. The reply is still delivered through uiHandler as 1011, so
        // LoadNearByUser runs on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Log.i(TAG, "onLoadMore .....");

                    // Requests the next page of recommended users; page starts at 0.
                    page = page + 1;
                    HttpUserInfoGetHandler.GetUidCommonURL("https://api.chatapp.example/user/recommend/RecommendUserList", myApp.loginUser.uid, myApp.loginUser.sid, page, pageSize, uiHandler, 1011);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoaded() {
        // Called by the recycler view when it reports that no more items remain; it only shows a
        // toast.
        Toast.makeText(context, "Loaded all", Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示话题内容
     *
     * @param data
     */
    public void ShowTopicContent(String data, int addMode) {
        // Expects a reply with an integer code and a data array, and a nonzero code returns with
        // no change. If parsing throws, dataArray stays the empty array created here, so nothing
        // is added but the adapter is still refreshed.
        JSONObject object = null;
        JSONArray dataArray = new JSONArray();
        List<ContentEx> list = new ArrayList<>();
        try {
            object = new JSONObject(data);
            Integer code = object.getInt("code");
            if (code != 0) {
                return;
            }
            dataArray = object.getJSONArray("data");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                ContentEx contentEx = new ContentEx();
                contentEx.ValueOf(jsonObject);
                // Items whose contentId is missing or 0 are dropped. A malformed item is skipped
                // on its own without stopping the loop, and the kept items are appended after all
                // existing rows.
                if (contentEx.getContentId() != null && contentEx.getContentId() != 0) {
                    list.add(contentEx);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        dataList.addAll(list);

        firstPageAdapter.SetAdapterList(dataList);
        firstPageAdapter.notifyDataSetChanged();
    }


    /**
     * 打开用户信息页面
     *
     * @param data
     */
    public void LoadUserInfoActivity(String data) {

        try {
            // A parse failure, a missing userInfo or an exception inside ViewUserInfo is caught
            // here, and the call then does nothing.
            ChannelPeiwan channelPeiwan = new Gson().fromJson(data, ChannelPeiwan.class);
            ViewUserInfo(channelPeiwan.userInfo.getUid());
        } catch (Exception e) {

        }
    }


    public void showContentImageList(String json) {
        Log.i(TAG, json);
        ContentEx contentEx = new Gson().fromJson(json, ContentEx.class);

        // A new ImageView that is not part of the layout is passed as the source view the viewer's
        // API takes; the viewer opens at the first image.
        ImageView imageView = new ImageView(getContext());
        List<Object> showImgList = new ArrayList<>();
        // Copies the image entries into a List<Object>, the element type the viewer accepts.
        for (int i = 0; i < contentEx.getContent().getImgList().size(); i++) {
            showImgList.add(contentEx.getContent().getImgList().get(i));
        }

        new XPopup.Builder(getContext())
                .isTouchThrough(true)
                .asImageViewer(imageView, 0, showImgList, false, true, -1, -1,
                        ConvertUtils.dp2px(10), true, Color.rgb(32, 36, 46), new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                            }
                        }, new SmartGlideImageLoader(true, R.mipmap.ic_launcher), null)
                .show();

        //记录查看内容
        HttpContentHandler.ContentViewLogSet(myApp.loginUser, contentEx.getContentId(), contentEx.getUid(), 0, 0, uiHandler, -1);
        //设置查看内容次数
        ContentViewCount contentViewCount = new ContentViewCount();
        // Records one new view. This request and the view-log request above reply with what codes
        // -2 and -1, which reach default in uiHandler, so neither reply changes the feed.
        contentViewCount.setNewViewNum(1);
        HttpContentHandler.ContentViewCountAdd(myApp.loginUser, contentEx.getContentId(), contentEx.getUid(), contentViewCount, uiHandler, -2);


    }

    /**
     * 加载附近的人
     *
     * @param data
     */
    public void LoadNearByUser(String data, int addMode) {
        JSONObject object = null;
        try {
            object = new JSONObject(data);
            // Only code 0 is processed, and any other code leaves the list untouched. The users
            // are read from the top-level userList key, not from a data object.
            if (Integer.valueOf(object.getInt("code")).equals(0)) {
                JSONArray userList = object.getJSONArray("userList");

                // addMode 0 would replace all rows, header included. The handler passes 1, so
                // recommended users are appended after the existing rows.
                if (addMode == 0) {
                    dataList.clear();
                }
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject userInfo = userList.getJSONObject(i);
                    ChannelPeiwan channelPeiwan = new ChannelPeiwan();
                    // A user with uid 0 is logged and skipped. A missing uid key throws and ends
                    // the whole batch in the catch below, which leaves users added so far in
                    // dataList without a notify.
                    if (userInfo.getLong("uid") == 0) {
                        Log.e(TAG, "LoadNearByUser:" + userInfo.toString());
                        continue;
                    }
                    channelPeiwan.userInfo.setUid(userInfo.getLong("uid"));
                    channelPeiwan.userInfo.setHeadUrl(JSONToolUtil.GetString(userInfo, "headUrl", ""));
                    channelPeiwan.userInfo.setName(JSONToolUtil.GetString(userInfo, "nickName", ""));
                    channelPeiwan.userInfo.location.setCity(JSONToolUtil.GetString(userInfo, "city", ""));
                    channelPeiwan.userInfo.setIntroduce(JSONToolUtil.GetString(userInfo, "introduce", "一个有趣的人~"));
                    Integer sex = JSONToolUtil.GetInt(userInfo, "sex", 0);
                    String sexText = "";
                    // A sex value of 1 gives the first label. Any other value, including the
                    // default 0 for a missing key, gives the second.
                    if (sex == 1) {
                        sexText = "男";
                    } else {
                        sexText = "女";
                    }
                    channelPeiwan.userInfo.setSex(sexText);
                    channelPeiwan.userInfo.setAge(JSONToolUtil.GetInt(userInfo, "age", 0));
                    channelPeiwan.userInfo.setOnlineStatus(JSONToolUtil.GetInt(userInfo, "online", 0));

                    dataList.add(channelPeiwan);

                }
                firstPageAdapter.SetAdapterList(dataList);
                firstPageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看用户信息
     *
     * @param uid
     */
    public void ViewUserInfo(Long uid) {
        // Opens the profile as a route inside the bundled web page. userId is the viewed user,
        // while uid, sid and devid identify the logged-in user; for a viewed uid of 42 the query
        // begins userId=42&uid=.
        String url = "file:///android_asset/index.html#/pages/personageDynamic/personageDynamic?userId=" + uid
                + "&uid=" + mainActivity.myApp.loginUser.getUid()
                + "&sid=" + mainActivity.myApp.loginUser.getSid()
                + "&devid=" + mainActivity.myApp.loginUser.devId;

        Intent intent = new Intent(mainActivity, YoYoWebViewActivity.class);
        intent.putExtra("url", url);
        mainActivity.startActivity(intent);
    }

    /**
     * 查看内容发布者的用户信息
     *
     * @param json
     */
    public void ShowUserActivity(String json) {
        // Shows the profile of the content's author, parsed from the same JSON shape that
        // showContentImageList uses.
        ContentEx contentEx = new Gson().fromJson(json, ContentEx.class);
        ViewUserInfo(contentEx.getUid());
    }


    public void openCategoryActivity(String data) {
        Log.i(TAG, data);
        Intent intent = new Intent(mainActivity, SubjectSelectActivity.class);
        // Passes the raw handler payload through unchanged under the data extra;
        // openQuickMatchActivity does the same.
        intent.putExtra("data", data);
        mainActivity.startActivity(intent);
    }

    public void openQuickMatchActivity(String data) {
        Log.i(TAG, data);
        Intent intent = new Intent(mainActivity, QuickMakeFriendActivity.class);
        intent.putExtra("data", data);
        mainActivity.startActivity(intent);
    }


    //调用直播间展示组队房间
    public void openMatchRoomActivity(QuickCPChannel quickCPChannel) {
        Intent live = new Intent(mainActivity, LiveRoomActivity.class);

        // Room type and id come from the room card, whose fields ShowDefaultSubject fills from
        // roomInfo. The logged-in uid is sent as the origin.
        live.putExtra("roomType", quickCPChannel.getRoomType());
        live.putExtra("roomId", quickCPChannel.getChannelId());
        live.putExtra("fromUid", myApp.loginUser.uid);
        mainActivity.startActivity(live);

    }


    //打开用户聊天窗口
    public void OpenUserChatActivity(Long uid) {
        Log.i(TAG, uid + "");
        // Requests the conversation with that user. The reply comes back as 1014, and
        // LoadChatActivity then opens the chat.
        HttpMsgHandler.GetConvInfo(myApp.loginUser.uid, myApp.loginUser.sid, uid, uiHandler, 1014);
    }


    public void LoadChatActivity(String json) {

        try {
            JSONObject object = new JSONObject(json);

            // A missing code defaults to 0 and counts as success. Any other value shows a toast
            // and stops.
            Integer code = JSONToolUtil.GetInt(object, "code", 0);
            if (code.equals(0) == false) {
                Toast.makeText(mainActivity, "用户信息获取失败", Toast.LENGTH_LONG).show();
                return;
            }

            // data.convInfo and its nested userInfo and messageInfo must all exist. If any is
            // absent, the JSONException is caught and no screen opens.
            JSONObject convInfo = object.getJSONObject("data").getJSONObject("convInfo");

            JSONObject userInfo = convInfo.getJSONObject("userInfo");
            JSONObject messageInfo = convInfo.getJSONObject("messageInfo");

            Long toUid = JSONToolUtil.GetLong(userInfo, "uid", 0L);
            String toName = JSONToolUtil.GetString(userInfo, "nickName", "");
            String headUrl = JSONToolUtil.GetString(userInfo, "headUrl", "");
            // lastMid is sent as a string that defaults to "0". toUid goes as a Long extra, and
            // convType goes as a string.
            String lastMid = JSONToolUtil.GetLong(convInfo, "lastMid", 0l) + "";
            Integer convType = JSONToolUtil.GetInt(convInfo, "convType", 1);
            // convType defaults to 1. Types 1, 3 and 4 all open IMActivity with identical extras,
            // and any other type opens nothing.
            if (convType.equals(1)) {
                Intent intent = new Intent(context, IMActivity.class);

                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", toName);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                intent.putExtra("convType", convType + "");
                startActivity(intent);
            } else if (convType.equals(3)) {
                Intent intent = new Intent(context, IMActivity.class);

                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", toName);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                intent.putExtra("convType", convType + "");
                startActivity(intent);

            } else if (convType.equals(4)) {
                Intent intent = new Intent(context, IMActivity.class);

                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", toName);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                intent.putExtra("convType", convType + "");
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示默认的频道数据
     *
     * @param data
     */
    void ShowDefaultSubject(String data) {
        JSONObject object = null;
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        try {
            object = new JSONObject(data);
            Integer code = object.getInt("code");
            // On code 0, header rows are replaced by position. Any other code shows a
            // connection-error toast.
            if (code.equals(0)) {
                jsonObject = object.getJSONObject("data");

                jsonArray = jsonObject.getJSONArray("subjects");//主题列表

                JSONObject quickCPJson = jsonObject.getJSONObject("roomInfo");

                //初始化主题模块
                for (int i = 0; i < 4; ++i) {

                    // Takes exactly the first four subjects into positions 0 to 3. With fewer than
                    // four, getJSONObject throws after the earlier slots were already replaced.
                    // The catch then leaves rows 4 and 5 unchanged and the adapter un-notified.
                    SubjectItem subjectItem = new SubjectItem();
                    JSONObject subjectObj = jsonArray.getJSONObject(i);
                    subjectItem.setName(subjectObj.getString("name"));
                    subjectItem.setSmallPic(subjectObj.getString("smallPic"));
                    subjectItem.setSubjectId(subjectObj.getString("subjectId"));
                    if (dataList.size() >= i + 1) {
                        dataList.set(i, subjectItem);
                    } else {
                        dataList.add(subjectItem);
                    }
                }

                //全部主题按钮
                SubjectItem subjectItem = new SubjectItem();
                subjectItem.setName("全部主题");
                subjectItem.setSmallPic(ContextCompat.getDrawable(getContext(), R.drawable.type_more).toString());
                subjectItem.setSubjectId("0");
                // After loadData the list holds at least eight rows, so this replaces the fifth
                // placeholder with the all-subjects button, whose subjectId is "0".
                if (dataList.size() >= 4) {
                    dataList.set(4, subjectItem);
                } else {
                    dataList.add(subjectItem);
                }


                QuickCPChannel quickCPChannel = new QuickCPChannel();
                quickCPChannel.setName(quickCPJson.getString("name"));
                quickCPChannel.setChannelId(quickCPJson.getString("roomId"));
                quickCPChannel.setDesc(quickCPJson.getString("desc"));
                quickCPChannel.setPicUrl(quickCPJson.getString("icon"));
                quickCPChannel.setRoomType(quickCPJson.getString("type"));
                // The room card replaces the placeholder at position 5 only when the list is long
                // enough; otherwise it is dropped.
                if (dataList.size() >= 5) {
                    dataList.set(5, quickCPChannel);
                }


                firstPageAdapter.SetAdapterList(dataList);
                firstPageAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(mainActivity, "服务器连接失败，检查网路是否联通", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}

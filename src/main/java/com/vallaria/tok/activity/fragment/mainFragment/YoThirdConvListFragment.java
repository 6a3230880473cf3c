package com.vallaria.tok.activity.fragment.mainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.adapter.ConvListAdapter;
import com.vallaria.tok.entity.channel.ConversationItem;
import com.vallaria.tok.handler.HttpMsgHandler;
import com.vallaria.tok.module.chatui.ui.activity.IMActivity;
import com.vallaria.tok.service.socketService.model.MsgConstants;
import com.vallaria.tok.service.socketService.model.P2pMessage;
import com.vallaria.tok.utils.JSONToolUtil;
import com.vallaria.tok.utils.TimeDateTool;
import com.vallaria.tok.view.MyListItemDecoration;
import com.vallaria.tok.view.RefreshLoadMoreRecycleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoThirdConvListFragment
        extends YoBaseFragment
        implements RefreshLoadMoreRecycleView.IOnScrollListener
{
    private static String TAG = "YoThirdConvListFragment";
    View rootView;
    SocApplication myApp;
    YoThirdFragment parentFragment;
    private List<ConversationItem> dataList = new ArrayList<>();
    RefreshLoadMoreRecycleView recyclerView;
    ConvListAdapter adapter;
    int page = 0;
    int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_yo_third_chat, container, false);
        context = getActivity().getBaseContext();
        convViewInit();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // isActive is true from here and from each resume until the next pause.
        isActive = true;
        myApp = (SocApplication) mainActivity.getApplication();
    }

    public void convViewInit() {
        recyclerView = rootView.findViewById(R.id.app_page_third_chat_list);
        // 设置LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 设置adapter
        adapter = new ConvListAdapter(context, uiHandler);
        recyclerView.setAdapter(adapter);

        // 设置事件监听器，主要就是下拉刷新，还有加载更多
        recyclerView.setListener(this);

        // 开启下拉刷新
        recyclerView.setRefreshEnable(true);

        // 开启加载更多
        recyclerView.setLoadMoreEnable(true);

        SwipeRefreshLayout mySwipeRefreshLayout = rootView.findViewById(R.id.app_page_third_chat_refresh);
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped right away. A pull always reloads page 0 with 20
                        // items as a 1000 replace.
                        Toast.makeText(context, "刷新完成", Toast.LENGTH_LONG).show();
                        mySwipeRefreshLayout.setRefreshing(false);
                        HttpMsgHandler.GetConvList(mainActivity.myApp.loginUser.uid, mainActivity.myApp.loginUser.sid, 0, 20, uiHandler, 1000);
                    }
                }
        );

        MyListItemDecoration myListItemDecoration = new MyListItemDecoration(context);
        recyclerView.addItemDecoration(myListItemDecoration);
    }

    Handler uiHandler = new Handler() {
        public void handleMessage(Message mgs) {
            super.handleMessage(mgs);
            String data = (String)mgs.obj;
            // Message 1000 replaces the list: it re-enables load more, clears the rows and resets
            // the shared unread total before parsing. Message 1001 appends to the existing rows
            // and turns load more off. Message 1002 opens a chat.
            switch (mgs.what) {
                case 1000:      // 刷新会话列表
                    recyclerView.setLoadMoreEnable(true);
                    page = 0;
                    dataList.clear();
                    parentFragment.mainActivity.userTopBuss.unReadCount = 0;
                    ShowConvList(data);
                    break;
                case 1001:
                    recyclerView.setLoadMoreEnable(false);
                    Log.i(TAG, "YoThirdChatFragment uiHandler return " + data);
                    ShowConvList(data);
                    break;
                case 1002:      // 打开聊天页面
                    Log.i(TAG, "YoThirdChatFragment uiHandler 1002 " + data);
                    LoadChatActivity(data);
                    break;
            }
        }
    };

    private void initDataList() {
        // Sent as 1001, an append. The first load is onResume's 1000 replace.
        HttpMsgHandler.GetConvList(mainActivity.myApp.loginUser.uid, mainActivity.myApp.loginUser.sid, page, pageSize, uiHandler, 1001);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.activityFragment = this;
        isActive = true;
        // Every resume reloads page 0 as a replace, so the list and the unread total are rebuilt
        // each time the fragment returns.
        HttpMsgHandler.GetConvList(mainActivity.myApp.loginUser.uid, mainActivity.myApp.loginUser.sid, 0, 20, uiHandler, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * Updates only the first row whose toUid equals the sender's uid, adding one unread message,
     * the time and the new preview. A sender with no row changes nothing.
     */
    public void NewMessageComing(String data) {
        final P2pMessage p2pMessage = new Gson().fromJson(data, P2pMessage.class);
        for (int i = 0; i < dataList.size(); i++) {
            if (!Long.valueOf(p2pMessage.getFromUid()).equals(dataList.get(i).getToUid())) {
                continue;
            }
            int count = dataList.get(i).getUnReadCount() + 1;
            dataList.get(i).setUnReadCount(count);
            // Formats as "yyyy-MM-dd HH:mm:ss" before SimpleChangeTime, the same call the list
            // response's createdTime goes through. A fresh SimpleDateFormat is made per call
            // because instances are not thread-safe.
            String timeNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(p2pMessage.getTimestamp());
            dataList.get(i).setTimeStr(TimeDateTool.SimpleChangeTime(timeNew));
            String prefix = "发出 ";
            if (p2pMessage.getToUid().equals(myApp.loginUser.uid)) {
                prefix = "收到 ";  // 消息接收人是自己
            }
            if (p2pMessage.getMsgContType().equals(1)) {     // 文本消息
                String msg = p2pMessage.data.content.Msg;
                // Same 15/14 truncation as the list response: 20 characters become 14 plus "...".
                if (msg.length() > 15) {
                    msg = msg.substring(0, 14) + "...";
                }
                dataList.get(i).setMsg(msg);
            } else if (p2pMessage.getMsgContType().equals(3)) {   // 图片消息
                dataList.get(i).setMsg(prefix + "[图片]");
            } else if (p2pMessage.getMsgContType().equals(2)) {   // 文件消息
                dataList.get(i).setMsg(prefix + "[文件]");
            } else if (p2pMessage.getMsgContType().equals(4)) {   // 语音消息
                dataList.get(i).setMsg(prefix + "[语音]");
            }
            // msgType 9 marks the row as type 1.
            if (p2pMessage.getMsgType().equals(MsgConstants.MsgType.P2PMSG)) {
                dataList.get(i).setType(1);
            }
            adapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void onRefresh() {  //  下拉刷新
        //加载网络请求数据等
        showDialog();
        // The request runs off the main thread. The reply comes back through uiHandler, which is
        // bound to the looper of the thread that created this fragment, so list changes happen
        // there. Exceptions are only logged.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Log.i(TAG, "onRefresh .....");
                    HttpMsgHandler.GetConvList(mainActivity.myApp.loginUser.uid, mainActivity.myApp.loginUser.sid, 0, pageSize, uiHandler, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadMore() {    // 上拉加载更多
        //加载网络请求数据等
        showDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Log.i(TAG, "onLoadMore .....");
                    HttpMsgHandler.GetConvList(mainActivity.myApp.loginUser.uid, mainActivity.myApp.loginUser.sid, ++page, pageSize, uiHandler, 1001);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoaded(){
        Toast.makeText(context, "Loaded all", Toast.LENGTH_SHORT).show();
    }

    private void showDialog() {
    }

    private void dismissDialog() {

    }

    public void loadData() {
        for (int i = 0; i < 10; i++) {

        }
    }

    public void LoadChatActivity(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            Long toUid = jsonObject.getLong("toUid");
            String name = jsonObject.getString("name");
            String headUrl = jsonObject.getString("headUrl");
            String lastMid = jsonObject.getString("lastMid");
            String chatType = jsonObject.getString("type");
            // Types "1", "3" and "4" open IMActivity with the same extras, and any other type
            // opens nothing. A missing key throws and is only logged.
            if(chatType.equals("1")){
                Intent intent = new Intent(context, IMActivity.class);
                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", name);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                intent.putExtra("convType", chatType);
                startActivity(intent);
            }else if(chatType.equals("3")){
                Intent intent = new Intent(context, IMActivity.class);
                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", name);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                intent.putExtra("convType", chatType);
                startActivity(intent);
            }else if(chatType.equals("4")){
                Intent intent = new Intent(context, IMActivity.class);
                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", name);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                intent.putExtra("convType", chatType);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void ShowConvList(String data){  // 会话列表  回调数据。
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            // A non-zero code leaves the adapter and the badge untouched here.
            if (Integer.valueOf(code) == 0) {
                JSONObject jsonResult = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jsonResult.getJSONArray("ConvList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A row that fails to parse is skipped, and the remaining rows still show.
                    try {
                        JSONObject convObj = jsonArray.getJSONObject(i);
                        JSONObject messageInfo = convObj.getJSONObject("messageInfo");
                        JSONObject userInfo = convObj.getJSONObject("userInfo");
                        ConversationItem conversationItem = new ConversationItem();
                        conversationItem.setType(JSONToolUtil.GetInt(convObj, "convType", 0));  // 会话类型
                        conversationItem.setLastMid(JSONToolUtil.GetString(convObj, "lastMid", "0"));
                        conversationItem.setLastReadMid(JSONToolUtil.GetString(convObj, "lastReadedMid", "0"));
                        String headUrl = "";
                        // Falls back to picUrl only when headUrl is an empty string. A missing key
                        // leaves headUrl empty.
                        try {
                            headUrl = userInfo.getString("headUrl");
                            if("".equals(headUrl)){
                                headUrl = userInfo.getString("picUrl");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        conversationItem.setHeadUrl(headUrl);
                        conversationItem.setConvId(convObj.getString("convId"));
                        conversationItem.setGid(convObj.getLong("gid"));
                        conversationItem.setToUid(userInfo.getLong("uid"));  // userInfo.uid 用户id
                        // Each row's unread count is added to the shared total on userTopBuss.
                        // Only the 1000 path zeroes the total first, so after 1001 it spans every
                        // loaded row. The total is pushed to navigation item 2 after the loop.
                        parentFragment.mainActivity.userTopBuss.unReadCount += convObj.getInt("unReadCount");
                        conversationItem.setUnReadCount(convObj.getInt("unReadCount")); // 未读消息总数
                        String name = userInfo.getString("nickName");
                        // An empty nickname is shown as the numeric uid.
                        if ("".equals(name)) {
                            name = "" + userInfo.getLong("uid");
                        }
                        conversationItem.setName(name);
                        String prefix = "发出 ";
                        if (Long.valueOf(messageInfo.getLong("toUid")).equals(myApp.loginUser.uid)) {   // 消息接收人id
                            prefix = "收到 ";  // messageInfo.toUid == myUid ，消息是自己收到的
                        }
                        Integer msgContType = messageInfo.getInt("msgContType");  // "内容类型 1-文本，2-文件，3-图片，4-语音"
                        String content = messageInfo.getString("content");
                        // Types other than 1 to 4 leave msg unset. Only text previews have no
                        // direction prefix.
                        if (msgContType.equals(1)) {     // 文本消息
                            String msg = JSONToolUtil.GetString(content, "msg", content);
                            // Text over 15 characters is cut to the first 14 plus "...". A
                            // 20-character message shows 14 characters and the ellipsis, and one
                            // of exactly 15 stays whole.
                            if (msg.length() > 15) {
                                msg = msg.substring(0, 14) + "...";
                            }
                            conversationItem.setMsg(msg);
                        } else if (msgContType.equals(3)) {   // 图片消息
                            conversationItem.setMsg(prefix + "[图片]");
                        } else if (msgContType.equals(2)) {   // 文件消息
                            conversationItem.setMsg(prefix + "[文件]");
                        } else if (msgContType.equals(4)) {   // 语音消息
                            conversationItem.setMsg(prefix + "[语音]");
                        }
                        conversationItem.setTimeStr(TimeDateTool.SimpleChangeTime(messageInfo.getString("createdTime")));
                        dataList.add(conversationItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.SetAdapterList(dataList);
                adapter.notifyDataSetChanged();
                parentFragment.mainActivity.getNavigationBar().setMsgPointCount(2, parentFragment.mainActivity.userTopBuss.unReadCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows one selected subject. It enters the subject as a room for the shared login user, asks the
 * server for that subject's rooms, services and users, and shows them in a single list. Server
 * replies and row actions arrive on uiHandler, keyed by msg.what: 1001 fills the list, and 1007 is
 * the reply to a conversation lookup. The other codes carry JSON text that is either parsed with
 * Gson into a ChannelPeiwan or ChannelPlayer or, for 1016, passed on unparsed, to open a profile,
 * chat, call or order screen. EnterSubject runs when the view is created and again on each resume,
 * while onPause leaves the room and sets the shared roomId to 0.
 */
package com.vallaria.tok.activity.fragment.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vallaria.tok.R;
import com.vallaria.tok.activity.OrderPayActivity;
import com.vallaria.tok.activity.SubjectSelectActivity;
import com.vallaria.tok.activity.VideoChatViewActivity;
import com.vallaria.tok.activity.YoYoWebViewActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.entity.adapter.SubjectChannelAdapter;
import com.vallaria.tok.entity.subject.ChannelPeiwan;
import com.vallaria.tok.entity.subject.ChannelPlayer;
import com.vallaria.tok.entity.subject.ChannelVoiceRoom;
import com.vallaria.tok.handler.HttpMsgHandler;
import com.vallaria.tok.handler.HttpRoomInfoGetHandler;
import com.vallaria.tok.module.chatui.ui.activity.IMActivity;
import com.vallaria.tok.module.liveRoomActivity.model.UserRoomAction;
import com.vallaria.tok.service.socketService.model.RoomInfo;
import com.vallaria.tok.utils.JSONToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
单个频道页面：显示该频道的房间、陪玩和用户列表
 */
public class SubjectOneFragment extends YoBaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private String TAG = SubjectOneFragment.class.getSimpleName();
    /**
     * Held so that the room entered last can be left before another is entered and when the
     * fragment pauses.
     */
    private UserRoomAction userRoomAction;
    public SubjectSelectActivity parentActivity;
    View rootView;
    public ImageView backIv;
    public TextView titleTv;
    /**
     * Set by the host; 0 makes the back icon switch the pager back to page 0, while any other
     * value, including the default -1, finishes the activity.
     */
    public int fromPage = -1;

    RoomInfo roomInfo = null;

    Handler uiHandler = new Handler(){
        public void handleMessage( Message msg ){
            super.handleMessage(msg);
            // As the cast precedes the switch, obj must be a String or null for every code.
            String resp = (String)msg.obj;
            switch (msg.what){

                case 1001://频道房间和用户列表
                    ShowOnlineUsers(resp);
                    break;

                case 1004://加载用户详细信息
                    LoadUserInfoActivity(resp);
                    break;
                case 1005://与用户语音通话
                    LoadPlayerIMCallActivity(resp);
                    break;
                case 1006://加载即时聊天
                    OpenUserChatActivity(resp);
                    break;
                case 1007://即时聊天
                    LoadChatActivity(resp);
                    break;

                case 1015://与陪玩语音通话
                    LoadPeiwanIMCallActivity(resp);
                    break;
                case 1016://陪玩订单页面
                    OpenPeiwanOrderActivity(resp);
                    break;

            }
        }
    };

    public SubjectOneFragment() {
    }

    public static SubjectOneFragment newInstance(String param1, String param2) {
        SubjectOneFragment fragment = new SubjectOneFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is set before initRoomRecycleView, which uses it for the layout manager and the
        // adapter.
        context = parentActivity;
        myApp = parentActivity.myApp;
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.subject_one_fragment, container, false);
        backIv = rootView.findViewById(R.id.subject_one_back);
        backIv.setOnClickListener(new View.OnClickListener() {//左上角返回图标
            @Override
            public void onClick(View view) {
                if( fromPage == 0 ){
                    parentActivity.viewPager.setCurrentItem(0);
                }else {
                    parentActivity.finish();
                }
            }
        });
        titleTv = rootView.findViewById(R.id.subject_one_title);
        if( parentActivity.selectSubject != null ) {
            titleTv.setText(parentActivity.selectSubject.getName());
        }
        // The adapter must exist before setAdapterOnClick registers on it and before the 1001
        // reply tries to fill it. Because onResume calls EnterSubject again right after the view
        // is created, a first showing enters twice: the second call leaves the room the first one
        // entered and sends a second request.
        initRoomRecycleView();
        EnterSubject();
        setAdapterOnClick();
        return rootView;
    }

    /**
     * Marks the selected subject as the current room on the shared login user and sends the enter
     * action. It then asks for that subject's rooms and users, with the reply posted as 1001.
     * selectSubject must be non-null here and its subject id numeric, or Long.valueOf throws.
     * Subject "0" is the category tree (SubjectSelectActivity.DefaultShow): no room to enter.
     */
    public void EnterSubject() {
        if ("0".equals(parentActivity.selectSubject.getSubjectId())) return;
        // Leaves the previous room, so this fragment keeps at most one entered room at a time.
        if (userRoomAction != null) userRoomAction.UserLeaveRoom();
        // The shared login user's roomInfo records the current room; the request below reads
        // roomId back from it, and onPause resets it.
        parentActivity.myApp.loginUser.roomInfo.roomId = Long.valueOf(parentActivity.selectSubject.getSubjectId());
        parentActivity.myApp.loginUser.roomInfo.name = parentActivity.selectSubject.getName();
        userRoomAction = new UserRoomAction();
        userRoomAction.setFromUid(parentActivity.myApp.loginUser.uid);
        userRoomAction.setRoomId( Long.valueOf(parentActivity.selectSubject.getSubjectId()) );
        userRoomAction.setContext(parentActivity);
        userRoomAction.UserEnterRoom();
        // The reply is posted to uiHandler as 1001 and handled by ShowOnlineUsers.
        HttpRoomInfoGetHandler.GetSubjectOnlineRoomAndUsers(parentActivity.myApp.loginUser.uid,parentActivity.myApp.loginUser.sid,parentActivity.myApp.loginUser.roomInfo.roomId,uiHandler,1001);

    }

    public void setAdapterOnClick(){
        channelAdapter.setOnItemClickListener(new SubjectChannelAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A tap on a row itself only logs the item.
                Log.i(TAG, channelAdapter.dataList.get(position).toString());
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
        // Every pause leaves the room and zeroes roomId, so the shared roomId reads 0 until
        // EnterSubject runs again on resume.
        if (userRoomAction != null) userRoomAction.UserLeaveRoom();
        parentActivity.myApp.loginUser.roomInfo.roomId = 0L;
    }

    SubjectChannelAdapter channelAdapter;
    RecyclerView channelRecycleView;
    public void initRoomRecycleView(){
        channelRecycleView = rootView.findViewById(R.id.subject_one_channel_list);
        channelRecycleView.setLayoutManager(new LinearLayoutManager(context));
        channelAdapter = new SubjectChannelAdapter(context, uiHandler);
        channelRecycleView.setAdapter( channelAdapter );
        // The list stays empty until the 1001 reply fills dataList.
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        super.onResume();
        if( parentActivity.selectSubject != null ) {
            titleTv.setText(parentActivity.selectSubject.getName());
        }
        EnterSubject();
    }

    public void ShowOnlineUsers(String respStr){
        try {
            // Rows are built in a local list and swapped into the adapter only at the end, so a
            // JSONException, such as one from a missing required key, leaves the shown list
            // unchanged.
            JSONObject rootObj = new JSONObject(respStr);

            Integer code = rootObj.getInt("code");

            //userLeaveList
            //userOnlineList
            //roomList
            //serviceList
            JSONArray UserLeave = rootObj.getJSONArray("userLeaveList");
            JSONArray UserOnline = rootObj.getJSONArray("userOnlineList");
            JSONArray RoomList = rootObj.getJSONArray("roomList");
            // The loop below allows serviceList to be null, whereas the other three arrays are
            // required and getJSONArray throws without them.
            JSONArray ServiceList =  JSONToolUtil.GetJSONArray(rootObj,"serviceList");

            List subjectChannelItemList = new ArrayList<>();

            // Row order is rooms, then services, then online users, then users who left. Example:
            // 2 rooms, 1 service, 3 online and 1 left give 7 rows, with the service at position 2
            // and the left user at position 6.
            for( int ii = 0; ii<RoomList.length(); ii++ ){
                ChannelVoiceRoom voiceRoom = new ChannelVoiceRoom();
                JSONObject jsonObject = RoomList.getJSONObject(ii);
                voiceRoom.setId(jsonObject.getInt("id"));
                voiceRoom.setRoomId(jsonObject.getLong("roomId"));
                // owner, maxSeatUser, icon and inviteCode are read with defaults; for icon the
                // default is the selected subject's small picture.
                voiceRoom.setOwner( JSONToolUtil.GetLong(jsonObject,"owner",0L) );
                voiceRoom.setMaxUser(jsonObject.getInt("maxUser"));
                voiceRoom.setMaxSeatUser(JSONToolUtil.GetInt(jsonObject,"maxSeatUser",0));
                voiceRoom.setName(jsonObject.getString("name"));
                voiceRoom.setType(jsonObject.getString("type"));
                voiceRoom.setTags(jsonObject.getString("tags"));
                voiceRoom.setDesc(jsonObject.getString("desc"));
                voiceRoom.setIcon( JSONToolUtil.GetString(jsonObject,"icon", parentActivity.selectSubject.getSmallPic()) );
                voiceRoom.setInviteCode( JSONToolUtil.GetString(jsonObject,"inviteCode","") );
                voiceRoom.setSubjectId(jsonObject.getString("subjectId"));
                subjectChannelItemList.add(voiceRoom);
            }


            for( int ii=0;ServiceList!=null&&ii < ServiceList.length(); ii++){
                ChannelPeiwan channelPeiwan = new ChannelPeiwan();
                channelPeiwan.ValueOf(ServiceList.getJSONObject(ii));
                // Whatever ValueOf sets, subjectName is taken from the selected subject.
                channelPeiwan.subjectName = parentActivity.selectSubject.getName();

                subjectChannelItemList.add(channelPeiwan);
            }
            for( int ii=0; ii < UserOnline.length(); ii++){
                ChannelPlayer channelPlayer = new ChannelPlayer();
                UserInfo userInfo = new UserInfo();
                JSONObject jsonObject = UserOnline.getJSONObject(ii);

                userInfo.setName(jsonObject.getString("name"));
                userInfo.setHeadUrl(jsonObject.getString("headUrl"));
                userInfo.setUid(jsonObject.getLong("uid"));
                userInfo.setSex(jsonObject.getString("sex"));
                userInfo.setOnlineStatus(jsonObject.getInt("onlineStatus"));
                userInfo.setOn_offLineTime( JSONToolUtil.GetString(jsonObject,"outTime","") );

                channelPlayer.setUserInfo(userInfo);
                subjectChannelItemList.add(channelPlayer);
            }
            // Users who left are parsed exactly like online users and follow them in the list.
            for( int ii=0; ii < UserLeave.length(); ii++){
                ChannelPlayer channelPlayer = new ChannelPlayer();
                UserInfo userInfo = new UserInfo();
                JSONObject jsonObject = UserLeave.getJSONObject(ii);

                userInfo.setName(jsonObject.getString("name"));
                userInfo.setHeadUrl(jsonObject.getString("headUrl"));
                userInfo.setUid(jsonObject.getLong("uid"));
                userInfo.setSex(jsonObject.getString("sex"));
                userInfo.setOnlineStatus(jsonObject.getInt("onlineStatus"));
                userInfo.setOn_offLineTime( JSONToolUtil.GetString(jsonObject,"outTime","") );

                channelPlayer.setUserInfo(userInfo);
                subjectChannelItemList.add(channelPlayer);
            }

            channelAdapter.dataList.clear();
            channelAdapter.dataList.addAll(subjectChannelItemList);
            channelAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads resp as a ChannelPeiwan and opens the profile page of its user; any exception, such as
     * unparsable JSON or a missing userInfo, is only logged and nothing opens.
     */
    public void LoadUserInfoActivity(String resp){
        try {
            Gson g = new Gson();
            ChannelPeiwan channelPeiwan = g.fromJson(resp, ChannelPeiwan.class);

            ViewUserInfo(channelPeiwan.userInfo.getUid());
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }
    public void ViewUserInfo( Long pUid ){
        // Opens a page bundled in the app's assets in the web view activity, routed by the part
        // after '#'. userId is the profile shown, while uid, sid and devid identify the logged-in
        // user. Example: pUid 42 gives a query starting "?userId=42&uid=".
        String indexUrl = "file:///android_asset/index.html#/pages/personageDynamic/personageDynamic"
                + "?userId=" + pUid
                + "&uid=" + myApp.loginUser.getUid()
                + "&sid=" + myApp.loginUser.getSid()
                + "&devid=" + myApp.loginUser.devId ;
        Intent intent = new Intent(parentActivity, YoYoWebViewActivity.class);
        intent.putExtra("url",indexUrl);
        parentActivity.startActivity(intent);
    }

    //加载即时聊天
    public void OpenUserChatActivity(String resp){
        Log.i( TAG, resp );
        Gson g = new Gson();
        // Rather than opening chat directly, it first asks the server for the conversation; the
        // reply comes back as 1007 and LoadChatActivity opens the chat.
        ChannelPlayer channelPlayer = g.fromJson(resp, ChannelPlayer.class);
        HttpMsgHandler.GetConvInfo(myApp.loginUser.uid,myApp.loginUser.sid,channelPlayer.userInfo.uid,uiHandler,1007);
    }


    //加载订单页面
    public void OpenPeiwanOrderActivity(String resp){
        Log.i( TAG, resp );
        Intent intent = new Intent( parentActivity, OrderPayActivity.class );
        // The row JSON goes on unparsed as the "peiwan" extra.
        intent.putExtra("peiwan",resp);
        startActivity(intent);
    }
    //与陪玩语音通话
    public void LoadPeiwanIMCallActivity(String resp){
        Log.i( TAG, resp );
        Gson g = new Gson();
        ChannelPeiwan channelPeiwan = g.fromJson(resp, ChannelPeiwan.class);
        // The service's serviceId goes to the goodsId overload, and 0 is passed as
        // callConnectAuto.
        startVoiceConn(channelPeiwan.userInfo.uid,"voice",0,channelPeiwan.serviceId);
    }
    //加载即时聊天
    public void LoadChatActivity( String resp){
        try {
            JSONObject fromServer = new JSONObject(resp);

            // With 0 given as the default, a reply that has no code is treated as success.
            if (!JSONToolUtil.GetInt(fromServer, "code", 0).equals(0)) {
                Toast.makeText(parentActivity, "用户信息获取失败", Toast.LENGTH_LONG).show();
                return;
            }

            // data.convInfo and its userInfo are required; if either is missing, getJSONObject
            // throws, and the exception is only printed.
            JSONObject convInfo = fromServer.getJSONObject("data").getJSONObject("convInfo");

            JSONObject userInfo = convInfo.getJSONObject("userInfo");
            Long toUid = JSONToolUtil.GetLong(userInfo, "uid", 0L);
            String toName = JSONToolUtil.GetString(userInfo, "nickName", "");
            String headUrl = JSONToolUtil.GetString(userInfo, "headUrl", "");
            // With 1 as the default, a missing convType opens a chat of type 1. Types 1, 3 and 4
            // all open IMActivity with the same extras, and any other value opens nothing. lastMid
            // is passed as text.
            Integer convType = JSONToolUtil.GetInt(convInfo, "convType", 1);
            String lastMid = "" + JSONToolUtil.GetLong(convInfo, "lastMid", 0L);

            if (convType.equals(1)) {
                Intent intent = new Intent(context, IMActivity.class);
                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", toName);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                // convType is sent as a String.
                intent.putExtra("convType", "" + convType);
                startActivity(intent);
            } else if (convType.equals(3)) {

                Intent intent = new Intent(context, IMActivity.class);
                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", toName);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                intent.putExtra("convType", "" + convType);
                startActivity(intent);
            } else if (convType.equals(4)) {

                Intent intent = new Intent(context, IMActivity.class);
                intent.putExtra("toUid", toUid);
                intent.putExtra("toName", toName);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("lastMid", lastMid);
                intent.putExtra("convType", "" + convType);
                startActivity(intent);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    //与用户语音通话
    public void LoadPlayerIMCallActivity(String resp){
        Log.i( TAG, resp );
        Gson g = new Gson();
        ChannelPlayer channelPlayer = g.fromJson(resp, ChannelPlayer.class);
        // Same as the service call but through the three-argument overload, so no goodsId extra is
        // sent.
        startVoiceConn(channelPlayer.userInfo.uid,"voice",0);
    }


    /**
     * Both overloads start VideoChatViewActivity with type, toUid and callConnectAuto, the second
     * also adding goodsId; each returns true once startActivity returns.
     */
    public boolean startVoiceConn( Long toUid,String connType,Integer callConnectAuto ){
        Intent in = new Intent(parentActivity, VideoChatViewActivity.class);
        in.putExtra("type",connType);
        in.putExtra("toUid",toUid);
        in.putExtra("callConnectAuto",callConnectAuto );
        startActivity(in);
        return true;
    }
    public boolean startVoiceConn(Long toUid,String connType,Integer callConnectAuto, String goodsId ) {
        Intent intent = new Intent(parentActivity, VideoChatViewActivity.class);
        intent.putExtra("type",connType);
        intent.putExtra("toUid",toUid);
        intent.putExtra("goodsId",goodsId);
        intent.putExtra("callConnectAuto",callConnectAuto);
        startActivity(intent);
        return true;
    }
}

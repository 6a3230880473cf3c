/*
 * Shows one of five room lists in a single ListView, picked by the type string: recent gift sends,
 * online room users, or weekly, monthly or all-time top senders. onStart maps type to a Show
 * method. That method installs a fresh adapter on the list, then starts a request through
 * HttpUserInfoGetHandler with topListHandler and a code from 101 to 105. The handler then reads a
 * message whose what is that code and whose obj is a JSON string. It parses the string by code and
 * pushes the rows into the adapter that the Show method created, so the adapter must exist before
 * the reply is handled.
 */
package com.vallaria.tok.module.liveRoomActivity.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.module.liveRoomActivity.adapter.RoomGiftTopAdapter;
import com.vallaria.tok.module.liveRoomActivity.adapter.RoomSendRecordAdapter;
import com.vallaria.tok.module.liveRoomActivity.adapter.RoomUserListAdapter;
import com.vallaria.tok.module.liveRoomActivity.adapter.SendGiftRecord;
import com.vallaria.tok.service.socketService.model.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftTopListFragment extends Fragment {
    private static final String TAG = GiftTopListFragment.class.getName();
    /**
     * Keys filled only by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Cached in onCreateView; every Show method reads the room id from its loginUser, so none may
     * run before the view is created.
     */
    private SocApplication myapp = null;

    /**
     * Made visible at each onStart and hidden as soon as any message reaches topListHandler,
     * whether or not the reply parses.
     */
    TextView typeTv = null;
    /**
     * One of "newGift", "onlineUser", "weekTop", "monthTop" or "allTop"; any other value, null
     * included, loads nothing and leaves typeTv showing.
     */
    public String type;

    private String mParam1;
    private String mParam2;

    @BindView(R.id.room_gift_top_user_list) ListView topListView;

    /**
     * Only the adapter for the current type is created, by its Show method, and the others stay
     * null; topListHandler picks the adapter by message code alone.
     */
    RoomSendRecordAdapter sendRecordAdapter = null;
    RoomUserListAdapter userListAdapter = null;
    RoomGiftTopAdapter giftWeekTopAdapter = null;
    RoomGiftTopAdapter giftMonthTopAdapter = null;
    RoomGiftTopAdapter giftAllTopAdapter = null;

    /**
     * Sets param1 and param2 but no "type", so a fragment made here matches no branch in onStart
     * unless type is assigned afterwards.
     */
    public static GiftTopListFragment newInstance(String param1, String param2) {
        GiftTopListFragment fragment = new GiftTopListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when the framework recreates the fragment; type then comes back from the arguments in
     * onCreate.
     */
    public GiftTopListFragment() {
    }

    /**
     * Keeps listType both in the field, for this instance, and in the arguments under "type",
     * which survive recreation through the no-arg constructor.
     */
    public GiftTopListFragment(String listType) {
        type = listType;
        Bundle args = new Bundle();
        args.putString("type", listType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // Falls back to the field's current value when the bundle has no "type", e.g. for a
            // fragment built by newInstance.
            type = getArguments().getString("type", type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.room_fragment_gift_top_list, container, false);
        myapp = (SocApplication)getActivity().getApplication();

        typeTv = viewRoot.findViewById(R.id.room_gift_top_type);
        topListView = viewRoot.findViewById(R.id.room_gift_top_user_list);
        return viewRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts again, so every return reloads the list with
        // a new adapter and a new request.
        typeTv.setVisibility(View.VISIBLE);
        if ("newGift".equals(type)){
            ShowNewSendGiftRecords();
        }else if ("onlineUser".equals(type)){
            ShowRoomUsers();
        }else if ("weekTop".equals(type)){
            ShowWeekTopUsers();
        }else if ("monthTop".equals(type)){
            ShowMonthTopUsers();
        }else if ("allTop".equals(type)){
            ShowAllTopUsers();
        }
    }

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and touches views directly.
     */
    Handler topListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Concatenation turns a null obj into the text "null", which new JSONObject rejects
            // with a JSONException caught below, leaving the list empty.
            String rspJsonStr = ""+msg.obj;
            Log.i(TAG, "in topListHandler "+msg.what+" "+rspJsonStr);

            // Hidden before the code check, so a failed or non-zero reply also removes it.
            typeTv.setVisibility(View.GONE);

            if (msg.what==101){
                try {
                    JSONObject rspJo = new JSONObject(rspJsonStr);
                    String code = rspJo.getString("code");
                    // Any code other than "0" ends handling with the adapter still empty.
                    if (!"0".equals(code)){
                        return;
                    }

                    JSONArray ja = rspJo.getJSONArray("roomUserList");
                    List<RoomUserInfo> users = new ArrayList<>();
                    for (int i=0; i<ja.length(); i++){
                        JSONObject jo = ja.getJSONObject(i);
                        RoomUserInfo user = new RoomUserInfo();
                        user.setUid(jo.getLong("uid"));
                        user.setName(jo.getString("name"));
                        user.setHeadUrl(jo.getString("headUrl"));
                        user.setSex(jo.getString("sex"));
                        // A user whose onlineStatus parses to 1 gets enterTime and any other
                        // status gets outTime, so each item must carry the key that matches its
                        // status.
                        user.setOnlineStatus(Integer.valueOf(jo.getString("onlineStatus")));
                        if ("1".equals(""+user.getOnlineStatus()))
                        {
                            user.setEnterTime(jo.getString("enterTime"));
                        }else {
                            user.setOutTime(jo.getString("outTime"));
                        }
                        users.add(user);
                    }

                    // A missing key on any item throws before this line, so the whole list is
                    // shown or none of it.
                    userListAdapter.NotifyAdapter(users);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }else if (msg.what == 102){
                try {
                    JSONObject rspJo = new JSONObject(rspJsonStr);
                    String code = rspJo.getString("code");
                    if (!"0".equals(code)){
                        return;
                    }

                    JSONArray ja = rspJo.getJSONArray("giftRecords");
                    List<SendGiftRecord> models = new ArrayList<>();
                    for (int i=0; i<ja.length(); i++){
                        JSONObject jo = ja.getJSONObject(i);
                        SendGiftRecord model = new SendGiftRecord();
                        model.setGiftName(jo.getString("giftName"));
                        model.setNum(jo.getInt("gift_num"));
                        // The row total is price times count, e.g. gift_price 20 and gift_num 3
                        // give "60", stored as text.
                        model.setTotal(""+jo.getInt("gift_price")*jo.getInt("gift_num"));
                        // The sender gets uid, name and headUrl from the nested sendUser; the
                        // receiver below gets only uid and name.
                        model.getSendUser().setUid(jo.getJSONObject("sendUser").getLong("uid"));
                        model.getSendUser().setName(jo.getJSONObject("sendUser").getString("name"));
                        model.getSendUser().setHeadUrl(jo.getJSONObject("sendUser").getString("headUrl"));
                        model.getToUser().setUid(jo.getJSONObject("toUser").getLong("uid"));
                        model.getToUser().setName(jo.getJSONObject("toUser").getString("name"));
                        models.add(model);
                    }

                    sendRecordAdapter.NotifyAdapter(models);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }else if ((msg.what == 103) || (msg.what == 104) || (msg.what == 105)){
                try {
                    JSONObject rspJo = new JSONObject(rspJsonStr);
                    String code = rspJo.getString("code");
                    if (!"0".equals(code)){
                        return;
                    }

                    JSONArray ja = rspJo.getJSONArray("topUsers");
                    List<SendGiftRecord> models = new ArrayList<>();
                    for (int i=0; i<ja.length(); i++){
                        JSONObject jo = ja.getJSONObject(i);
                        SendGiftRecord model = new SendGiftRecord();
                        model.setTotal(""+jo.getInt("gift_total"));
                        model.getSendUser().setUid(jo.getJSONObject("sendUser").getLong("uid"));
                        model.getSendUser().setName(jo.getJSONObject("sendUser").getString("name"));
                        model.getSendUser().setHeadUrl(jo.getJSONObject("sendUser").getString("headUrl"));
                        models.add(model);
                    }
                    if (msg.what == 103){
                        giftWeekTopAdapter.NotifyAdapter(models);
                    }else if (msg.what == 104){
                        giftMonthTopAdapter.NotifyAdapter(models);
                    }else if (msg.what == 105){
                        giftAllTopAdapter.NotifyAdapter(models);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The adapter is assigned before the request goes out so that code 101 finds userListAdapter
     * set.
     */
    public void ShowRoomUsers(){
        userListAdapter = new RoomUserListAdapter(getActivity(), null);
        topListView.setAdapter(userListAdapter);
        HttpUserInfoGetHandler.GetRoomUsers(myapp.loginUser.roomInfo.roomId, topListHandler, 101);
    }

    public void ShowNewSendGiftRecords(){
        sendRecordAdapter = new RoomSendRecordAdapter(getActivity(), null);
        topListView.setAdapter(sendRecordAdapter);

        HttpUserInfoGetHandler.GetRoomNewGiftRecords(myapp.loginUser.roomInfo.roomId, topListHandler, 102);
    }

    public void ShowWeekTopUsers(){
        giftWeekTopAdapter = new RoomGiftTopAdapter(getActivity(), null);
        topListView.setAdapter(giftWeekTopAdapter);

        // Passes the current type, here "weekTop", along with code 103; the month and all-time
        // methods differ only in adapter field and code.
        HttpUserInfoGetHandler.GetRoomGiftTopUsers(myapp.loginUser.roomInfo.roomId, type, topListHandler, 103);
    }

    public void ShowMonthTopUsers(){
        giftMonthTopAdapter = new RoomGiftTopAdapter(getActivity(), null);
        topListView.setAdapter(giftMonthTopAdapter);

        HttpUserInfoGetHandler.GetRoomGiftTopUsers(myapp.loginUser.roomInfo.roomId, type, topListHandler, 104);
    }

    public void ShowAllTopUsers(){
        giftAllTopAdapter = new RoomGiftTopAdapter(getActivity(), null);
        topListView.setAdapter(giftAllTopAdapter);

        HttpUserInfoGetHandler.GetRoomGiftTopUsers(myapp.loginUser.roomInfo.roomId, type, topListHandler, 105);
    }

}

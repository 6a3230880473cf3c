/*
 * Drives the overlay of a live voice room: the chat list, an eight-seat grid, the gift panel, the
 * music player panel and the room header, all shown over LiveRoomActivity. Socket traffic arrives
 * as MSG_RECV_ACTION broadcasts in RoomReceiver, which posts most types to messageHandler and
 * passes seat lists straight to UpdateSeatViewAndMicroByMessage; HTTP replies come back to
 * messageHandler or uiHandler. Taps on seats, popup menu items and the gift panel become
 * RoomActionMsg or RoomGiftMessage objects sent through the activity's room action object. The
 * shared state is the seat list inside seatAdapter, the chat lines, the cached gold balance, the
 * chosen gift and its target user. onViewCreated calls showRoomInfo, which sets liveRoomActivity,
 * before InitSeatInfo and InitGiftView read that field.
 */
package com.vallaria.tok.module.liveRoomActivity.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.WebPageViewActivity;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.module.liveRoomActivity.adapter.AudienceAdapter;
import com.vallaria.tok.module.liveRoomActivity.adapter.Gift;
import com.vallaria.tok.module.liveRoomActivity.adapter.MessageAdapter;
import com.vallaria.tok.module.liveRoomActivity.adapter.MusicAdapter;
import com.vallaria.tok.module.liveRoomActivity.adapter.PlayMusic;
import com.vallaria.tok.module.liveRoomActivity.adapter.SeatAdapter;
import com.vallaria.tok.module.liveRoomActivity.bean.GiftBean;
import com.vallaria.tok.module.liveRoomActivity.bean.SeatInfo;
import com.vallaria.tok.module.liveRoomActivity.tools.DisplayUtil;
import com.vallaria.tok.module.liveRoomActivity.tools.SoftKeyBoardListener;
import com.vallaria.tok.module.liveRoomActivity.ui.activity.LiveRoomActivity;
import com.vallaria.tok.module.liveRoomActivity.view.GiftRootLayout;
import com.vallaria.tok.module.liveRoomActivity.view.HorizontalListView;
import com.vallaria.tok.module.liveRoomActivity.view.RoundImageView;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.model.MsgConstants.MsgType;
import com.vallaria.tok.service.socketService.model.MsgConstants.RoomAction;
import com.vallaria.tok.service.socketService.model.RoomActionMsg;
import com.vallaria.tok.service.socketService.model.RoomGiftMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayerFragment extends Fragment {
    private static final String TAG = "LayerFragment";
    /**
     * True while the show or hide header animation is running, so a second keyboard event in that
     * window does not start another animation.
     */
    private boolean isOpen;
    @BindView(R.id.hlvaudience)
    HorizontalListView hlvaudience;
    SocApplication myapp = null;
    @BindView(R.id.rlsentimenttime)
    RelativeLayout rlsentimenttime;
    @BindView(R.id.fanGroupId)
    TextView fanGroupId;
    @BindView(R.id.roomId)
    TextView roomIdTv;
    @BindView(R.id.roomName)
    TextView roomName;
    @BindView(R.id.popularity)
    TextView popularity;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.room_admin_speaker_switch)
    RoundImageView speakerSwitch;
    @BindView(R.id.room_admin_speaker_micro)
    RoundImageView speakerMicro;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.iv_self_gift_box)
    ImageView tvSelfGiftBox;
    @BindView(R.id.iv_publicchat)
    ImageView tvChat;
    @BindView(R.id.sendInput)
    TextView sendInput;
    @BindView(R.id.llpicimage)
    LinearLayout llpicimage;
    @BindView(R.id.etInput)
    EditText etInput;
    @BindView(R.id.lvmessage)
    ListView lvmessage;
    @BindView(R.id.llinputparent)
    LinearLayout llInputParent;
    @BindView(R.id.user_seats_grid)
    public GridView seatGridView;
    @BindView(R.id.giftRoot)
    GiftRootLayout giftRoot;
    @BindView(R.id.room_gift_layout)
    LinearLayout roomGiftLayout;
    @BindView(R.id.room_gift_list_view)
    RecyclerView giftView;
    @BindView(R.id.room_gift_select_gift)
    TextView selectGiftView;
    @BindView(R.id.room_gift_user_golds)
    TextView userGiftGolds;
    @BindView(R.id.room_gift_user_send_num)
    EditText userGiftSendNum;
    @BindView(R.id.room_gift_user_sub_num)
    ImageView userGiftSubNum;
    @BindView(R.id.room_gift_user_add_num)
    ImageView userGiftAddNum;
    @BindView(R.id.room_gift_user_buy_gold)
    TextView userGiftBuyGold;
    @BindView(R.id.room_gift_user_send_gift)
    TextView userGiftSendTv;
    @BindView(R.id.room_gift_send_name)
    TextView sendTo;
    @BindView(R.id.room_gift_select_user_info)
    TextView selectUserInfo;
    @BindView(R.id.room_player_layout)
    LinearLayout playerLayout;
    @BindView(R.id.room_player_music_list)
    ListView playMusicListView;
    @BindView(R.id.room_player_start_stop)
    Button playerStartStop;
    @BindView(R.id.room_player_cycle)
    Button playCycleBt;
    /**
     * Passed as the task id of every outgoing gift message; nothing in this class assigns it after
     * this empty start value.
     */
    String taskId = "";
    MusicAdapter musicAdapter;
    /**
     * Target of the next gift, set by SelectUserForGift when a seat holder is tapped;
     * SendAGiftMessage refuses to send while it is null.
     */
    public UserInfo roomGiftToUser = null;
    /**
     * Gift chosen in the gift grid through the what-15 message; cleared each time a new target
     * user is picked.
     */
    public Gift selectGift = null;
    /**
     * Local copy of the user's gold balance, loaded by uiHandler from the gold request and lowered
     * at once by SendAGiftMessage before the server answers.
     */
    public Integer goldAccount = 0;
    /**
     * Repeat mode handed to startAudioMixing by the start/stop button; clickPlayCycleBt switches
     * it between 1 and -1.
     */
    public int playCycleType = 1;
    /**
     * Path of the track the start/stop button plays; a music list click replaces it with the
     * tapped item's path.
     */
    String selectedMusic = "http://media.example/10000101/user_mp3/855092.mp3";
    /**
     * Eight SeatInfo entries built by InitSeatInfo and handed to seatAdapter, whose data list the
     * rest of the class reads and replaces by seat index.
     */
    List<SeatInfo> seatInfoList = null;

    /**
     * Both animator sets are created once and reused by every keyboard show or hide, so their
     * running state is what isOpen mirrors.
     */
    private final AnimatorSet animatorSetHide = new AnimatorSet();
    private final AnimatorSet animatorSetShow = new AnimatorSet();
    /**
     * Chat lines in arrival order; each new line is appended and the list view is scrolled to its
     * end by passing the size to setSelection.
     */
    private final List<String> messageData = new LinkedList<>();
    private IntentFilter mIntentFilter;
    private MessageAdapter messageAdapter;
    private LiveRoomActivity liveRoomActivity;
    /**
     * Non-null only while registered; onDestroyView unregisters it and clears it so a later
     * onCreateView registers a fresh one.
     */
    private RoomReceiver roomReceiver = null;
    private SeatAdapter seatAdapter;

    /**
     * Receives every MSG_RECV_ACTION broadcast and dispatches on its integer "type" extra, which
     * defaults to 0 when absent.
     */
    private class RoomReceiver extends BroadcastReceiver {
        public RoomReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "RoomReceiver:" + action + intent.getStringExtra("message"));
            // A broadcast with no action would throw here, since getAction is called on the
            // result; the filter only admits MSG_RECV_ACTION, so registered delivery always has
            // one.
            if (intent.getAction().equals(AppConstants.MSG_RECV_ACTION)) {
                String msg = intent.getStringExtra("message");
                Integer type = intent.getIntExtra("type", 0);
                if (type == MsgType.CHATROOM_MSG) {
                    // Chat, user action, status and gift messages are posted with their own type
                    // as the what code, so messageHandler's branches match these constants.
                    messageHandler.obtainMessage(MsgType.CHATROOM_MSG, msg).sendToTarget();
                }
                if (type == MsgType.CHATROOM_USER_ACTION) {
                    messageHandler.obtainMessage(MsgType.CHATROOM_USER_ACTION, msg).sendToTarget();
                }
                if (type == MsgType.CHATROOM_USER_LIST) {
                    // Seat lists are applied right here on the receiver's thread instead of going
                    // through messageHandler.
                    UpdateSeatViewAndMicroByMessage(msg);
                }
                if (type == MsgType.CHATROOM_STATUS) {
                    messageHandler.obtainMessage(MsgType.CHATROOM_STATUS, msg).sendToTarget();
                }
                if (type == MsgType.CHATROOM_GIFT_MESSAGE) {
                    messageHandler.obtainMessage(MsgType.CHATROOM_GIFT_MESSAGE, msg).sendToTarget();
                }

                else if (type == MsgType.NOTIFY_EVENT) {
                    try {
                        // A notify event must hold a data object with an int eventType and a
                        // string sessionId; if either is missing the JSONException is caught and
                        // nothing is posted.
                        JSONObject allObject = new JSONObject(msg);
                        JSONObject dataObject = allObject.getJSONObject("data");
                        Integer eventType = dataObject.getInt("eventType");
                        String sessionId = dataObject.getString("sessionId");
                        Log.i(TAG, "NotifyReceiver:  " + sessionId + " " + eventType);
                        if (eventType >= 3) {
                            if (eventType == 4) {
                            }
                        }
                        // Forwarded under what code 2, which messageHandler parses as a room info
                        // reply with code and roomInfo fields.
                        messageHandler.obtainMessage(2, msg).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (type == MsgType.NOTIFY_EVENT_ECHO) {
                    // Echo events go to what code 3, the same branch that receives the owner
                    // lookup started from branch 2.
                    messageHandler.obtainMessage(3, msg).sendToTarget();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife must bind before anything touches the @BindView fields, including
        // InitPlayMusicListView below.
        View view = inflater.inflate(R.layout.room_fragment_layer, container, false);
        ButterKnife.bind(this, view);
        myapp = (SocApplication) getActivity().getApplication();
        // Registration happens only once per view life: onDestroyView clears roomReceiver, so a
        // recreated view registers again instead of stacking receivers.
        if (roomReceiver == null) {
            roomReceiver = new RoomReceiver();
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(AppConstants.MSG_RECV_ACTION);
            liveRoomActivity = (LiveRoomActivity) getActivity();
            if (liveRoomActivity != null) {
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
                ContextCompat.registerReceiver(liveRoomActivity, roomReceiver, mIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }
        setHasOptionsMenu(true);
        // Runs here rather than in onViewCreated, so the music list adapter exists before any
        // player button can be tapped.
        InitPlayMusicListView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping blank overlay space closes the chat input row, brings back the chat button and
        // drops the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llInputParent.getVisibility() == View.VISIBLE) {
                    tvChat.setVisibility(View.VISIBLE);
                    llInputParent.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        softKeyboardListnenr();
        // The welcome line is the first chat entry, added before the adapter is built so it shows
        // from the start.
        messageData.add(myapp.loginUser.name + "(你)进入了房间, 欢迎欢迎！");
        messageAdapter = new MessageAdapter(getActivity(), messageData);
        lvmessage.setAdapter(messageAdapter);
        lvmessage.setSelection(messageData.size());
        hlvaudience.setAdapter(new AudienceAdapter(getActivity()));
        popularity.setTextColor(Color.rgb(255, 0, 255));
        // Also assigns liveRoomActivity from getActivity, which InitSeatInfo and InitGiftView
        // below rely on.
        showRoomInfo();

        InitSeatInfo();
        InitGiftView();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                stopSpeakerFlash();
                startSpeakerFlash();
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (roomReceiver != null) {
            LiveRoomActivity roomActivity = (LiveRoomActivity) getActivity();
            if (roomActivity != null) {
                // Unregisters against the same activity it was registered with; if the activity is
                // already gone the receiver stays non-null.
                roomActivity.unregisterReceiver(roomReceiver);
                roomReceiver = null;
            }
        }
    }


    /**
     * Handles the gold balance reply requested by UpDateShowUserGolds under what code 101.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Concatenating with an empty string turns a null obj into the text "null", which then
            // fails JSON parsing and lands in the catch.
            String need = msg.obj + "";
            if (msg.what == 101) {
                Log.i(TAG, "in uiHandler  101" + need);
                try {
                    JSONObject jsonObject = new JSONObject(need);
                    String retCode = jsonObject.getString("retCode");
                    // Any retCode other than the string "100" leaves goldAccount and its label
                    // unchanged.
                    if (!"100".equals(retCode)) {
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("retData");
                    goldAccount = data.getInt("goldAccount");
                    userGiftGolds.setText(goldAccount + "金币");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Central dispatcher for socket messages from RoomReceiver, HTTP replies, and gift grid
     * selections, keyed on msg.what.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String need = msg.obj + "";
            if (msg.what == MsgType.CHATROOM_MSG) {
                Log.i(TAG, "in messageHandler  11" + need);
                try {
                    JSONObject jsonObject = new JSONObject(need);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject contentJson = data.getJSONObject("content");
                    // GetUserNameById returns the uid unchanged, so chat lines show the sender's
                    // id before the colon.
                    String name = GetUserNameById(jsonObject.getString("fromUid"));
                    // Only content types 0 and 1 are shown; other types are parsed and then
                    // dropped without a chat line.
                    if (data.getInt("msgContType") == 1|| data.getInt("msgContType") ==0){
                        String msgStr = contentJson.getString("content");
                        messageData.add(name + ": " + msgStr);
                        messageAdapter.NotifyAdapter(messageData);
                        lvmessage.setSelection(messageData.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (msg.what == MsgType.CHATROOM_USER_ACTION) {
                Log.i(TAG, "in messageHandler  13" + need);
                try {
                    JSONObject jsonObject = new JSONObject(need);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // msgContType is read from the top level, not from data; if it is missing the
                    // whole action is skipped by the catch.
                    Integer msgContType = jsonObject.getInt("msgContType");
                    Integer actionType = data.getInt("actionType");
                    String targetUid = data.getString("targetUid");
                    Log.i(TAG,targetUid+" "+actionType+" "+msgContType);
                    // Being blacklisted, kicked off, or broken from the room closes the activity,
                    // but only when targetUid matches the logged-in user's uid as a string.
                    if (actionType==RoomAction.ROOM_ADMIN_BLACK_USER||actionType==RoomAction.ROOM_ADMIN_KICKOFF_USER||actionType==RoomAction.ROOM_USER_BREAK){
                        if (targetUid.equals(String.valueOf(myapp.loginUser.uid))){
                            Toast.makeText(getContext(), "你被管理员请离座位", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }
                    // A speech ban aimed at this user only shows a toast here; the mic itself is
                    // not switched off in this branch.
                    if (actionType==RoomAction.ROOM_ADMIN_PROB_ALL_SPEAK||actionType==RoomAction.ROOM_ADMIN_PROB_USER_SPEAK){
                        if (targetUid.equals(String.valueOf(myapp.loginUser.uid))){
                            Toast.makeText(getContext(), "你被管理员禁麦了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == 15) {
                Log.i(TAG, "in messageHandler  11" + need);
                int position = (Integer) msg.obj;
                selectGift = liveRoomActivity.giftAdapter.dataList.get(position);
                selectGiftView.setText(selectGift.getTitle());
            }
            else if (msg.what == 2) {
                Log.i(TAG, "in messageHandler 2 " + need);
                try {
                    JSONObject jsonObject = new JSONObject(need);
                    Integer code = jsonObject.getInt("code");
                    // A non-zero code aborts before any header field is updated.
                    if (code != 0) {
                        return;
                    }
                    JSONObject roomInfoJson = jsonObject.getJSONObject("roomInfo");
                    String roomId = roomInfoJson.getInt("roomNum") + "";
                    String name = roomInfoJson.getString("name");
                    String owner = roomInfoJson.getInt("owner") + "";
                    JSONObject background = roomInfoJson.getJSONObject("backgroundId");
                    roomIdTv.setText("房间号:" + roomId);
                    roomName.setText(name);
                    fanGroupId.setText("家族群:" + owner);
                    // When this user owns the room, the shared login user is marked admin and the
                    // activity is told to treat them as a player.
                    if (owner.equals(String.valueOf(myapp.loginUser.uid))) {
                        myapp.loginUser.roomInfo.userRole = AppConstants.ROOM_ROLE_ADMIN;
                        liveRoomActivity.SetLiveRoomPlayer(true);
                    }
                    LiveRoomActivity roomActivity = (LiveRoomActivity) getActivity();
                    // Requests the owner's profile; the reply comes back to this handler as what
                    // code 3.
                    HttpUserInfoGetHandler.GetUserInfoByUid(owner, messageHandler, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == 3) {
                Log.i(TAG, "in messageHandler 3 " + need);
                try {
                    JSONObject jsonObject = new JSONObject(need);
                    String code = jsonObject.getString("code");
                    // Here code is compared as a string, so a reply must carry "0" for the content
                    // object to be read.
                    if (!"0".equals(code)) {
                        return;
                    }
                    JSONObject contents = jsonObject.getJSONObject("content");
                    String nickName = contents.getString("nickName");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == MsgType.CHATROOM_STATUS) {
                Log.i(TAG, "in messageHandler 105 " + need);
                try {
                    JSONObject jsonObject = new JSONObject(need);
                    JSONObject contentsData = jsonObject.getJSONObject("data");
                    String roomId = contentsData.getString("roomId");
                    String name = contentsData.getString("name");
                    roomIdTv.setText("房间号:" + roomId);
                    roomName.setText(name);

                    String adminId = contentsData.getString("adminId");
                    if (adminId.equals(String.valueOf(myapp.loginUser.uid))) {
                        myapp.loginUser.roomInfo.userRole = AppConstants.ROOM_ROLE_ADMIN;
                        liveRoomActivity.SetLiveRoomPlayer(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (msg.what == MsgType.CHATROOM_GIFT_MESSAGE) {
                Log.i(TAG, "in messageHandler 107 " + need);
                try {
                    JSONObject jsonObject = new JSONObject(need);
                    JSONObject contentsData = jsonObject.getJSONObject("data");
                    String fromUid = contentsData.getString("fromUid");
                    String toUid = contentsData.getString("toUid");
                    String userName = contentsData.getString("userName");
                    String toUserName = contentsData.getString("toUserName");
                    Integer giftNum = contentsData.getInt("giftNum");
                    String giftName = contentsData.getString("giftName");

                    // The bean uses the launcher icon for both gift image and avatar and a fixed
                    // sort number of 33; group holds the gift count.
                    GiftBean bean = new GiftBean();
                    bean.setGroup(giftNum);
                    bean.setSortNum(33L);
                    bean.setGiftImage(R.mipmap.ic_launcher);
                    // For userName A sending 3 of Rose to B, the bean name becomes
                    // ":送出3个'Rose'给(B)" and the chat line below prefixes it with "A".
                    bean.setGiftName(":送出" + giftNum + "个'" + giftName + "'给(" + toUserName + ")");
                    bean.setUserName(userName);
                    bean.setUserAvatar(R.mipmap.ic_launcher);
                    giftRoot.loadGift(bean);

                    // Hides the sender's own panel once the gift round-trips, and any other open
                    // gift panel too, since every gift message reaches this branch.
                    if (roomGiftLayout.getVisibility() == View.VISIBLE) {
                        roomGiftLayout.setVisibility(View.INVISIBLE);
                    }

                    String giftMsg = userName + ":送出" + giftNum + "个'" + giftName + "'给(" + toUserName + ")";
                    messageData.add(giftMsg);
                    messageAdapter.NotifyAdapter(messageData);
                    lvmessage.setSelection(messageData.size());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Wires the four-column gift grid to the activity's shared gift adapter and hooks up the count
     * and send buttons.
     */
    public void InitGiftView() {
        GridLayoutManager layoutManager = new GridLayoutManager(liveRoomActivity, 4);
        giftView.setLayoutManager(layoutManager);
        giftView.setAdapter(liveRoomActivity.giftAdapter);
        // Giving the adapter this handler is how gift taps reach the what-15 branch that sets
        // selectGift.
        liveRoomActivity.giftAdapter.RoomViewHandle = messageHandler;
        userGiftAddNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Count stays within 1 to 99 via the buttons: from 99 a tap leaves 99, and from a
                // blank field (read as 0) a tap gives 1.
                Integer num = giftSendNum();
                num = num < 99 ? num + 1 : num;
                userGiftSendNum.setText(num + "");
            }
        });
        userGiftSubNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer num = giftSendNum();
                // Never goes below 1 through this button, but a blank field read as 0 stays 0
                // because 0 is not greater than 1.
                num = num > 1 ? num - 1 : num;
                userGiftSendNum.setText(num + "");
            }
        });
        userGiftBuyGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        userGiftSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendAGiftMessage();
            }
        });
    }

    /**
     * Validates gift, target and count, checks the balance, then builds and sends a gift message;
     * each failed check shows a toast and sends nothing.
     */
    public void SendAGiftMessage() {
        if (selectGift == null) {
            Toast.makeText(getContext(), "请先选择礼物", Toast.LENGTH_SHORT).show();
            return;
        }
        if (roomGiftToUser == null) {
            Toast.makeText(getContext(), "请先点麦位上的人选择送礼对象", Toast.LENGTH_SHORT).show();
            return;
        }
        Integer num = giftSendNum();
        if (num < 1) {
            Toast.makeText(getContext(), "请输入礼物数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cost is price times count: a price of 10 and a count of 3 gives 30, so a balance of 25
        // is refused while a balance of 50 drops to 20.
        Integer count = selectGift.getPrice() * num;
        if (goldAccount < count) {
            Toast.makeText(getContext(), "金币数量不够", Toast.LENGTH_SHORT).show();
            return;
        }
        // The balance is lowered locally before sending, and the label shows the new figure at
        // once; a later gold reply overwrites it.
        goldAccount = goldAccount - count;
        userGiftGolds.setText(goldAccount + "金币");
        // The sender name, receiver name and count are written into the shared Gift object itself,
        // which MessageBuilder then packs into the message.
        selectGift.setUserName(myapp.loginUser.name);
        selectGift.setToUserName(roomGiftToUser.name);
        selectGift.setNum(num);

        RoomGiftMessage roomMsg = MessageBuilder.makeRoomGiftMessage(myapp.loginUser.uid,
                roomGiftToUser.uid, liveRoomActivity.roomInfo.roomId, taskId, selectGift);
        liveRoomActivity.GetUserRoomAction().UserSendGiftMsg(roomMsg);
    }

    /** The count in the gift panel's count field, 0 while it holds no number (e.g. cleared). */
    private Integer giftSendNum() {
        try {
            // A typed value above 99 is accepted here, since only the buttons clamp the count.
            return Integer.valueOf(userGiftSendNum.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void UpDateShowUserGolds() {
        // The reply is posted to uiHandler as what code 101, which updates goldAccount and its
        // label.
        HttpUserInfoGetHandler.GetUserGolds(myapp.loginUser.uid, uiHandler, 101);
    }


    /**
     * Sets the music list adapter and the item tap that highlights one row and starts mixing that
     * track.
     */
    public void InitPlayMusicListView() {
        musicAdapter = new MusicAdapter(getContext());
        playMusicListView.setAdapter(musicAdapter);
        playMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("playMusicListView", "setOnItemClickListener " + position + "  " + musicAdapter.lastSelect);
                // ListView children exist only for visible rows, so the previous selection's child
                // index is its position minus the first visible position; a row scrolled off
                // screen gives null.
                View selectView = parent.getChildAt(musicAdapter.lastSelect - parent.getFirstVisiblePosition());
                if (selectView != null) {
                    selectView.setBackgroundColor(0);
                } else {
                    // Repeats the same lookup; if the old row is still off screen, only a log line
                    // is written and its highlight is left as it was.
                    selectView = parent.getChildAt(musicAdapter.lastSelect - parent.getFirstVisiblePosition());
                    if (selectView != null) {
                        selectView.setBackgroundColor(0);
                    } else {
                        Log.i("playMusicListView", "setBackgroundColor error " + position + " " + musicAdapter.lastSelect);
                    }
                }
                view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.dracula_bottom_toolbar_apply_text));
                musicAdapter.lastSelect = position;
                selectedMusic = musicAdapter.data.get(position).getPath();
                // A tap always starts playback with a fixed 1 as the last argument, while the
                // start/stop button passes playCycleType instead.
                liveRoomActivity.startAudioMixing(true,selectedMusic,false,false,1);
                playerStartStop.setText("停止");
            }
        });
    }

    /**
     * Cancelled in onDestroy; this class schedules nothing on it.
     */
    Timer seatFlashTimer = new Timer();

    /**
     * Builds eight seats indexed 0 to 7 and, when the activity says the user is a player, seats
     * them in seat 0 before any server list arrives.
     */
    public void InitSeatInfo() {
        seatInfoList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            SeatInfo seatInfo = new SeatInfo(i);
            if (liveRoomActivity.IsUserRolePlayer() && i == 0) {
                seatInfo.userSitDown(myapp.loginUser);
            }
            seatInfoList.add(seatInfo);
        }
        seatAdapter = new SeatAdapter(getContext(), seatInfoList);
        seatGridView.setAdapter(seatAdapter);
        seatAdapter.NotifyAdapter(seatInfoList);
        seatGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("onItemLongClick", "setOnItemLongClickListener " + position + " " + id);
                // A long press opens the profile page for whoever is stored in that seat's
                // seatUser, whether or not the seat is marked empty.
                ShowUserPage(seatAdapter.data.get(position).seatUser.uid);
                return true;
            }
        });
        seatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("onItemClick", "setOnItemClickListener " + position + " " + id);
                CheckSeatStatusOnclickAction(view, position);
            }
        });
    }

    /**
     * Opens the web page activity on an in-app route carrying the viewed user's id and the login
     * user's uid and sid, with request code 110.
     */
    private void ShowUserPage(Long uid) {
        Intent intent = new Intent( liveRoomActivity, WebPageViewActivity.class);
        intent.putExtra("toUrl", "#/pages/personageDynamic/personageDynamic?userId="+uid+"&uid="+myapp.loginUser.getUid()+"&sid="+myapp.loginUser.getSid());
        this.startActivityForResult(intent, 110);
    }


    /**
     * Closes the gift and player panels first, then picks an action from room type, seat state and
     * the user's role.
     */
    private void CheckSeatStatusOnclickAction(View view, int position) {
        if (roomGiftLayout.getVisibility() == View.VISIBLE) {
            roomGiftLayout.setVisibility(View.INVISIBLE);
        }
        if (playerLayout.getVisibility() == View.VISIBLE) {
            playerLayout.setVisibility(View.INVISIBLE);
        }
        // In a "voiceRoom" any user can take an empty seat; an occupied seat gives the own-seat
        // menu, the admin menu, or selects its holder as gift target, in that order.
        if ("voiceRoom".equals(myapp.loginUser.roomInfo.roomType)) {
            if (seatAdapter.data.get(position).isEmpty) {
                liveRoomActivity.GetUserRoomAction().UserTakeSeat(position + "");
            } else if (!seatAdapter.data.get(position).isEmpty) {
                if (myapp.loginUser.uid.equals(seatAdapter.data.get(position).seatUser.uid)) {
                    showPopupMenu(view, 0, position);
                } else if (AppConstants.ROOM_ROLE_ADMIN == myapp.loginUser.roomInfo.userRole) {
                    showPopupMenu(view, 1, position);
                } else {
                    SelectUserForGift(seatAdapter.data.get(position).seatUser);
                }
            }
        } else {
            // In other room types only admin, player and VIP roles take an empty seat directly;
            // everyone else gets a menu, type 3 for seat 7 (the eighth) and type 4 for the rest.
            if (seatAdapter.data.get(position).isEmpty) {
                if (AppConstants.ROOM_ROLE_ADMIN == myapp.loginUser.roomInfo.userRole) {
                    liveRoomActivity.GetUserRoomAction().UserTakeSeat(position + "");
                } else if (AppConstants.ROOM_ROLE_PLAYER == myapp.loginUser.roomInfo.userRole) {
                    liveRoomActivity.GetUserRoomAction().UserTakeSeat(position + "");
                } else if (AppConstants.ROOM_ROLE_VIP == myapp.loginUser.roomInfo.userRole) {
                    liveRoomActivity.GetUserRoomAction().UserTakeSeat(position + "");
                } else {
                    if (position == 7) {
                        showPopupMenu(view, 3, position);
                    } else {
                        showPopupMenu(view, 4, position);
                    }
                }
            } else if (!seatAdapter.data.get(position).isEmpty) {
                if (myapp.loginUser.uid.equals(seatAdapter.data.get(position).seatUser.uid)) {
                    showPopupMenu(view, 0, position);
                } else if (AppConstants.ROOM_ROLE_ADMIN == myapp.loginUser.roomInfo.userRole) {
                    showPopupMenu(view, 1, position);
                } else if (AppConstants.ROOM_ROLE_PLAYER == myapp.loginUser.roomInfo.userRole) {
                    SelectUserForGift(seatAdapter.data.get(position).seatUser);
                } else {
                    SelectUserForGift(seatAdapter.data.get(position).seatUser);
                }
            }
        }
    }

    /**
     * type selects which menu items stay visible: 0 own seat, 1 admin on another seat, 2 one item,
     * 3 eighth empty seat, 4 other empty seats.
     */
    private void showPopupMenu(View view, int type, int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.getMenuInflater().inflate(R.menu.seat_menu_user, popup.getMenu());
        Menu menu = popup.getMenu();
        // Hides the first fourteen items before showing a subset; the menu resource must hold at
        // least fourteen items or getItem throws.
        for (int i = 0; i < 14; i++) {
            menu.getItem(i).setVisible(false);
        }
        if (type == 0) { //自己的座位
            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(true);
        } else if (type == 1) { //管理员操作他人座位
            menu.getItem(3).setVisible(true);
            menu.getItem(4).setVisible(true);
            menu.getItem(5).setVisible(true);
            menu.getItem(6).setVisible(true);
            menu.getItem(7).setVisible(true);
            menu.getItem(8).setVisible(true);
            menu.getItem(9).setVisible(true);
            menu.getItem(12).setVisible(true);
            menu.getItem(13).setVisible(true);
        } else if (type == 2) {
            menu.getItem(9).setVisible(true);
        } else if (type == 3) {//查看空闲的第8个位置
            menu.getItem(10).setVisible(true);
        } else if (type == 4) {//其他空闲座位
            menu.getItem(11).setVisible(true);
        }
        // register menu item click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every tap first shows the item's title as a toast, then runs the action for the
                // seat captured as position.
                Toast.makeText(getContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                switch (item.getItemId()) {
                    case R.id.seat_user_open_mic:
                        MenuActionMic(true, position);
                        break;
                    case R.id.seat_user_close_mic:
                        MenuActionMic(false, position);
                        break;

                    case R.id.seat_admin_black_1day:
                        MenuActionBlack(1, position);
                        break;

                    case R.id.seat_admin_black_always:
                        // The permanent blacklist item passes 36500 as the duration, against 1 for
                        // the one-day item.
                        MenuActionBlack(36500, position);
                        break;

                    case R.id.seat_admin_please_leave_seat:
                        MenuActionPleaseLeaveSeat(position);
                        break;

                    case R.id.seat_admin_prob_mic_2hour:
                        // The mute items pass 2 and 24 into the duration field for their two-hour
                        // and one-day labels.
                        MenuActionProbUserMic(2, position);
                        break;

                    case R.id.seat_admin_prob_mic_1day:
                        MenuActionProbUserMic(24, position);
                        break;

                    case R.id.seat_admin_allow_mic:
                        MenuActionAllowUserMic(position);
                        break;

                    case R.id.seat_user_prob_all_mic:
                        MenuActionProbAllMic(2, position);
                        break;

                    case R.id.seat_user_recover_all_mic:
                        MenuActionAllowAllMic(position);
                        break;

                    case R.id.seat_user_apply_seat:
                        MenuActionApplySitDown(position);
                        break;

                    case R.id.seat_user_leave_seat:
                        MenuActionLeaveSeat(position);
                        break;

                    case R.id.seat_user_info:
                        MenuActionShowUserInfo(position);
                        break;

                    case R.id.seat_user_apply_be_player:
                        MenuActionApplyBePlayer(position);
                        break;
                }
                // Returning false reports the click as not consumed to the popup's listener.
                return false;
            }
        });
        // handle menu's dismiss
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popup.show();
    }

    /**
     * Sends an enable or disable speech action for the seat holder and also switches the local mic
     * right away without waiting for a reply.
     */
    public void MenuActionMic(boolean openMic, int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId,
                openMic ? RoomAction.ROOM_USER_ENABLE_SPEAK : RoomAction.ROOM_USER_DISABLE_SPEAK, userInfo.uid, position + "");
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
        liveRoomActivity.SwitchLocalMic(openMic);
    }
    /**
     * Each menu action below builds its message with the login uid as sender, the room id, the
     * action code, the seat holder's uid as target and the seat index as text.
     */
    public void MenuActionLeaveSeat(int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId,
                RoomAction.ROOM_USER_LEAVE_SEAT, userInfo.uid, position + "");
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }

    public void MenuActionProbUserMic(int day, int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId,
                RoomAction.ROOM_ADMIN_PROB_USER_SPEAK,
                userInfo.uid, position + "");
        // The duration field is set after building because makeRoomAction takes no duration
        // argument.
        roomMsg.data.duration = day;
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }

    public void MenuActionAllowUserMic(int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId, RoomAction.ROOM_ADMIN_RECOVER_USER_SPEAK,
                userInfo.uid, position + "");
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }

    /**
     * A room-wide ban still carries the tapped seat's holder and index as target and seat, plus
     * the given duration.
     */
    public void MenuActionProbAllMic(int day, int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId, RoomAction.ROOM_ADMIN_PROB_ALL_SPEAK,
                userInfo.uid, position + "");
        roomMsg.data.duration = day;
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }

    public void MenuActionAllowAllMic(int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId, RoomAction.ROOM_ADMIN_AGREE_ALL_SPEAK,
                userInfo.uid, position + "");
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }

    public void MenuActionBlack(int day, int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId, RoomAction.ROOM_ADMIN_BLACK_USER,
                userInfo.uid, position + "");
        roomMsg.data.duration = day;
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }

    public void MenuActionPleaseLeaveSeat(int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId,
                RoomAction.ROOM_ADMIN_KICKOFF_USER, userInfo.uid, position + "");
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }

    public void MenuActionShowUserInfo(int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        Long sendUid = myapp.loginUser.uid;
        ShowUserPage(userInfo.uid);
    }

    /**
     * Both apply actions come from menus shown on empty seats, so their target is whatever
     * seatUser that empty SeatInfo holds.
     */
    public void MenuActionApplySitDown(int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId, RoomAction.ROOM_USER_APPLY_SPEAK,
                userInfo.uid, position + "");
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }

    public void MenuActionApplyBePlayer(int position) {
        UserInfo userInfo = seatAdapter.data.get(position).seatUser;
        RoomActionMsg roomMsg = MessageBuilder.makeRoomAction(myapp.loginUser.uid,
                liveRoomActivity.roomInfo.roomId, RoomAction.ROOM_USER_APPLY_BE_PLAYER,
                userInfo.uid, position + "");
        liveRoomActivity.GetUserRoomAction().UserSendAction(roomMsg);
    }


    public String GetUserNameById(String uid) {
        return uid;
    }

    public void SpeakerIs(String name, int time, int vol) {
        Log.i(TAG, "startSpeakerFlash...");
    }

    public void startSpeakerFlash() {
        Log.i(TAG, "startSpeakerFlash...");
    }

    public void stopSpeakerFlash() {
        Log.i(TAG, "stopSpeakerFlash...");
    }

    /**
     * Reassigns liveRoomActivity before use and asks for room info; the reply is handled by
     * messageHandler.
     */
    public void showRoomInfo() {
        liveRoomActivity = (LiveRoomActivity) getActivity();
        HttpUserInfoGetHandler.getRoomInfoById(liveRoomActivity.roomInfo.roomId, messageHandler);
    }

    @OnClick(R.id.iv_publicchat)
    void clickChat() {
        showChat();
    }

    @OnClick(R.id.sendInput)
    void clickSendChat() {
        sendText();
    }

    @OnClick(R.id.iv_gift)
    void clickGift() {
        showGiftLayout();
    }

    @OnClick(R.id.room_admin_speaker_switch)
    void Speaker() {
        LiveRoomActivity roomActivity = (LiveRoomActivity) getActivity();
        Boolean speakerIsOn = roomActivity.switchSpeakPhone();
        if (speakerIsOn) {
            speakerSwitch.setImageResource(R.drawable.icon_laba_01);
        } else {
            speakerSwitch.setImageResource(R.drawable.icon_tel_phone_0);
        }
    }

    @OnClick(R.id.iv_close)
    void clickClose() {
        getActivity().finish();
    }

    @OnClick(R.id.room_admin_speaker_player)
    void clickPlayerLayout() {
        // The first time the list is empty it is filled with three sample tracks, so the panel is
        // never opened on an empty list.
        if (musicAdapter.data.size() == 0) {
            PlayMusic playMusic = new PlayMusic();
            playMusic.setName("古风古韵");
            playMusic.setPath("http://media.example/10000101/user_mp3/855092.mp3");
            musicAdapter.data.add(playMusic);
            playMusic = new PlayMusic();
            playMusic.setName("大王叫我来巡山");
            playMusic.setPath("http://media.example/10000101/user_mp3/667848.mp3");
            musicAdapter.data.add(playMusic);
            playMusic = new PlayMusic();
            playMusic.setName("山谷的风");
            playMusic.setPath("http://media.example/10000101/user_mp3/1004523.mp3");
            musicAdapter.data.add(playMusic);
            musicAdapter.notifyDataSetChanged();
        }
        // Toggles the player panel; opening it also requests focus for the panel.
        if (playerLayout.getVisibility() == View.VISIBLE) {
            playerLayout.setVisibility(View.INVISIBLE);
        } else {
            playerLayout.setVisibility(View.VISIBLE);
            playerLayout.requestFocus();
        }
    }

    @OnClick(R.id.room_player_start_stop)
    void clickPlayerStartStop() {
        // The button label holds the play state: "播放" starts selectedMusic and relabels to "停止",
        // any other label stops mixing with an empty path.
        if ("播放".equals(playerStartStop.getText())) {
            liveRoomActivity.startAudioMixing(true, selectedMusic, false, false, playCycleType);
            playerStartStop.setText("停止");
        } else {
            liveRoomActivity.startAudioMixing(false, "", false, false, playCycleType);
            playerStartStop.setText("播放");
        }
    }

    @OnClick(R.id.room_player_cycle)
    void clickPlayCycleBt() {
        // Labels rotate 循环 to 单次 to 单循 and back; the first and third steps set playCycleType to 1
        // and the second to -1, and any other label leaves everything unchanged.
        if ("循环".equals(playCycleBt.getText())) {
            playCycleType = 1;
            playCycleBt.setText("单次");
        } else if ("单次".equals(playCycleBt.getText())) {
            playCycleType = -1;
            playCycleBt.setText("单循");
        } else if ("单循".equals(playCycleBt.getText())) {
            playCycleType = 1;
            playCycleBt.setText("循环");
        }
    }

    @OnClick(R.id.room_player_select_music)
    void clickPlaySelectMusic() {
        // Reads every audio file in shared storage sorted by TITLE_KEY; a null cursor leaves the
        // list as it was.
        Cursor cursor = getContext().getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null) {
            // Each tap appends every row again without clearing earlier entries, and type 0 marks
            // the entry as a local file path taken from the DATA column.
            while (cursor.moveToNext()) {
                PlayMusic playMusic = new PlayMusic();
                String strName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                Long lID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String strSinger = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                Integer lDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                Long lSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                playMusic.setPath(data);
                playMusic.setName(strName);
                playMusic.setType(0);
                playMusic.setDuration(lDuration);
                playMusic.setSize(lSize);
                playMusic.setSinger(strSinger);
                musicAdapter.data.add(playMusic);
            }
            // The cursor is closed before the adapter is notified, once all rows have been copied
            // into PlayMusic objects.
            cursor.close();
            musicAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.room_admin_speaker_micro)
    void adminSpeakerMicro() {
        // Flips the activity's local mic state and shows the icon for the new state.
        if (liveRoomActivity.localMicStatus == true) {
            speakerMicro.setImageResource(R.drawable.icon_mic_off_01);
            liveRoomActivity.SwitchLocalMic(false);
        } else {
            speakerMicro.setImageResource(R.drawable.icon_mic_on_02);
            liveRoomActivity.SwitchLocalMic(true);
        }
    }

    @OnClick(R.id.room_player_hidden_control)
    void hiddenPlayerControl() {
        playerLayout.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.iv_share)
    void clickShare() {
    }


    @OnClick(R.id.iv_self_gift_box)
    void clickPrivateChat() {
    }

    @OnClick(R.id.room_gift_select_user_info)
    void SelectUserInfo() {
        // Without a chosen gift target there is no profile to open, so the tap does nothing.
        if (roomGiftToUser == null) {
            return;
        }
        ShowUserPage(roomGiftToUser.getUid());
    }


    /**
     * Swaps the chat button for the input row, closes the gift panel and asks for the keyboard.
     */
    private void showChat() {
        tvChat.setVisibility(View.GONE);
        if (roomGiftLayout.getVisibility() == View.VISIBLE) {
            roomGiftLayout.setVisibility(View.INVISIBLE);
        }
        llInputParent.setVisibility(View.VISIBLE);
        llInputParent.requestFocus();
        showKeyboard();
    }

    /**
     * Toggles the gift panel; opening it refreshes the gold balance, focuses the gift grid and
     * closes the player panel.
     */
    private void showGiftLayout() {
        if (roomGiftLayout.getVisibility() == View.VISIBLE) {
            roomGiftLayout.setVisibility(View.INVISIBLE);
        } else {
            roomGiftLayout.setVisibility(View.VISIBLE);
            roomGiftLayout.requestFocus();
            UpDateShowUserGolds();
            giftView.setFocusableInTouchMode(true);
            giftView.requestFocus();
            if (playerLayout.getVisibility() == View.VISIBLE) {
                playerLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the target, shows its name, opens the gift panel and reloads gold, and clears any
     * gift picked for a previous target.
     */
    private void SelectUserForGift(UserInfo userInfo) {
        roomGiftToUser = userInfo;
        sendTo.setText(userInfo.name);
        roomGiftLayout.setVisibility(View.VISIBLE);
        roomGiftLayout.requestFocus();
        UpDateShowUserGolds();
        selectGift = null;
        selectGiftView.setText("");
    }

    private void sendText() {
        // Only non-blank text is sent, trimmed; the user's own line is added locally before the
        // message goes out.
        if (!etInput.getText().toString().trim().isEmpty()) {
            String msgTxt = etInput.getText().toString().trim();
            messageData.add(myapp.loginUser.name + "(你)说: " + msgTxt);
            etInput.setText("");
            messageAdapter.NotifyAdapter(messageData);
            liveRoomActivity.GetUserRoomAction().UserSendMsg(msgTxt);
            hideKeyboard();
        } else {
            hideKeyboard();
        }
    }

    /**
     * Shows the keyboard 100 ms later on the Timer's own thread, after showChat has made the input
     * row visible and requested focus.
     */
    private void showKeyboard() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
            }
        };
        timer.schedule(task, 100);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses etInput's window token, so the call acts on the window holding the input field.
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    private void softKeyboardListnenr() {
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                animateToHide();
                dynamicChangeListviewH(100);
            }

            @Override
            public void keyBoardHide(int height) {
                tvChat.setVisibility(View.VISIBLE);
                llInputParent.setVisibility(View.GONE);
                animateToShow();
                dynamicChangeListviewH(150);
            }
        });
    }

    private void dynamicChangeListviewH(int dip) {
        ViewGroup.LayoutParams lp = lvmessage.getLayoutParams();
        // The height is given in dp and converted with DisplayUtil, so the chat list keeps the
        // same physical size across screen densities.
        lp.height = DisplayUtil.dip2px(getActivity(), dip);
        lvmessage.setLayoutParams(lp);
    }

    private void animateToShow() {
        // Slides rlsentimenttime in from one width to the left and llpicimage down from one height
        // above, both back to 0 over 300 ms.
        ObjectAnimator animCut = ObjectAnimator.ofFloat(rlsentimenttime, "translationX", -rlsentimenttime.getWidth(), 0);
        ObjectAnimator animMin = ObjectAnimator.ofFloat(llpicimage, "translationY", -llpicimage.getHeight(), 0);
        animatorSetShow.playTogether(animCut, animMin);
        animatorSetShow.setDuration(300);
        animatorSetShow.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isOpen = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isOpen = true;
            }
        });
        // Skipped while either set is running, since both share isOpen.
        if (!isOpen) {
            animatorSetShow.start();
        }
    }

    private void animateToHide() {
        // Moves the same two views out by their full width and height, the reverse of
        // animateToShow.
        ObjectAnimator animCut = ObjectAnimator.ofFloat(rlsentimenttime, "translationX", 0, -rlsentimenttime.getWidth());
        ObjectAnimator animMin = ObjectAnimator.ofFloat(llpicimage, "translationY", 0, -llpicimage.getHeight());
        animatorSetHide.playTogether(animCut, animMin);
        animatorSetHide.setDuration(300);
        animatorSetHide.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isOpen = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isOpen = true;
            }
        });
        if (!isOpen) {
            animatorSetHide.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Timer's thread when the fragment itself is destroyed, later than
        // onDestroyView.
        seatFlashTimer.cancel();
    }

    /**
     * Rebuilds all eight seats from a user list message with userType 2 and syncs the player role
     * of the logged-in user; other user types are only logged.
     */
    public void UpdateSeatViewAndMicroByMessage(String msg) {
        try {
            JSONObject postContent = new JSONObject(msg);
            Integer msgType = postContent.getInt("msgType");
            JSONObject data = postContent.getJSONObject("data");
            Integer userType = data.getInt("userType");
            if (userType == 2) {
                // First marks every seat empty, so a seat missing from the list stays empty after
                // this update.
                for (int i = 0; i < 8; i++) {
                    seatAdapter.data.get(i).isEmpty = true;
                }
                boolean foundUser = false;
                try {
                    JSONArray userList = data.getJSONArray("userList");
                    for (int i = 0; i < userList.length(); i++) {
                        JSONObject user = userList.getJSONObject(i);
                        Integer seatId = Integer.valueOf(user.getString("seatId"));
                        // A seatId outside 0 to seat count minus 1 is logged and skipped instead
                        // of throwing in data.set below.
                        if (seatId < 0 || seatId >= seatAdapter.data.size()) {
                            Log.i(TAG, "Ignore user with seatId out of range: " + seatId);
                            continue;
                        }
                        // A fresh SeatInfo replaces the old one, so fields not in the message take
                        // SeatInfo's defaults rather than the previous values.
                        SeatInfo seatInfo = new SeatInfo(seatId);
                        seatInfo.seatUser.uid = user.getLong("uid");
                        seatInfo.seatUser.name = user.getString("name");
                        seatInfo.seatUser.sex = user.getString("sex");
                        seatInfo.seatUser.headUrl = user.getString("headUrl");
                        seatInfo.seatUser.roomeRole = user.getInt("roomRole");
                        // micStatus and probMicStatus are optional; a missing one keeps the
                        // default in the new SeatInfo.
                        try {
                            seatInfo.micStatus = user.getInt("micStatus");
                        } catch (JSONException e) {

                        }
                        try {
                            seatInfo.probStatus = user.getInt("probMicStatus");
                        } catch (JSONException e) {

                        }

                        seatInfo.isEmpty = false;
                        // Only finding the logged-in user seated with voiceRoomRole equal to
                        // ROOM_USERROLE_SEAT promotes them to player; any other role just counts
                        // as found.
                        if (seatInfo.seatUser.uid.equals(myapp.loginUser.uid)) {
                            if (liveRoomActivity.voiceRoomRole == LiveRoomActivity.ROOM_USERROLE_SEAT) {
                                liveRoomActivity.SetLiveRoomPlayer(true);
                                foundUser = true;
                            } else {
                                foundUser = true;
                            }
                        }
                        // Example: a list holding only the login user at seatId "3" empties seats
                        // 0 to 2 and 4 to 7 and puts them in seat 3.
                        seatAdapter.data.set(seatId, seatInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                seatAdapter.notifyDataSetChanged();
                // If the login user was not in any processed entry, the activity is told they are
                // no longer a player.
                if (foundUser == false) {
                    liveRoomActivity.SetLiveRoomPlayer(false);
                }
            } else {
                Log.i("Update user list:", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Blocks the running thread for 100 ms and then returns; an interrupt is printed and ends the
     * wait early.
     */
    class MyRunable implements Runnable{
        @Override
        public void run(){
            try{
                Thread.sleep(100);
            }
            catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    }
}

/*
 * Voice chat room screen. It needs a "roomId" extra, or it closes at once. It stores the room on
 * the logged-in user's shared RoomInfo and sends the enter, room-info, seat-user and user-list
 * requests through UserRoomAction. It joins the room's voice channel once microphone permission is
 * granted and loads the gift list into a GiftAdapter through giftHandler. Fragments reach the
 * engine through public methods for role, microphone, speaker and background music, and these do
 * nothing on the engine while it is still null. onDestroy sends the leave request, releases the
 * engine and resets the shared room id.
 */
package com.vallaria.tok.module.liveRoomActivity.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.module.liveRoomActivity.adapter.Gift;
import com.vallaria.tok.module.liveRoomActivity.model.UserRoomAction;
import com.vallaria.tok.module.liveRoomActivity.ui.fragment.GiftTopListFragment;
import com.vallaria.tok.module.liveRoomActivity.ui.fragment.LayerFragment;
import com.vallaria.tok.service.socketService.model.RoomInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/// 语音房间: 进房 (网关动作 0, 41, 43, 42), 加入房间语音频道, 显示 LayerFragment; 退出时离房离频道
public class LiveRoomActivity extends AppCompatActivity {
    private static final String TAG = "LiveRoomActivity";
    /**
     * Request code that ties the permission result back to the RECORD_AUDIO request made in
     * onCreate.
     */
    private static final int PERMISSION_REQ_ID = 22;
    public static final int ROOM_USERROLE_AUDIENCE = 1;
    public static final int ROOM_USERROLE_SEAT = 2;

    SocApplication myApp;
    public RoomInfo roomInfo;
    public GiftAdapter giftAdapter;
    /**
     * Last value passed to SwitchLocalMic; it is only stored here, so the engine may not match it
     * until that method is called.
     */
    public boolean localMicStatus = true;
    /**
     * Read when joining the channel to pick broadcaster or audience, so a role set before the join
     * takes effect at join time.
     */
    public int voiceRoomRole = ROOM_USERROLE_AUDIENCE;
    private boolean isSpeakPhone = true;
    private RtcEngine mRtcEngine;
    private UserRoomAction userRoomAction;

    /**
     * Only logs a successful join; no other engine event is handled.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.i(TAG, "onJoinChannelSuccess " + channel + " " + uid);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_activity_live);
        myApp = (SocApplication) getApplication();
        String roomId = getIntent().getStringExtra("roomId");
        // Without a room id nothing else is set up, and roomInfo stays null, which onDestroy uses
        // to skip the leave and engine release.
        if (roomId == null) {
            Toast.makeText(this, "房间还没有开放", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // roomInfo is the login user's object, not a copy, so these writes are seen everywhere
        // else that reads the user's current room.
        roomInfo = myApp.loginUser.roomInfo;
        // Long.valueOf throws NumberFormatException if the extra is not a decimal number.
        roomInfo.roomId = Long.valueOf(roomId);
        roomInfo.roomType = getIntent().getStringExtra("roomType");
        roomInfo.userRole = AppConstants.ROOM_ROLE_CLIENT;

        userRoomAction = new UserRoomAction();
        userRoomAction.setContext(this);
        // 0 is used when the intent carries no "fromUid".
        userRoomAction.setFromUid(getIntent().getLongExtra("fromUid", 0L));
        userRoomAction.setRoomId(roomInfo.roomId);

        // The adapter must exist before the gift list request, because giftHandler writes into it
        // when the reply arrives.
        giftAdapter = new GiftAdapter();
        HttpUserInfoGetHandler.GetRoomGiftList(roomInfo.roomId, giftHandler, 1);

        // With permission already granted the channel is joined now. Otherwise the join waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            initEngineAndJoinChannel();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQ_ID);
        }

        // On recreation the fragment manager restores LayerFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.room_layer_container, new LayerFragment())
                    .commit();
        }
        // Enter the room first, then fetch the room info, seat users and user list.
        userRoomAction.UserEnterRoom();
        userRoomAction.GetRoomInfo();
        userRoomAction.GetRoomSeatUsers();
        userRoomAction.GetRoomUserList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which happens when the request is interrupted, is ignored, and no
        // channel is joined.
        if (requestCode == PERMISSION_REQ_ID && grantResults.length > 0) {
            // If permission is denied, only a toast is shown; the engine is never created and the
            // room has no voice.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "没有麦克风权限", Toast.LENGTH_LONG).show();
                return;
            }
            initEngineAndJoinChannel();
        }
    }

    private void initEngineAndJoinChannel() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // Engine creation failure is rethrown unchecked, which ends the activity instead of
            // continuing without voice.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        String token = getString(R.string.agora_access_token);
        // An empty token or the placeholder text is turned into null, so the join is attempted
        // without a token.
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null;
        }
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.setClientRole(voiceRoomRole == ROOM_USERROLE_SEAT ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        // The channel name is the room id as text, and the Agora uid is the user's Long uid cut to
        // int by intValue, so ids above Integer.MAX_VALUE wrap.
        int ret = mRtcEngine.joinChannel(token, roomInfo.roomId + "", "Extra Optional Data", myApp.loginUser.uid.intValue());
        Log.i(TAG, "joinChannel ret:" + ret + " " + roomInfo.roomId);
        // A non-zero return only shows a toast; mRtcEngine stays set, so the other methods keep
        // calling it.
        if (ret != 0) {
            Toast.makeText(this, "joinChannel failed ", Toast.LENGTH_SHORT).show();
        }
        mRtcEngine.setEnableSpeakerphone(isSpeakPhone);
    }

    public UserRoomAction GetUserRoomAction() {
        return userRoomAction;
    }

    /// 上麦的人是主播 (能说话), 其他人是听众
    public void SetLiveRoomPlayer(boolean isPlayer) {
        voiceRoomRole = isPlayer ? ROOM_USERROLE_SEAT : ROOM_USERROLE_AUDIENCE;
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(isPlayer ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        }
    }

    public boolean IsUserRolePlayer() {
        return voiceRoomRole == ROOM_USERROLE_SEAT;
    }

    // 开关麦克风
    public void SwitchLocalMic(boolean open) {
        localMicStatus = open;
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(!open);
            mRtcEngine.enableLocalAudio(open);
            if (open) {
                mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            }
        }
    }

    // 开关扬声器
    public boolean switchSpeakPhone() {
        // Flips the saved state even without an engine, and the saved value is applied when the
        // engine is created.
        isSpeakPhone = !isSpeakPhone;
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(isSpeakPhone);
        }
        return isSpeakPhone;
    }

    /// 背景音乐: start 为 false 时停止; cycle 是播放次数, -1 无限循环
    public void startAudioMixing(boolean start, String path, boolean loopback, boolean replace, int cycle) {
        if (mRtcEngine == null) {
            return;
        }
        if (start) {
            mRtcEngine.stopAudioMixing();
            mRtcEngine.startAudioMixing(path, loopback, replace, cycle);
        } else {
            mRtcEngine.stopAudioMixing();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.room_menu_top_list, menu);
        return true;
    }

    /// 房间榜单: 最新礼物, 在线用户, 周榜, 月榜, 总榜 (返回键关闭)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for items not in this menu, which are passed to the superclass.
        String type = null;
        switch (item.getItemId()) {
            case R.id.room_menu_new_gift:
                type = "newGift";
                break;
            case R.id.room_menu_online_user:
                type = "onlineUser";
                break;
            case R.id.room_menu_week_top:
                type = "weekTop";
                break;
            case R.id.room_menu_month_top:
                type = "monthTop";
                break;
            case R.id.room_menu_all_top:
                type = "allTop";
                break;
        }
        if (type == null) {
            return super.onOptionsItemSelected(item);
        }
        // Pops the previously shown list first, so at most one top-list fragment sits on the back
        // stack and one back press closes it.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.room_top_list_container, new GiftTopListFragment(type))
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // roomInfo is null only when onCreate finished early, and in that case userRoomAction was
        // never created either.
        if (roomInfo == null) {
            return;
        }
        userRoomAction.UserLeaveRoom();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        // Resets the shared user's room id so other screens see that the user has left the room.
        roomInfo.roomId = 0L;
    }

    /**
     * Receives the gift list reply with the JSON text in msg.obj. A non-zero "code" is ignored. A
     * missing key throws JSONException, which is only logged, and the adapter's list is left as it
     * was. On success the adapter's list is replaced as a whole and redrawn.
     */
    Handler giftHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = new JSONObject(msg.obj + "");
                if (jsonObject.getInt("code") != 0) {
                    return;
                }
                JSONArray giftList = jsonObject.getJSONArray("giftList");
                List<Gift> gifts = new ArrayList<>();
                for (int i = 0; i < giftList.length(); i++) {
                    JSONObject giftJson = giftList.getJSONObject(i);
                    Gift gift = new Gift();
                    gift.setGiftId(giftJson.getInt("giftId"));
                    gift.setGiftName(giftJson.getString("giftName"));
                    gift.setTitle(giftJson.getString("title"));
                    gift.setPrice(giftJson.getInt("price"));
                    gifts.add(gift);
                }
                giftAdapter.dataList = gifts;
                giftAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /// 礼物面板; 点一个礼物向 RoomViewHandle 发 15 (位置)
    public static class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
        public List<Gift> dataList = new ArrayList<>();
        public Handler RoomViewHandle;

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView priceView;

            ViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.room_gift_item_title);
                priceView = itemView.findViewById(R.id.room_gift_item_price);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(parent.getContext(), R.layout.room_item_gift, null));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            Gift gift = dataList.get(position);
            holder.titleView.setText(gift.getTitle());
            // The price is shown with the 金币 unit appended, e.g. 100 becomes "100金币".
            holder.priceView.setText(gift.getPrice() + "金币");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends what = 15 with the holder's current adapter position boxed as obj,
                    // read at click time so moves after binding are reflected.
                    RoomViewHandle.obtainMessage(15, holder.getAdapterPosition()).sendToTarget();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }
}

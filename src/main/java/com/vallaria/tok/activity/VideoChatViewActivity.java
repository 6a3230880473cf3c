/*
 * Runs a one-to-one voice or video call: the RTC engine carries the media, and call signalling
 * goes out as JSON broadcasts through the app's socket service. On the calling side, onCreate
 * builds a channel name from both uids and starts RtNotifyThread, which resends a ringing
 * notification every 5 s. On the answering side (callConnectAuto 1), onCreate reuses the caller's
 * session id and MyRunnable fetches a token. Incoming socket messages reach NotifyReceiver, which
 * forwards them to uiHandler; a CALL_JOIN echo or MyRunnable's token request then leads to
 * initCommunication, which creates the engine and joins. The flags g_IsEndCall, g_IsConnected and
 * g_IsCancel are shared between the UI thread and the ringing thread, and decide the final event
 * that thread sends.
 */
package com.vallaria.tok.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.handler.HttpRoomInfoGetHandler;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.model.MsgConstants;
import com.vallaria.tok.service.socketService.model.RtNotify;
import com.vallaria.tok.service.socketService.model.RtNotifyEcho;
import com.vallaria.tok.utils.JSONToolUtil;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.uikit.logger.LoggerRecyclerView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods onLocalAudioMuteClicked, onSwitchCameraClicked, onCallClicked and
 * onLocalContainerClick take a single View, the signature that layout onClick attributes need; no
 * code in this class calls them.
 */
public class VideoChatViewActivity extends AppCompatActivity {
    private static final String TAG = VideoChatViewActivity.class.getSimpleName();

    /**
     * Request code sent with the three-permission request in checkSelfPermission.
     * onRequestPermissionsResult goes on to join only for this code, so the CAMERA-only request
     * made with code 50 in GetPermission gets no follow-up.
     */
    private static final int PERMISSION_REQ_ID = 22;

    /**
     * Order matters: initCommunication checks these by index 0, 1 and 2, and the denial toast
     * names them in the same order.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Stays null until a token arrives and initializeEngine runs, which is why the mute and camera
     * click handlers check for null first.
     */
    private RtcEngine mRtcEngine;// The RtcEngine instance
    private boolean mMuted;// A flag to save whether the local user has muted/unmuted himself
    /**
     * Starts false. onDestroy leaves the channel only while it is false, and only onCallClicked
     * changes it.
     */
    private boolean mCallEnd;// A flag to indicate whether the call has ended or not
    private GsonBuilder builder;
    private Gson gson;
    SocApplication myApp;
    private NotifyReceiver notifyReceiver;
    private IntentFilter mIntentFilter;
    private FrameLayout mLocalContainer;
    private RelativeLayout mRemoteContainer;
    private VideoCanvas mLocalVideo;// SurfaceView to render local video in a Container.
    private VideoCanvas mRemoteVideo;// SurfaceView to render remote video in a Container.
    private ImageView mCallBtn;
    private ImageView mMuteBtn;
    private ImageView mSwitchCameraBtn;
    ImageView localUserIv;
    ImageView remoteUserIv;
    TextView remoteUserNameTv;
    TextView remoteUserStatusTv;
    private LoggerRecyclerView mLogView;
    /**
     * Peer uid taken from the "toUid" extra, or 0 if the extra is missing. It feeds the channel
     * name, every outgoing notification and the user-info lookup.
     */
    private Long toUid = 0L;
    /**
     * Only the exact value "video" turns on video configuration and a local preview; any other
     * value gives an audio-only call.
     */
    private String channelType = "voice";
    /**
     * Filled by initCommunication with the token from the room-info request; joinChannel passes it
     * to the engine.
     */
    private String channelToken = "";
    /**
     * Also used as the session id: g_sessionId is copied from it on both the calling and answering
     * paths.
     */
    private String channelName = "";
    private String orderId = "";
    private String goodsId = "";
    private Integer feeType = 1;  // 计费方式，1时长，2金币，3时长/金币，
    /**
     * Set once the call is over. The ringing loop checks it before the other two flags, so it wins
     * and the loop's last event is CALL_LEAVE.
     */
    private boolean g_IsEndCall = false;
    /**
     * Set when the callee joins or once a token has been handled. If g_IsEndCall is still false,
     * the ringing loop then sends CALL_FEE_COUNT as its last event.
     */
    private boolean g_IsConnected = false;
    /**
     * Set when the peer refuses. The ringing loop checks it only when neither of the other flags
     * is set; it then sends CALL_REFUSE and stops.
     */
    private boolean g_IsCancel = false;
    private String g_sessionId = "";
    /**
     * Value 1 marks the side answering an incoming call; any other value, including the default 0,
     * runs the caller path.
     */
    private Integer callConnectAuto = 0;
    /**
     * Starts at feeType's value of 1. It becomes 2 for video and 1 otherwise, either in onCreate
     * on the answering side or in RtNotifyThread on the calling side.
     */
    private Integer g_ContentType = feeType;
    TextView orderInfoTv;
    TextView goodsInfoTv;
    TextView userTimeSecTv;
    /**
     * Daemon timer started in initUI. It drives the elapsed-time label once per second until
     * onDestroy cancels it.
     */
    Timer timeShowTimer;
    /**
     * Created unscheduled in onCreate, so endCall and onDestroy always have a timer to cancel. The
     * heartbeat paths replace it with a new timer before scheduling feeCountTask.
     */
    Timer feeCountTimer;
    UserInfo toUserInfo;
    /**
     * Start point of the elapsed-time label. initUI sets it, and a successful joinChannel resets
     * it so the clock counts from the moment of joining.
     */
    Date beginConnectingTm;
    /**
     * Event handler registered into RTC engine for RTC callbacks.
     * Note that UI operations needs to be in UI thread because RTC
     * engine deals with the events in a separate thread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        /**
         * Occurs when the local user joins a specified channel.
         * The channel name assignment is based on channelName specified in the joinChannel method.
         * If the uid is not specified when joinChannel is called, the server automatically assigns a uid.
         *
         * @param channel Channel name
         * @param uid User ID
         * @param elapsed Time elapsed (ms) from the user calling joinChannel until this callback is triggered
         */
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            VideoChatViewActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL prints the int uid as an unsigned value; for
                    // example, uid -1 is logged as 4294967295.
                    mLogView.logI("Join channel success, uid: " + (uid & 0xFFFFFFFFL)+" "+channel);
                }
            });
        }

        /**
         * This callback indicates the first video frame is decoded.
         * For a communication broadcast scenario, this callback indicates the first remote video frame is decoded.
         * @param uid ID of the user whose video is decoded.
         * @param width Width (px) of video.
         * @param height Height(px) of video.
         * @param elapsed Time elapsed (ms) from the user calling joinChannel until this callback is triggered.
         */
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            VideoChatViewActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mLogView.logI("First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                    // Only the first remote video gets a view, because setupRemoteVideo returns
                    // early once mRemoteVideo exists.
                    setupRemoteVideo(uid);
                }
            });
        }

        /**
         * Occurs when a remote user leaves the channel.
         *
         * @param uid   User ID
         * @param reason Reason why the user goes offline:
         * ·USER_OFFLINE_QUIT(0): The user leaves the current channel.
         * ·USER_OFFLINE_DROPPED(1): The SDK times out and the user drops offline because no data packet was received within a certain period of time.
         * ·USER_OFFLINE_BECOME_AUDIENCE(2): (Live broadcast only.) The client role switched from `BROADCASTER` to `AUDIENCE`.
         */
        @Override
        public void onUserOffline(final int uid, final int reason) {
            VideoChatViewActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mLogView.logI("User offline, uid: " + (uid & 0xFFFFFFFFL));
                    // onRemoteUserLeft removes the remote view only if this uid owns it;
                    // departures of any other uid are ignored.
                    onRemoteUserLeft(uid);
                }
            });
        }
    };
    /**
     * Flipped by every switchSpeakPhone call. joinChannel makes one such call, so the first join
     * turns the speakerphone on.
     */
    boolean isSpeakPhone=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI runs after setContentView and after myApp is set, because it looks up views and
        // loads the logged-in user's avatar. The receiver is registered before any ringing thread
        // or token request starts, so their replies have somewhere to land.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_view);
        myApp=(SocApplication)getApplication();
        // init UI
        initUI();
        GetPermission();
       toUserInfo=new UserInfo();
        feeCountTimer=new Timer();
        builder=new GsonBuilder();
        gson=builder.create();
        g_IsEndCall=false;
        g_IsConnected=false;
        g_IsCancel=false;
        channelType=getIntent().getStringExtra("type");
        toUid=getIntent().getLongExtra("toUid",0);
        callConnectAuto=getIntent().getIntExtra("callConnectAuto",0);
        orderId=getIntent().getStringExtra("orderId");
        goodsId=getIntent().getStringExtra("goodsId");
        // A missing orderId or goodsId is replaced by "", so the later equals calls in DealNotify
        // and UpdateFeeCont are never made on null.
        if(null!=orderId)
        {
            orderInfoTv.setText("orderId:" + orderId);
        }
        else{
            orderId="";
        }
        if(null!=goodsId)
        {
            goodsInfoTv.setText("goodsId:"+goodsId);
        }
        else{
            goodsId="";
        }
        notifyReceiver=new NotifyReceiver();
        mIntentFilter=new IntentFilter();
        mIntentFilter.addAction(AppConstants.MSG_RECV_ACTION);
        // The receiver is registered as not exported, so broadcasts from other apps do not reach
        // it. It is registered here, before the call starts, so socket replies to the first
        // ringing notification are delivered.
        ContextCompat.registerReceiver(this, notifyReceiver, mIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if(callConnectAuto==1)
        {
            // The answering side takes the caller's session id as its channel name, so both ends
            // join the same channel.
            channelName=getIntent().getStringExtra("sessionId");
            g_sessionId=channelName;
            // The ringing thread does not run on this side, so the content type is set here.
            g_ContentType="video".equals(channelType)?2:1;
           // Runs off the UI thread because MyRunnable sleeps for a second before requesting the
           // token.
           MyRunnable myRunnable=new MyRunnable();
            Thread mythread = new Thread(myRunnable);
            mythread.start();
        }
        else{
            // smaller uid first, so both sides build the same channel name
            Long myUid=myApp.loginUser.uid;
            // Putting the smaller uid first gives both ends the same base name. For example, my
            // uid 17 calling 42 with type "video" gives "video1742", and 42 calling 17 gives the
            // same string.
            if(myUid.compareTo(toUid)<0)
            {
                channelName=String.format("%s%s%s",channelType,myUid,toUid);
            }
            else if(myUid.compareTo(toUid)>0)
            {
                channelName=String.format("%s%s%s",channelType,toUid,myUid);
            }
            else if(myUid.equals(toUid))
            {
                mLogView.logI("你不能呼叫自己！");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 5000);
                return;
            }
            // Appends "_" and the value of MessageBuilder.GetNowTid(). The result is both the
            // channel name and the session id sent in every notification.
            channelName +="_"+MessageBuilder.GetNowTid();
            g_sessionId=channelName;
            new RtNotifyThread().start();
        }

    }


    /**
     * Called through uiHandler message 1 with the token text. If a permission is missing,
     * checkSelfPermission starts a request for all three and returns false. Because && stops at
     * the first false, only one request is made, and joining then waits for
     * onRequestPermissionsResult. The flags below are set in either case, so g_IsConnected ends
     * the ringing loop even before the join.
     */
    private void initCommunication(String token){
        // tocken
        channelToken=token;
        Log.i(TAG, "initCommunication... "+ channelType+" "+channelName+" "+channelToken);
        // requests permissions
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
            // engine init and join channel
            initEngineAndJoinChannel();
        }
        g_IsEndCall = false;
        g_IsConnected=true;
        g_IsCancel=false;
        // The reply comes back as uiHandler message 1005 and is shown by ShowToUserInfo.
        HttpUserInfoGetHandler.GetUserInfoByUid(""+toUid, uiHandler,1005);
    }

    private void initUI() {
        // views
        mLocalContainer = findViewById(R.id.local_video_view_container);
        mRemoteContainer = findViewById(R.id.remote_video_view_container);
        mCallBtn =  findViewById(R.id.btn_call);
        mMuteBtn =  findViewById(R.id.btn_mute);
        mSwitchCameraBtn =  findViewById(R.id.btn_switch_camera);
        mLogView = findViewById(R.id.log_recycler_view);
        localUserIv=findViewById(R.id.local_video_user_head);
        remoteUserIv=findViewById(R.id.remote_video_user_head);
        remoteUserNameTv=findViewById(R.id.remote_video_user_name);
        remoteUserStatusTv=findViewById(R.id.remote_video_user_status);
        orderInfoTv=findViewById(R.id.remote_video_user_order);
        goodsInfoTv=findViewById(R.id.remote_video_user_goods);
        userTimeSecTv=findViewById(R.id.remote_video_user_time_sec);
        RequestOptions mRq = new RequestOptions();
        mRq.placeholder(R.drawable.xpop_bg_round2);
        RequestOptions.circleCropTransform();
        // Rounds the avatar corners with a 30 px radius; the placeholder is shown while Glide
        // loads the image.
        mRq.transforms(new RoundedCorners(30));
        Glide.with(this).load(myApp.loginUser.headUrl).apply(mRq).into(localUserIv);
        showSampleLogs();
        beginConnectingTm=new Date();
        // timeer
        timeShowTimer = new Timer(true);
        // Fires first after 1 s and then every 1 s on the daemon timer thread. The task only posts
        // message 10020, because views must be updated on the UI thread.
        timeShowTimer.schedule(timeShowTask, 1000, 1000);
    }

    /**
     * Asks for CAMERA alone, with request code 50, and only if it is not yet granted.
     * onRequestPermissionsResult ignores code 50.
     */
    public void GetPermission() {
        if (ContextCompat.checkSelfPermission(VideoChatViewActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //未授权，申请授权
            ActivityCompat.requestPermissions(VideoChatViewActivity.this,
                    new String[]{Manifest.permission.CAMERA}, 50);
        }
    }

    /**
     * After a swap by onLocalContainerClick, the local preview may sit in mRemoteContainer. In
     * that case the remote view goes into the small local container instead.
     */
    private void setupRemoteVideo(int uid) {
        ViewGroup parent = mRemoteContainer;
        if (parent.indexOfChild(mLocalVideo.view) > -1) {
            parent = mLocalContainer;
        }

        // Only one remote video view is available for this
        // tutorial. Here we check if a remote view already exists.
        if (mRemoteVideo != null) {
            return;
        }

        /*
          Creates the video renderer view.
          CreateRendererView returns the SurfaceView type. The operation and layout of the view
          are managed by the app, and the Agora SDK renders the view provided by the app.
          The video display view must be created using this method instead of directly
          calling SurfaceView.
         */
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        // A view placed in the small local container is made a media overlay, so it draws above
        // the full-screen view behind it.
        view.setZOrderMediaOverlay(parent == mLocalContainer);
        parent.addView(view);
        mRemoteVideo = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        // Initializes the video view of a remote user.
        mRtcEngine.setupRemoteVideo(mRemoteVideo);
    }

    /**
     * Matches by uid so that someone else leaving does not remove the remote view being shown.
     */
    private void onRemoteUserLeft(int uid) {
        if (mRemoteVideo != null && mRemoteVideo.uid == uid) {
            removeFromParent(mRemoteVideo);
            // Destroys remote view
            mRemoteVideo = null;
        }
    }

    /**
     * Builds an echo carrying the given action for the current session, serialises it with Gson
     * and hands it to the socket service with the same broadcast pattern as the other senders.
     */
    public  void sendAcceptOrRefuse(String type,Integer action){
        RtNotifyEcho rtNotifyEcho= MessageBuilder.makeRtNotifyEcho(toUid,g_sessionId,action,"");
        String myReply= gson.toJson(rtNotifyEcho,RtNotifyEcho.class);
        Log.d(TAG, "send socket rtNotify:"+myReply);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        // setPackage limits delivery of the send request to receivers inside this app's package.
        sendIntent.setPackage(getPackageName());
        sendIntent.putExtra("sendMessage", myReply);
        sendIntent.putExtra("tid",rtNotifyEcho.getTid());
        sendBroadcast(sendIntent);
    }

    private void showSampleLogs() {
        mLogView.logI("Welcome to DemoChat 1v1 video call");
        mLogView.logW("You will see custom logs here");
        mLogView.logE("You can also use this to show errors");
    }

    /**
     * When the checked permission is missing, requests all three at once and reports false, so the
     * caller stops and waits for the permission result.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Joining goes ahead when the first grant result, for RECORD_AUDIO, is granted; otherwise
        // a toast lists all three permissions.
        if (requestCode == PERMISSION_REQ_ID && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showLongToast("没有麦克，相机，存储等权限 " + REQUESTED_PERMISSIONS[0]+"/"+REQUESTED_PERMISSIONS[1]+"/"+REQUESTED_PERMISSIONS[2]);
                return;
            }

            // Here we continue only if all permissions are granted.
            // The permissions can also be granted in the system settings manually.
            initEngineAndJoinChannel();
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can show a toast.
     */
    private void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The engine must exist before any video or channel call. Video setup and the local preview
     * happen only when channelType is "video", and joining comes last.
     */
    private void initEngineAndJoinChannel() {
        // This is our usual steps for joining
        // a channel and starting a call.
        initializeEngine();
        if(channelType.equals("video")) {
            setupVideoConfig();
            setupLocalVideo();
        }
        joinChannel();
    }

    private void initializeEngine() {
        try {
            // Passes mRtcEventHandler, so the join, first-frame and offline callbacks above run
            // for this engine.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            // A failure to create the engine is logged and then rethrown unchecked, which stops
            // the activity.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoConfig() {
        // In simple use cases, we only need to enable video capturing
        // and rendering once at the initialization step.
        // Note: audio recording and playing is enabled by default.
        mRtcEngine.enableVideo();
        // Encodes 640x360 at 15 fps with the standard bitrate, fixed to portrait orientation.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    private void setupLocalVideo() {
        // This is used to set a local preview.
        // The steps setting local and remote view are very similar.

        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        view.setZOrderMediaOverlay(true);
        mLocalContainer.addView(view);

        // Initializes the local video view.
        // RENDER_MODE_HIDDEN: Uniformly scale the video until it fills the visible boundaries. One dimension of the video may have clipped contents.
        mLocalVideo = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        mRtcEngine.setupLocalVideo(mLocalVideo);
    }

    private void joinChannel() {
        // 1. Users can only see each other after they join the
        // same channel successfully using the same app id.
        // 2. One token is only valid for the channel name that
        // you use to generate this token.
        String token = getString(R.string.agora_access_token);
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null; // default, no token
        }

        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION); // 默认
        mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        // intValue keeps only the low 32 bits of the Long uid, so a uid above 2147483647 becomes a
        // different, possibly negative, int.
        Integer uid=myApp.loginUser.uid.intValue();
        // Joins with channelToken from the room-info request. The engine returns 0 on success, and
        // any other value shows a failure status.
        int ret=mRtcEngine.joinChannel(channelToken, channelName, "Extra Optional Data", uid);
        Log.i(TAG, "joinChannel ret:"+ret + " "+channelName+" "+channelToken + "  "+uid);
        if(ret!=0)
        {
            Toast.makeText(this, "joinChannel failed ", Toast.LENGTH_SHORT).show();
            remoteUserStatusTv.setText("连线失败.");
        }
        else{
            remoteUserStatusTv.setText("通话中...");
            // Restarts the clock so the label shows talk time from the join rather than from
            // screen creation.
            beginConnectingTm=new Date();

        }
        // A volume of 200 doubles the original level of 100 for recording here and for playback
        // below.
        int iSuc = mRtcEngine.adjustRecordingSignalVolume(200);
        if (iSuc != 0) {
            Toast.makeText(this, "adjustRecordingSignalVolume failed ", Toast.LENGTH_SHORT).show();
        }
        iSuc = mRtcEngine.adjustPlaybackSignalVolume(200);
        if (iSuc != 0) {
            Toast.makeText(this, "adjustPlaybackSignalVolume failed ", Toast.LENGTH_SHORT).show();
        }
        Log.i(TAG, "adjustPlaybackSignalVolume ret:"+iSuc );
        switchSpeakPhone();
    }
    //开关扬声器
    public boolean switchSpeakPhone() {
        // Returns the new state after toggling, so each call reverses the previous one.
        isSpeakPhone = !isSpeakPhone;
        mRtcEngine.setEnableSpeakerphone(isSpeakPhone);
        return isSpeakPhone;
    }
    // 开关麦克风
    public boolean SwitchLocalMic(boolean useMic){
        // Both calls follow useMic: true unmutes the stream and enables capture, false does the
        // opposite. Only turning the mic on also reasserts the broadcaster role.
        mRtcEngine.muteLocalAudioStream(!useMic);
        mRtcEngine.enableLocalAudio(useMic);
        if(useMic)
        {
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        }
        return useMic;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCallEnd is set only by onCallClicked, so calls ended through DealNotify or
        // dealNotifyEcho still reach leaveChannel here; leaveChannel itself checks for a null
        // engine.
        if(!mCallEnd)
        {
            leaveChannel();
        }

        /*
          Destroys the RtcEngine instance and releases all resources used by the Agora SDK.
          This method is useful for apps that occasionally make voice or video calls,
          to free up resources for other operations when not making calls.
         */
        RtcEngine.destroy();
        unregisterReceiver(notifyReceiver);
        timeShowTimer.cancel();
        feeCountTimer.cancel();
        // A still ringing RtNotifyThread sends its final event 6 and stops, as on hang-up.
        g_IsEndCall = true;
    }

    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    public void onLocalAudioMuteClicked(View view) {
        // No engine until the token arrives; the tap changes nothing before then.
        if (mRtcEngine == null) {
            return;
        }
        // The button icon follows the new state: btn_mute while muted, btn_unmute otherwise.
        mMuted = !mMuted;
        mRtcEngine.muteLocalAudioStream(mMuted);
        int res = mMuted ? R.drawable.btn_mute : R.drawable.btn_unmute;
        mMuteBtn.setImageResource(res);
    }

    public void onSwitchCameraClicked(View view) {
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.switchCamera();
    }

    public void onCallClicked(View view) {
        // When hanging up, CALL_LEAVE is sent before endCall, so the peer is told before this side
        // leaves the channel and schedules finish.
        if (mCallEnd) {

            startCall();
            mCallEnd = false;
            mCallBtn.setImageResource(R.drawable.btn_endcall);
        } else {
            SendLeaveMsg(MsgConstants.NotifyType.CALL_LEAVE);
            endCall();
            mCallEnd = true;
            mCallBtn.setImageResource(R.drawable.btn_startcall);
        }

        // The mute and camera buttons are hidden while the call is ended and shown while it is
        // active.
        showButtons(!mCallEnd);
    }

    private void startCall() {
        // Clears all three flags before starting a new ringing thread; otherwise its first pass
        // would see g_IsEndCall and stop at once.
        g_IsEndCall = false;
        g_IsConnected=false;
        g_IsCancel=false;
        new RtNotifyThread().start();
        setupLocalVideo();
        joinChannel();
    }

    private void endCall() {
        // Setting this flag makes a ringing loop that is still running send CALL_LEAVE on its next
        // pass and exit. finish is delayed 2 s so the status text stays visible.
        g_IsEndCall = true;
        removeFromParent(mLocalVideo);
        mLocalVideo = null;
        removeFromParent(mRemoteVideo);
        mRemoteVideo = null;
        leaveChannel();
        feeCountTimer.cancel();
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();

            }
        }, 2000);
    }
    /**
     * Sends a single notification with the given event type, serial 0 and the current time in
     * seconds; for example, 123456 ms becomes 123.
     */
    private void SendLeaveMsg(int cause){
        {
            RtNotify rtNotify= MessageBuilder.makeRtNotify(toUid,g_ContentType,g_sessionId);
            rtNotify.setMsgContType(g_ContentType);
            Long nowSeconds=new Date().getTime()/1000;
            rtNotify.getData().setEventType(cause);
            rtNotify.setTimestamp(nowSeconds);
            rtNotify.getData().setSendTime(nowSeconds);
            rtNotify.getData().setSerialNo(0);
            rtNotify.getData().setSessionId(g_sessionId);
            String myRequest= gson.toJson(rtNotify,RtNotify.class);
            Log.d(TAG, "send socket rtNotify:"+myRequest);
            Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
            sendIntent.setPackage(getPackageName());
            sendIntent.putExtra("sendMessage", myRequest);
            sendIntent.putExtra("tid",rtNotify.getTid());
            sendBroadcast(sendIntent);
        }
    }
    private void showButtons(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mMuteBtn.setVisibility(visibility);
        mSwitchCameraBtn.setVisibility(visibility);
    }

    /**
     * Returns the container the view was removed from, so switchView knows which side it came
     * from. Returns null when the canvas is null or its view has no parent.
     */
    private ViewGroup removeFromParent(VideoCanvas canvas) {
        if (canvas != null) {
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(canvas.view);
                return group;
            }
        }
        return null;
    }

    /**
     * Moves the view to the other container and sets the overlay flag so that whichever view lands
     * in the small local container draws on top. A view with no parent stays detached.
     */
    private void switchView(VideoCanvas canvas) {
        ViewGroup parent = removeFromParent(canvas);
        if (parent == mLocalContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
            }
            mRemoteContainer.addView(canvas.view);
        } else if (parent == mRemoteContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
            }
            mLocalContainer.addView(canvas.view);
        }
    }

    public void onLocalContainerClick(View view) {
        // Calling switchView on both canvases swaps them between the two containers.
        switchView(mLocalVideo);
        switchView(mRemoteVideo);
    }
/**
 * Handles uiHandler message 1005. The code goes no further unless the response "code" is exactly
 * "0"; it then loads the peer's avatar and name. Malformed JSON is only printed.
 */
public void ShowToUserInfo(String strUserInfo){
    try {
        JSONObject jsonStr=new JSONObject(strUserInfo);
        String code= JSONToolUtil.GetString(jsonStr,"code","");
        if(!"0".equals(code))  {return;}
        JSONObject contentObj=JSONToolUtil.GetJSONObj(jsonStr,"content");
        toUserInfo.ParseFromJSONObject(contentObj);
        RequestOptions mRq = new RequestOptions();
        mRq.placeholder(R.drawable.xpop_bg_round2);
        RequestOptions.circleCropTransform();
        mRq.transforms(new RoundedCorners(30));
        Glide.with(this).load(toUserInfo.headUrl).apply(mRq).into(remoteUserIv);
        remoteUserNameTv.setText(toUserInfo.name);
    } catch (JSONException e) {
        e.printStackTrace();
    }

}
    /**
     * Warns when duration billing (feeType 1) has less than one minute left, or when gold billing
     * (2 or 3) has less than ten times feeMin left. For example, with feeMin 5 the gold warning
     * appears whenever leftGold is below 50.
     */
    public void UpdateFeeCont(String jsonStr){
        RtNotify rtNotify = new Gson().fromJson(jsonStr, RtNotify.class);
        Log.i(TAG, "UpdateFeeCont: "+jsonStr);
        if(rtNotify.getData().feeType==1&&rtNotify.getData().leftMin<1){
            Toast.makeText(this,"订单时长即将用尽。", Toast.LENGTH_LONG).show();
        } else if((rtNotify.getData().feeType==2||rtNotify.getData().feeType==3)
                &&rtNotify.getData().leftGold/(rtNotify.getData().feeMin*10)<1) {
            Toast.makeText(this,"金币余额即将用尽。", Toast.LENGTH_LONG).show();
        }
        // Adopts a changed orderId or goodsId. Unlike DealNotify, it leaves the on-screen labels
        // as they are.
        if(rtNotify.data.getOrderId()!=null&&!orderId.equals(rtNotify.data.getOrderId())) {
            orderId=rtNotify.data.getOrderId();
        }
        if(rtNotify.data.getGoodsId()!=null&&!goodsId.equals(rtNotify.data.getGoodsId())) {
            goodsId=rtNotify.data.getGoodsId();
        }
        rtNotify.data.getFeeType();



    }

    public void NoneFeeTips(String jsonStr){
        Toast.makeText(this,"时长和费用不够", Toast.LENGTH_LONG).show();
    }
    public void FeeTimeOut(String jsonStr){
        Toast.makeText(this,"时长和费用透支了。", Toast.LENGTH_LONG).show();
    }
    /**
     * Handles uiHandler message 2. It first updates the order and goods labels if the notification
     * carries new ids, then acts on eventType. Any exception during parsing or handling is printed
     * and otherwise ignored.
     */
    public void DealNotify(String jsonStr) {
        try{
            RtNotify rtNotify = new Gson().fromJson(jsonStr, RtNotify.class);
            if(rtNotify.getData().getOrderId()!=null&&!orderId.equals(rtNotify.data.orderId)){
                orderInfoTv.setText("orderId :"+rtNotify.data.orderId);
                orderId=rtNotify.data.orderId;
                Log.i(TAG, "DealNotify new orderId :"+rtNotify.data.orderId);
            }
            if(rtNotify.getData().getGoodsId()!=null&&!goodsId.equals(rtNotify.data.goodsId)){
                goodsInfoTv.setText("goodsId :"+rtNotify.data.goodsId);
                goodsId=rtNotify.data.goodsId;
                Log.i(TAG, "DealNotify new goodsId :"+rtNotify.data.goodsId);
            }
            switch (rtNotify.getData().eventType){
                // On CALL_TIMEOUT, CALL_REFUSE or CALL_LEAVE from the peer, this side answers with
                // CALL_LEAVE_ACK and ends its own call.
                case MsgConstants.NotifyType.CALL_TIMEOUT:{// 超时接连
                    g_IsEndCall=true;
                    remoteUserStatusTv.setText("超时，对方未接连线");
                    SendLeaveMsg(MsgConstants.NotifyType.CALL_LEAVE_ACK);
                    endCall();
                }
                break;
                case MsgConstants.NotifyType.CALL_JOIN:{ // 连接了
                    // Swaps in a fresh daemon timer and asks for feeCountTask after 10 s and then
                    // every 50 s.
                    feeCountTimer.cancel();
                    feeCountTimer = new Timer(true);
                    feeCountTimer.schedule(feeCountTask, 10000, 50000);
                }
                break;
                case MsgConstants.NotifyType.CALL_REFUSE:// 取消了通话
                {
                    g_IsEndCall=true;
                    remoteUserStatusTv.setText("对方未接连线");
                    SendLeaveMsg(MsgConstants.NotifyType.CALL_LEAVE_ACK);
                    endCall();
                }
                break;
                case MsgConstants.NotifyType.CALL_FEE_COUNT://心跳
                {
                    g_IsEndCall=true;
                    UpdateFeeCont(jsonStr);
                }
                break;
                case MsgConstants.NotifyType.CALL_LEAVE: // 主动挂断连接
                {
                    g_IsEndCall=true;
                    remoteUserStatusTv.setText("对方挂断了连线.");
                    SendLeaveMsg(MsgConstants.NotifyType.CALL_LEAVE_ACK);
                    endCall();

                }
                break;
                // An acknowledgement gets no reply of its own, so the leave exchange stops after
                // one round trip.
                case MsgConstants.NotifyType.CALL_LEAVE_ACK: // 7 被动挂断
                {
                    g_IsEndCall=true;

                    endCall();
                }
                break;
                // On CALL_FEE_NONE and CALL_FEE_TIMEOUT, the code marks the call ended and shows a
                // toast, but does not call endCall; the channel stays joined.
                case MsgConstants.NotifyType.CALL_FEE_NONE: {//	10 金币不足
                    g_IsEndCall=true;
                    remoteUserStatusTv.setText("时长和金币不够.");
                    NoneFeeTips(jsonStr);
                }
                break;
                case MsgConstants.NotifyType.CALL_FEE_TIMEOUT: {//	11 金币用尽
                    remoteUserStatusTv.setText("时长和金币用尽.");
                    g_IsEndCall=true;
                    FeeTimeOut(jsonStr);
                }
                break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles uiHandler message 3, the peer's answer to this side's ringing. getInt and getString
     * throw JSONException when a field is missing, and that exception is printed and ignored.
     */
    public void dealNotifyEcho(String jsonStr) {
        try {
            JSONObject jsonObj=new JSONObject(jsonStr);
            JSONObject contentObj=jsonObj.getJSONObject("data");
            Integer eventType=contentObj.getInt("eventType");
            String sessionId=contentObj.getString("sessionId");
            if(eventType==MsgConstants.NotifyType.CALL_JOIN)
            {
                // Setting g_IsConnected makes the ringing loop send CALL_FEE_COUNT on its next
                // pass and stop. The heartbeat is then asked for after 10 s and every 30 s, and
                // the token request replies as message 1, which starts the join.
                g_IsConnected=true;
                feeCountTimer.cancel();
                feeCountTimer = new Timer(true);
                feeCountTimer.schedule(feeCountTask, 10000, 30000);
                HttpRoomInfoGetHandler.GetUserTocken(""+myApp.loginUser.uid,
                        myApp.loginUser.sid,channelName,uiHandler,1);

            }
            if(eventType==MsgConstants.NotifyType.CALL_REFUSE)
            {
                // A refusal sets g_IsCancel for the ringing loop, acknowledges with CALL_LEAVE_ACK
                // and ends the call.
                g_IsCancel=true;
                remoteUserStatusTv.setText("对方挂断了连线");
                SendLeaveMsg(MsgConstants.NotifyType.CALL_LEAVE_ACK);
                endCall();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void ShowTime(){
        // Integer division gives whole seconds since beginConnectingTm. For example, 125 s gives 2
        // minutes and 5 seconds, shown as "2:05".
        Long timeSec=(new Date().getTime()-beginConnectingTm.getTime())/1000;
        Long minutes=timeSec/60;
        Long seconds=timeSec%60;
        String timeStr=String.format("%d:%02d",minutes,seconds);
        userTimeSecTv.setText(timeStr);
    }
    //判断一下回调，是不是自己想要的，用intent-filter!
    private class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            Log.i(TAG, "NotifyReceiver:"+action+intent.getStringExtra("message"));
            if(intent.getAction().equals(AppConstants.MSG_RECV_ACTION)){
                String receMessage= intent.getStringExtra("message");
                Integer msgType=intent.getIntExtra("type",0);
                if(msgType.intValue()==MsgConstants.MsgType.NOTIFY_EVENT){
                    uiHandler.obtainMessage(2,receMessage).sendToTarget();
                }
                if(msgType.intValue()==MsgConstants.MsgType.NOTIFY_EVENT_ECHO){
                    uiHandler.obtainMessage(3,receMessage).sendToTarget();
                }
            }
        }
    }
    /**
     * Runs on the timer thread, so it only posts message 10020; ShowTime then updates the label on
     * the UI thread.
     */
    TimerTask timeShowTask = new TimerTask() {
        @Override
        public void run() {
            //向handler发消息
            uiHandler.obtainMessage(10020, "").sendToTarget();
        }
    };

    /**
     * Sends a CALL_FEE_COUNT heartbeat with serial 0 through the socket service on each timer
     * tick. It uses the same broadcast pattern as SendLeaveMsg.
     */
    TimerTask feeCountTask = new TimerTask() {
        @Override
        public void run() {
            RtNotify rtNotify= MessageBuilder.makeRtNotify(toUid,g_ContentType,g_sessionId);
            rtNotify.setMsgContType(g_ContentType);
            Long nowSeconds=new Date().getTime()/1000;
            rtNotify.getData().setEventType(MsgConstants.NotifyType.CALL_FEE_COUNT);
            rtNotify.setTimestamp(nowSeconds);
            rtNotify.getData().setSendTime(nowSeconds);
            rtNotify.getData().setSerialNo(0);
            String myRequest= gson.toJson(rtNotify,RtNotify.class);
            Log.d(TAG, "send socket rtNotify:"+myRequest);
            Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
            sendIntent.setPackage(getPackageName());
            sendIntent.putExtra("sendMessage", myRequest);
            sendIntent.putExtra("tid",rtNotify.getTid());
            sendBroadcast(sendIntent);
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread. What codes: 1 is a token, 2 a notification, 3 an echo, 1005 user info and 10020 a
     * clock tick; any other code is logged as an error.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String resultInfo = (String) msg.obj;
            Log.i(TAG, "in uiHandler " + resultInfo);
            switch (msg.what) {
                case 1:
                {
                    initCommunication(resultInfo);

                }
                break;
                case 2: // 通知
                    DealNotify(resultInfo);
                    break;
                case 3: // 通知响应
                {
                    dealNotifyEcho(resultInfo);
                }
                break;
                case 1005: // 用户信息获得
                {
                    ShowToUserInfo(resultInfo);
                }
                break;
                case 10020: // 计时显示
                {
                    ShowTime();
                }
                    break;
                default:
                    Log.e(TAG, resultInfo);

            }
        }
    };
    /**
     * Ringing loop on the calling side, run once per call attempt from onCreate or startCall. Each
     * pass sends one notification and sleeps 5 s, and the loop stops after the first pass that
     * chose a final event.
     */
    private class RtNotifyThread extends Thread {
        @Override
        public void run() {
            super.run();
            if ("video".equals(channelType)) {
                // Content type 2 marks a video call and 1 a voice call; on the calling side,
                // g_ContentType keeps the initial feeType value of 1 until this runs.
                g_ContentType = 2;
            } else {
                g_ContentType = 1;
            }
            // The 50 s deadline is measured from here. Sends go out at about 0, 5, …, 50 s as
            // CALL_NOTIFY, which is 11 sends, and the pass at about 55 s sends CALL_TIMEOUT,
            // unless a flag is set by then.
            Long startSec=new Date().getTime()/1000;
            RtNotify rtNotify= MessageBuilder.makeRtNotify(toUid,g_ContentType,g_sessionId);
            rtNotify.setMsgContType(g_ContentType);
            rtNotify.getData().setOrderId(orderId);
            rtNotify.getData().setGoodsId(goodsId);
            int i=0;
            Integer eventType=MsgConstants.NotifyType.CALL_NOTIFY;
            do{
                Long nowSec=new Date().getTime()/1000;
                if((nowSec-startSec)>50) {
                    eventType=MsgConstants.NotifyType.CALL_TIMEOUT;
                    i=1;
                }
                // These checks come after the timeout check, so a set flag replaces CALL_TIMEOUT
                // in the same pass. The order is end call, then connected, then cancelled.
                if(g_IsEndCall) {
                    eventType=MsgConstants.NotifyType.CALL_LEAVE;
                    i=1;
                }
                else{
                    if(g_IsConnected){
                        eventType=MsgConstants.NotifyType.CALL_FEE_COUNT;
                        i=1;
                    }
                    else{
                        if(g_IsCancel) {
                            eventType=MsgConstants.NotifyType.CALL_REFUSE;
                            i=1;
                        }
                    }
                }
                rtNotify.getData().setEventType(eventType);
                rtNotify.setTimestamp(nowSec);
                rtNotify.getData().setSendTime(nowSec);
                // The serial number rises by one on every send, starting from whatever
                // MessageBuilder.makeRtNotify put there.
                rtNotify.getData().setSerialNo(rtNotify.getData().getSerialNo()+1);
                String myRequest= gson.toJson(rtNotify,RtNotify.class);
                Log.d(TAG, "send socket rtNotify:"+myRequest);
                Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
                sendIntent.setPackage(getPackageName());
                sendIntent.putExtra("sendMessage", myRequest);
                sendIntent.putExtra("tid",rtNotify.getTid());
                sendBroadcast(sendIntent);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while(i==0);
        }
    }
    /**
     * Answering-side start. After a 1 s pause, it requests the token, whose reply arrives as
     * uiHandler message 1 and leads to initCommunication. It then asks for the fee heartbeat after
     * 10 s and every 30 s.
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            HttpRoomInfoGetHandler.GetUserTocken(""+myApp.loginUser.uid,
                    myApp.loginUser.sid,channelName,uiHandler,1);
            feeCountTimer.cancel();
            feeCountTimer = new Timer(true);
            feeCountTimer.schedule(feeCountTask, 10000, 30000);

        }
    }
}

/*
 * Shows a one-to-one chat with the peer whose uid arrives in the launching intent. History is
 * loaded over HTTP, and live messages are exchanged through app-local broadcasts. Outgoing
 * messages arrive as EventBus MessageInfo events and are marked pending. Text-like messages are
 * broadcast at once as P2P JSON, while file, image and voice messages are uploaded first and
 * broadcast when the upload result returns. HTTP replies, upload results, incoming messages and
 * acks all reach uiHandler as String payloads and are dispatched by message code. messageInfos
 * holds the displayed rows, and sendMsgMap keeps each sent message by tid until its ack arrives.
 */
package com.vallaria.tok.module.chatui.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.handler.HttpMsgHandler;
import com.vallaria.tok.handler.HttpUploadFileHandler;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.module.chatui.adapter.ChatAdapter;
import com.vallaria.tok.module.chatui.adapter.CommonFragmentPagerAdapter;
import com.vallaria.tok.module.chatui.enity.FullImageInfo;
import com.vallaria.tok.module.chatui.enity.Link;
import com.vallaria.tok.module.chatui.enity.MessageInfo;
import com.vallaria.tok.module.chatui.ui.fragment.ChatEmotionFragment;
import com.vallaria.tok.module.chatui.ui.fragment.ChatFunctionFragment;
import com.vallaria.tok.module.chatui.util.GlobalOnItemClickManagerUtils;
import com.vallaria.tok.module.chatui.util.MediaManager;
import com.vallaria.tok.module.chatui.util.MessageCenter;
import com.vallaria.tok.module.chatui.widget.ChatContextMenu;
import com.vallaria.tok.module.chatui.widget.EmotionInputDetector;
import com.vallaria.tok.module.chatui.widget.NoScrollViewPager;
import com.vallaria.tok.module.chatui.widget.StateButton;
import com.vallaria.tok.service.socketService.model.MessageAck;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.model.P2pMessage;
import com.vallaria.tok.utils.JSONToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the title bar, but onClick handles only the back view's
 * id, so a tap on the more view does nothing here.
 */
public class IMActivity extends AppCompatActivity implements View.OnClickListener {


    private static final String TAG = "IMActivity";

    /**
     * Coordinates the input row, emotion panel and keyboard; it is built in initWidget and
     * consulted on back press and when the list is dragged.
     */
    private EmotionInputDetector mDetector;

    /**
     * Pages of the panel pager, in fixed order: index 0 is the emotion fragment and index 1 the
     * function fragment.
     */
    private ArrayList<Fragment> fragments;

    private ChatEmotionFragment chatEmotionFragment;

    private ChatFunctionFragment chatFunctionFragment;

    private CommonFragmentPagerAdapter adapter;

    //标题栏
    private ImageView backIv;
    private TextView nameTv;
    private ImageView moreIv;

    //聊天数据的展示部分
    RecyclerView chatList;

    //聊天信息区域
    private List<MessageInfo> messageInfos;

    //输入框下方的功能区域
    EditText editText;
    ImageView emotionVoice;
    TextView voiceText;
    ImageView emotionButton;
    ImageView emotionAdd;
    StateButton emotionSend;
    RelativeLayout emotionLayout;
    NoScrollViewPager viewpager;

    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the logged-in user (uid, sid, headUrl), which every HTTP call and the header of each
     * own message read.
     */
    public SocApplication myApp;

    private IntentFilter mIntentFilter;
    /**
     * Registered in initCommunication and unregistered in onDestroy; the two calls must stay
     * paired, because unregisterReceiver throws for a receiver that was never registered.
     */
    private MessageReceiver msgReceiver;

    private GsonBuilder builder;
    /**
     * Serializes outgoing P2pMessage objects in SendUserChatMsg; the receive paths build their own
     * Gson instances.
     */
    private Gson gson;

    /**
     * Peer uid from the "toUid" extra; it stays 0 when the extra is absent, and then the history
     * query and the sender filter in DealReceiveMsg both use 0.
     */
    public Long toUid = 0L;
    String toName = "";
    /**
     * Peer avatar, set from the "headUrl" extra or later by ShowToUserInfo; each message copies it
     * when built, so rows built before the profile reply keep the earlier value.
     */
    String toUserHeadUrl = "";
    String convType = ""; //会话的类型
    /**
     * Outgoing messages keyed by tid as a decimal string, so DealSendAckMsg can reach the same
     * object shown in the list and change its state in place.
     */
    private Map<String, MessageInfo> sendMsgMap;

    /**
     * Order matters here: views must be found before the title is set, and myApp must be assigned
     * before initWidget, because LoadData reads loginUser. EventBus is registered before any send
     * event can arrive. With no name passed, the title and peer avatar are filled later by the
     * 10006 reply; otherwise both come from extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_main);
        findViewByIds();
        myApp = (SocApplication) this.getApplication();
        toUid = this.getIntent().getLongExtra("toUid", 0L);
        convType = this.getIntent().getStringExtra("convType");
        toName = this.getIntent().getStringExtra("toName");
        // Covers both an empty and a missing "toName" extra; the uid is sent as text by prefixing
        // "".
        if("".equals(toName) || toName == null){
            HttpUserInfoGetHandler.GetUserInfoByUid(""+toUid,uiHandler, 10006);
        }else{
            toUserHeadUrl = this.getIntent().getStringExtra("headUrl");
            nameTv.setText(toName);
        }
        builder = new GsonBuilder();
        gson = builder.create();
        sendMsgMap = new HashMap<String, MessageInfo>();
        EventBus.getDefault().register(this);
        initWidget();
        handleIncomeAction();
        initCommunication();
    }

    /**
     * Looks up every view by id; both the back and the more view route their clicks to onClick.
     */
    private void findViewByIds() {
        backIv = findViewById(R.id.yo_chat_back);
        nameTv = findViewById(R.id.yo_chat_with_name);
        moreIv = findViewById(R.id.yo_chat_more);

        backIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);

        chatList = findViewById(R.id.chat_list);
        emotionVoice = findViewById(R.id.emotion_voice);

        editText = findViewById(R.id.edit_text);

        voiceText = findViewById(R.id.voice_text);
        emotionButton = findViewById(R.id.emotion_button);
        emotionAdd = findViewById(R.id.emotion_add);
        emotionSend = findViewById(R.id.emotion_send);
        emotionLayout = findViewById(R.id.emotion_layout);
        viewpager = findViewById(R.id.viewpager);


    }

    /**
     * Hands all intent extras and the intent's MIME type to MessageCenter; nothing happens when
     * the intent carries no extras.
     */
    private void handleIncomeAction() {Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        MessageCenter.handleIncoming(bundle,getIntent().getType(),this);
    }
    /**
     * Builds the panel pager, the input detector and the chat list, then calls LoadData, so the
     * history request is sent only after the adapter and list exist.
     */
    private void initWidget() {
        fragments = new ArrayList<>();
        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);

        chatFunctionFragment = new ChatFunctionFragment();
        // The function fragment keeps a direct reference back to this activity.
        chatFunctionFragment.imActivity = this;
        fragments.add(chatFunctionFragment);

        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        mDetector = EmotionInputDetector.with(this)//初始化EmotionInputDetector
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .bindToContent(chatList)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .bindToVoiceButton(emotionVoice)
                .bindToVoiceText(voiceText)
                .build();
        //将全局点击管理绑定到聊天输入框
        GlobalOnItemClickManagerUtils.getInstance(this).attachToEditText(editText);
        //给聊天设置一个适配器Adapter
        messageInfos = new ArrayList<MessageInfo>();
        chatAdapter = new ChatAdapter(messageInfos);
        //纵向的线性布局
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);
        //对RecyclerView做滚动监听
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            //Recycler view的滚动过程状态的变化
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling settles, pending work on the adapter's handler is dropped and all
                // rows are rebound. When a drag starts, pending work is dropped and both the
                // emotion panel and the soft keyboard close.
                switch (newState) {
                    //当RecyclerView->view在一个新的位置上稳定下来
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //清除适配器handler中所有待处理的消息
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        // 重新刷新数据
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //当View->RecyclerView滚动进行时
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        //当RecyclerView滚动的时候就隐藏掉 emoji输入框 文件输入框 等没必要呈现出来的东西
                        mDetector.hideEmotionLayout(false);
                        mDetector.hideSoftInput();
                        break;
                    default:
                }
            }
        });
        // The row click listener is attached before LoadData starts the history fetch.
        chatAdapter.addItemClickListener(itemClickListener);
        LoadData();
    }

    /**
     * Listens only for MSG_RECV_ACTION; registering as not exported means other apps cannot
     * deliver broadcasts to this receiver.
     */
    private void initCommunication() {
        msgReceiver = new MessageReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(AppConstants.MSG_RECV_ACTION);
        //注册一个广播接收器
        ContextCompat.registerReceiver(this, msgReceiver, mIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Log.i(TAG, "startService...");
    }

    /**
     * Requests the conversation with toUid (arguments 0 and 20), with the reply arriving as code
     * 1001. It also marks messages read up to the "lastMid" extra, which is null when the intent
     * lacks it.
     */
    private void LoadData(){
        String lastMid = this.getIntent().getStringExtra("lastMid");
        HttpMsgHandler.GetConvMsgList(myApp.loginUser.uid,myApp.loginUser.sid,toUid,0,20,uiHandler,1001);
        HttpMsgHandler.SetMessageRead(myApp.loginUser.uid,myApp.loginUser.sid,toUid,lastMid);
    }
    /**
     * 添加消息(模拟数据的产生)
     */
    private void showMessageDemo() {
        // Builds four sample rows: a received text, a sent 3000 ms voice clip with state 5, a
        // received image, and a sent text of bracketed emotion codes with state 4. It then hands
        // the list to the adapter. Type 1 means received and type 2 sent, as in DealApiQueryMsg.
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.setContent("你好，欢迎使用Alex的聊天界面框架");
        msgInfo.setFileType("text");
        msgInfo.setType(1);
        msgInfo.setHeader("https://files.example/demo/header_a.jpeg");
        messageInfos.add(msgInfo);


        MessageInfo msgInfo3 = new MessageInfo();
        msgInfo3.setFilepath("https://files.example/demo/voice_a.wav");
        msgInfo3.setVoiceTime(3000L);
        msgInfo3.setFileType("voice");
        msgInfo3.setType(2);
        msgInfo3.setSendState(5);
        msgInfo3.setHeader("https://files.example/demo/header_b.jpg");
        messageInfos.add(msgInfo3);

        MessageInfo msgInfo22 = new MessageInfo();
        msgInfo22.setFilepath("https://files.example/demo/image_a.jpg");
        msgInfo22.setFileType("image");
        msgInfo22.setType(1);
        msgInfo22.setHeader("https://files.example/demo/header_a.jpeg");
        messageInfos.add(msgInfo22);

        MessageInfo msgInfo2 = new MessageInfo();
        msgInfo2.setContent("[微笑][色][色][色]");
        msgInfo2.setFileType("text");
        msgInfo2.setType(2);
        msgInfo2.setSendState(4);
        msgInfo2.setHeader("https://files.example/demo/header_b.jpg");
        messageInfos.add(msgInfo2);

        chatAdapter.addAll(messageInfos);

    }

    /**
     * Runs on the main thread for each message composed in the input area. It stamps the message
     * as own (type 2) with the user's avatar and send state 3, appends it, scrolls to it and sends
     * it. State 3 remains until DealSendAckMsg sets 5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventBus(MessageInfo message) {
        //前台点击了发送按钮，形成MessageInfo，然后传到我这里
        message.setHeader(myApp.loginUser.headUrl);
        message.setType(2);
        message.setSendState(3);
        messageInfos.add(message);
        //通知适配器刷新ui
        chatAdapter.notifyItemInserted(messageInfos.size() - 1);
        chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
        SendUserChatMsg(message,message.getFileType());
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The input detector gets the first chance at the back press; the activity closes only
        // when the detector does not consume it.
        if (!mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }
    // 聊天列表条目的点击事件
    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        // Avatar taps only show a toast.
        @Override
        public void onHeaderClick (int position) {
            Toast.makeText(IMActivity.this, "onHeaderClick", Toast.LENGTH_SHORT).show();
        }
        // Captures the thumbnail's screen position and size and posts them as a sticky event
        // before starting FullImageActivity, so that screen can read them after it starts. Passing
        // 0 and 0 to overridePendingTransition suppresses the default transition animation.
        @Override
        public void onImageClick ( final View view, int position){
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            FullImageInfo fullImageInfo = new FullImageInfo();
            fullImageInfo.setLocationX(location[0]);
            fullImageInfo.setLocationY(location[1]);
            fullImageInfo.setWidth(view.getWidth());
            fullImageInfo.setHeight(view.getHeight());
            fullImageInfo.setImageUrl(messageInfos.get(position).getFilepath());
            EventBus.getDefault().postSticky(fullImageInfo);

            Intent intent = new Intent(IMActivity.this, FullImageActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);

        }

        // Only one voice row animates at a time, because the previously animating view is reset to
        // its static icon first. The animation and static icon are chosen by row type: 1 uses the
        // left icons and 2 the right ones. Any other type keeps the previous click's values, which
        // start at 0.
        @Override
        public void onVoiceClick (final ImageView imageView, final int position){
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
          int ptype = messageInfos.get(position).getType();
          switch (ptype) {
              case 1:
                  // 收到的语音消息
                  animationRes = R.drawable.im_voice_left;
                  res = R.mipmap.im_icon_voice_left3;
                  break;
              case 2:
                  // 自己发送的消息
                  animationRes = R.drawable.im_voice_right;
                  res = R.mipmap.im_icon_voice_right3;
                  break;
          }

            animView = imageView;
            animView.setImageResource(animationRes);
            // The cast expects the animation resource set just above to produce an
            // AnimationDrawable.
            animationDrawable = (AnimationDrawable) imageView.getDrawable();

           animationDrawable.start();
           //播放声音
            MediaManager.playSound(messageInfos.get(position).getFilepath(),
                new MediaPlayer.OnCompletionListener() {
                    // When playback ends, the static icon in res replaces the running animation on
                    // animView.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        animView.setImageResource(res);
                    }
                });
        }


        // Opens the file in any app that handles VIEW for the message's MIME type. Local paths
        // become a content URI through the app's FileProvider authority. FileProvider throws
        // IllegalArgumentException for files outside its configured roots.
        @Override
        public void onFileClick (View view, int position){
            MessageInfo messageInfo = messageInfos.get(position);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(messageInfo.getFilepath());
            // A file at a remote address (as received and loaded messages carry) opens at that address.
            Uri uriForFile = URLUtil.isNetworkUrl(messageInfo.getFilepath()) ? Uri.parse(messageInfo.getFilepath())
                    : FileProvider.getUriForFile(IMActivity.this, "com.vallaria.tok.fileProvider", file);

            // From API 24, plain file URIs may not leave the app, so the viewer receives a
            // temporary read grant on the content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uriForFile, messageInfo.getMimeType());
            startActivity(intent);
        }
        // Link rows carry a Link object in getObject, and its url opens in whichever app handles
        // VIEW.
        @Override
        public void onLinkClick (View view,int position){
            Link link = (Link) messageInfos.get(position).getObject();
            Uri uri = Uri.parse(link.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        // All five long-press kinds open the same context menu for the pressed row, anchored at
        // the pressed view with arguments 1 and 0.
        @Override
        public void onLongClickImage (View view, int position){
            ChatContextMenu contentMenu = new ChatContextMenu(view.getContext(), messageInfos.get(position));
            contentMenu.showOnAnchor(view, 1, 0);
        }
        @Override
        public void onLongClickText (View view, int position){
            ChatContextMenu contentMenu = new ChatContextMenu(view.getContext(), messageInfos.get(position));
            contentMenu.showOnAnchor(view, 1, 0);
        }
        @Override
        public void onLongClickItem (View view, int position){
            ChatContextMenu contentMenu = new ChatContextMenu(view.getContext(), messageInfos.get(position));
            contentMenu.showOnAnchor(view, 1, 0);
        }
        @Override
        public void onLongClickFile (View view, int position){
            ChatContextMenu contentMenu = new ChatContextMenu(view.getContext(), messageInfos.get(position));
            contentMenu.showOnAnchor(view, 1, 0);
        }
        @Override
        public void onLongClickLink (View view, int position){
            ChatContextMenu contentMenu = new ChatContextMenu(view.getContext(), messageInfos.get(position));
            contentMenu.showOnAnchor(view, 1, 0);
        }
    };

    /**
     * Undoes the EventBus and receiver registrations made in onCreate; removeStickyEvent is passed
     * this activity object.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().removeStickyEvent(this);

        EventBus.getDefault().unregister(this);
        unregisterReceiver(msgReceiver);
    }
    /**
     * Only the back view finishes the activity.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.yo_chat_back){
            finish();
        }
    }
    /**
     * Maps the UI file type to a content type code: text 1, file 2, image 3, voice 4, contact 5,
     * LINK 6; any other string leaves the code unset. File, image and voice get a fresh tid, start
     * an upload whose result returns as code 2001, are recorded by tid and stop there. The rest
     * are wrapped, recorded and broadcast immediately.
     */
    public void SendUserChatMsg(MessageInfo msg,String msgType) {
        if("text".equals(msgType)){
            msg.setContType(1);
        }else if("file".equals(msgType)){
            msg.setContType(2);
            // File uploads pass "1", while image and voice pass "2"; image alone goes through
            // upLodeMsgFile.
            msg.setTid(MessageBuilder.GenMessageTid());
           HttpUploadFileHandler.upLodeFile(this,myApp.loginUser,"1","",msg.getFilepath(),uiHandler,2001,msg);;
            sendMsgMap.put(""+msg.getTid(),msg);
            return;
        }else if("image".equals(msgType)){
            msg.setContType(3);
            msg.setTid(MessageBuilder.GenMessageTid());
            HttpUploadFileHandler.upLodeMsgFile(this,myApp.loginUser,"2","",msg.getFilepath(),uiHandler,2001,msg);;
            sendMsgMap.put(""+msg.getTid(),msg);
            return;
        }else if("voice".equals(msgType)){
            msg.setContType(4);
            msg.setTid(MessageBuilder.GenMessageTid());
            HttpUploadFileHandler.upLodeFile(this,myApp.loginUser,"2","",msg.getFilepath(),uiHandler,2001,msg);;
            sendMsgMap.put(""+msg.getTid(),msg);
            return;
        }else if("contact".equals(msgType)){
            msg.setContType(5);
        }else if("LINK".equals(msgType)){
            msg.setContType(6);
        }
        // The tid is taken from the built P2P message and copied onto msg, so the ack, matched by
        // tid, finds this same object in sendMsgMap.
        P2pMessage msgSend = MessageBuilder.makeP2PMessageExt(toUid,msg);
        msg.setTid(msgSend.getTid());
        sendMsgMap.put(""+msg.getTid(),msg);
        String message = gson.toJson(msgSend, P2pMessage.class);
        Log.d(TAG, "SendUserChatMsg:"+message);
        // The JSON travels under "sendMessage" and the tid under "tid" on a MSG_SEND_ACTION
        // broadcast.
        Intent intent = new Intent(AppConstants.MSG_SEND_ACTION);
        intent.putExtra("sendMessage",message);
        intent.putExtra("tid",msgSend.getTid());
        this.sendBroadcast(intent);
    }
    /**
     * Accepts a pushed P2P message only when it is addressed to the logged-in user and comes from
     * the current peer; others are only logged. Each accepted message is marked read on the server
     * by msgId. It is then appended as a received row (type 1, state 5) with the peer avatar.
     */
    public void DealReceiveMsg(String jsonString){
        try{
            Gson gson = new Gson();
            P2pMessage p2pMessage = gson.fromJson(jsonString, P2pMessage.class);
            if(p2pMessage != null && !"".equals(p2pMessage.getToUid()) && p2pMessage.getToUid().equals(myApp.loginUser.uid) && toUid.equals(p2pMessage.getFromUid())){
                HttpMsgHandler.SetMessageRead(myApp.loginUser.uid,myApp.loginUser.sid,p2pMessage.getFromUid(),p2pMessage.getMsgId());
                MessageInfo msgInfo = new MessageInfo();
                msgInfo.setType(1);
                msgInfo.setSendState(5);
                // Content type 1 yields text, 2 a file URL, 3 an image URL stored as both content
                // and path, and 4 a voice URL. Other types leave content and file type unset.
                if(p2pMessage.getMsgContType() == 1){
                    msgInfo.setContent(p2pMessage.data.content.Msg);
                    msgInfo.setFileType("text");
                }else if(p2pMessage.getMsgContType() == 2){
                    msgInfo.setFilepath(p2pMessage.data.content.getUrl());
                    msgInfo.setFileType("file");
                }else if(p2pMessage.getMsgContType() == 3){
                    msgInfo.setContent(p2pMessage.data.content.getPicUrl());
                    msgInfo.setFilepath(p2pMessage.data.content.getPicUrl());
                    msgInfo.setFileType("image");
                }else if(p2pMessage.getMsgContType() == 4){
                    msgInfo.setFilepath(p2pMessage.data.content.getUrl());
                    msgInfo.setFileType("voice");
                }
                msgInfo.setHeader(toUserHeadUrl);
                messageInfos.add(msgInfo);
                chatAdapter.notifyItemInserted(messageInfos.size() - 1);
                chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
            }

            Log.i(TAG,"DealReceiveMsg: "+" "+jsonString);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Ignores acks that fail to parse, have an empty target, or target another user. The pending
     * message with the ack's tid gets state 5 when its mid is not the empty string. The map entry
     * is removed in either case, so a second ack with the same tid changes nothing.
     */
    public void DealSendAckMsg(String jsonString){
        try{
            Gson gson = new Gson();
            MessageAck ack = gson.fromJson(jsonString, MessageAck.class);
            if(ack == null){
                return;
            }
            if("".equals(ack.getToUid())){
                return;
            }
            if(!ack.getToUid().equals(myApp.loginUser.uid)){
                return;
            }

            // The tid is converted to the same decimal-string key used when the message was
            // stored.
            MessageInfo msgPush = sendMsgMap.get(""+ack.getData().getTid());
            if(msgPush != null){
                if(!"".equals(msgPush.getMid())){
                    msgPush.setSendState(5);
                    chatAdapter.notifyDataSetChanged();
                }
                sendMsgMap.remove(""+ack.getData().getTid());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads history from the 1001 reply, and a nonzero "code" ends processing. Rows are appended
     * from the last array element to the first, so a MsgList of [a, b, c] becomes c, b, a. Each
     * row's "content" is itself a JSON string; msg, url or picUrl is read from it depending on the
     * content type.
     */
    public void DealApiQueryMsg(String jsonString){
        try{
            JSONObject jsn = new JSONObject(jsonString);
            Integer status = Integer.valueOf(jsn.getInt("code"));
            if(status != 0){
                return;
            }
            JSONArray jMsgArr = jsn.getJSONObject("data").getJSONArray("MsgList");
            for(int i=jMsgArr.length()-1;i>=0;i--){//reverse order
                MessageInfo msgInfo = new MessageInfo();
                msgInfo.setSendState(5);
                JSONObject jsnMsg = jMsgArr.getJSONObject(i);
                Integer msgCT = jsnMsg.getInt("msgContType");
                String jContent = jsnMsg.getString("content");
                if(msgCT.equals(Integer.valueOf(1))){
                    // For text rows, the raw content string is passed as the third argument next
                    // to the "msg" key.
                    msgInfo.setContent(JSONToolUtil.GetString(jContent,"msg",jContent));
                    msgInfo.setFileType("text");
                }else if(msgCT.equals(Integer.valueOf(2))){
                    msgInfo.setFilepath(JSONToolUtil.GetString(jContent,"url",""));
                    msgInfo.setFileType("file");
                }else if(msgCT.equals(Integer.valueOf(3))){
                    msgInfo.setFilepath(JSONToolUtil.GetString(jContent,"picUrl",""));
                    msgInfo.setFileType("image");
                }else if(msgCT.equals(Integer.valueOf(4))){
                    msgInfo.setFilepath(JSONToolUtil.GetString(jContent,"url",""));
                    msgInfo.setFileType("voice");
                }
                // A row whose toUid equals the logged-in uid came from the peer (type 1, peer
                // avatar); any other row is shown as sent by the user.
                if(Long.valueOf(jsnMsg.getLong("toUid")).equals(myApp.loginUser.uid.longValue())){
                    msgInfo.setType(1);
                    msgInfo.setHeader(toUserHeadUrl);
                }else{
                    msgInfo.setType(2);
                    msgInfo.setHeader(myApp.loginUser.headUrl);
                }
                messageInfos.add(msgInfo);
            }
            chatAdapter.addAll(messageInfos);
            chatAdapter.notifyItemInserted(messageInfos.size() - 1);
            chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the 2001 upload result: the JSON is read as a MessageInfo, wrapped into a P2P
     * message for toUid, and broadcast the same way SendUserChatMsg sends text.
     */
    public void SendFileMessage(String jsonString){
        Gson gson = new Gson();
        MessageInfo msgInfo0 = gson.fromJson(jsonString, MessageInfo.class);
        P2pMessage msgSend = MessageBuilder.makeP2PMessageExt(toUid,msgInfo0);
        msgInfo0.setTid(msgSend.getTid());

        String message = gson.toJson(msgSend, P2pMessage.class);
        Log.d(TAG, "SendUserChatMsg:"+message);
        Intent intent = new Intent(AppConstants.MSG_SEND_ACTION);
        intent.putExtra("sendMessage",message);
        intent.putExtra("tid",msgSend.getTid());
        this.sendBroadcast(intent);
    }

    /**
     * Sets the title from "nickName" and stores "headUrl", both read from the "content" object of
     * the 10006 reply and defaulting to an empty string.
     */
    public void ShowToUserInfo(String jsonString){
        Log.d(TAG, "ShowToUserInfo:"+jsonString);
        JSONObject content = JSONToolUtil.GetJSONObj(jsonString, "content");
        nameTv.setText(JSONToolUtil.GetString(content, "nickName", ""));
        toUserHeadUrl = JSONToolUtil.GetString(content, "headUrl", "");
    }

    /**
     * Playback state shared across voice clicks: the view now animating, its animation resource
     * and the static icon to restore afterwards.
     */
    private ImageView animView;
    int animationRes = 0;
    int res = 0;
    AnimationDrawable animationDrawable = null;

    /**
     * Runs on the main thread. Types 9 (incoming message) and 10 (send ack) are forwarded to
     * uiHandler as codes 1002 and 1003, and every other type is ignored.
     */
    private class MessageReceiver extends BroadcastReceiver {

        public MessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG,"MessageReceiver:" + action+intent.getStringExtra("message"));
            if (action.equals(AppConstants.MSG_RECV_ACTION)) {
                String message = intent.getStringExtra("message");
                 Integer iType = intent.getIntExtra("type", 0);
                 if(iType == 9){
                     Message msg = uiHandler.obtainMessage(1002, message);
                     msg.sendToTarget();
                 }
                 if(iType == 10){
                     Message msg = uiHandler.obtainMessage(1003, message);
                     msg.sendToTarget();
                 }
            }
        }
    }
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it runs on the main looper. Every payload is cast to String. The codes are 1001 history,
     * 1002 incoming, 1003 ack, 2001 upload result and 10006 peer profile.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonString = (String) msg.obj;
            switch (msg.what) {
                case 1001:
                    Log.i(TAG, "uiHandler query return"+jsonString);
                    DealApiQueryMsg(jsonString);
                    break;
                case 1002:
                    DealReceiveMsg(jsonString);
                    break;
                case 1003:
                    DealSendAckMsg(jsonString);
                    break;
                case 2001:
                    SendFileMessage(jsonString);
                    break;
                case 10006:
                    ShowToUserInfo(jsonString);
                    break;
                default:
                    break;
            }
        };
    };
}

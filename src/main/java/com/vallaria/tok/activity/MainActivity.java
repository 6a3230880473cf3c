/*
 * Runs the app's main screen. It hosts four tab fragments under a bottom navigation bar whose
 * center button opens an animated four-item menu. It loads the logged-in user from
 * SharedPreferences into the shared application object, starts and binds the socket service, and
 * listens for in-app broadcasts of received messages. For a call notify it stores the notify in
 * the g_ fields and asks for the caller's profile, which reaches uiHandler as case 1012 and shows
 * a ringing popup. The popup's answer comes back as case 1011 and sends an echo, starting the call
 * on accept. Picker results are uploaded or passed to the active fragment's WebView through
 * javascript callbacks.
 */
package com.vallaria.tok.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.next.easynavigation.constant.Anim;
import com.next.easynavigation.utils.NavigationUtil;
import com.next.easynavigation.view.EasyNavigationBar;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.base.KickBackAnimator;
import com.vallaria.tok.activity.base.NotificationMsgPopup;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.activity.fragment.mainFragment.YoFirstFragment;
import com.vallaria.tok.activity.fragment.mainFragment.YoFourthFragment;
import com.vallaria.tok.activity.fragment.mainFragment.YoSecondFragment;
import com.vallaria.tok.activity.fragment.mainFragment.YoThirdFragment;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.entity.UserOnlineStatus;
import com.vallaria.tok.entity.sys.AppVersion;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.handler.UploadTask;
import com.vallaria.tok.module.chatui.enity.MessageInfo;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.model.MsgConstants;
import com.vallaria.tok.service.socketService.model.P2pMessage;
import com.vallaria.tok.service.socketService.model.RtNotify;
import com.vallaria.tok.service.socketService.model.RtNotifyEcho;
import com.vallaria.tok.service.socketService.service.SocketService;
import com.vallaria.tok.utils.APKVersionCodeUtils;
import com.vallaria.tok.utils.DeviceIdUtil;
import com.vallaria.tok.utils.JSONToolUtil;
import com.vallaria.tok.utils.MediaUtil;
import com.vallaria.tok.utils.UriUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private String TAG = MainActivity.class.getSimpleName();

    private Intent mServiceIntent;
    /**
     * Set only in onServiceConnected, so it stays null until the service binding completes;
     * RebindSocketService checks for that.
     */
    private SocketService.MySocketBinder myBinder;
    /**
     * Kept as a field so onDestroy unbinds the same connection object that InitSocketService
     * bound.
     */
    private MyConn conn;
    private MessageReceiver msgReceiver;
    private IntentFilter mIntentFilter;
    public Context context;
    /**
     * Blocks a second call popup while one is ringing. showCallRing sets it, and case 1011 clears
     * it on "accept" or "refuse" but not on "mute", so a muted popup still counts as showing.
     */
    private boolean alertDlgShowed=false;

    private EasyNavigationBar navigationBar;   // 导航栏
    /**
     * Index order matches normalIcon, selectIcon and the fragments list; position 3 is the tab
     * guarded by the login check in onTabSelectEvent.
     */
    private String[] tabText = {"发现", "广场", "消息", "我的"};
    //未选中icon
    private int normalIcon[] = {R.mipmap.main_nav_index, R.mipmap.main_nav_find, R.mipmap.main_nav_message, R.mipmap.main_nav_me};
    //选中时icon
    private int selectIcon[] = {R.mipmap.main_nav_index1, R.mipmap.main_nav_find1, R.mipmap.main_nav_message1, R.mipmap.main_nav_me1};
    /**
     * Filled in onCreate as first, second, third, fourth; index 2 is the tab whose badge
     * DealReceiveMsg updates.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private LinearLayout menuLayout;     //menu布局
    private View cancelImageView;              //关闭图片

    /**
     * Paired with menuTextItems by index; createCenterPlusView loops a fixed four times, so both
     * arrays need at least four entries.
     */
    private int[] menuIconItems = {R.mipmap.main_nav_pic1, R.mipmap.main_nav_pic2, R.mipmap.main_nav_pic3, R.mipmap.main_nav_pic4};
    private String[] menuTextItems = {"文字", "拍摄", "相册", "直播"};

    /**
     * Created during construction on the main thread, so the animation Runnables posted to it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    public static final int MSG_OPEN_TEST_URL=0;
    /**
     * Set only by CheckVersionSplash: true when a splash had already been counted, false when the
     * splash activity is launched now. onStart checks login only when it is true, onResume
     * redirects to login only when it is false.
     */
    private boolean splashShowed=false;
    public YoFirstFragment firstFragment;
    public YoSecondFragment secondFragment;
    public YoThirdFragment thirdFragment;
    public YoFourthFragment fourthFragment;

    /**
     * Nothing in this class assigns it; uiHandler cases 1002 and 1005 null-check it, but the
     * onActivityResult WebView branches use it directly.
     */
    public  YoBaseFragment activityFragment=null;

    public SocApplication myApp;
    /**
     * Holds the unread count, the current chat partner (toUid) and bussType that DealReceiveMsg
     * reads to decide whether to raise the message badge.
     */
    public UserOnlineStatus userTopBuss;
    public String g_callStr;
    /**
     * Raw JSON of the last call notify with event type under 5; RtNotifyRecvRefuse reads
     * data.sessionId from it.
     */
    JSONObject g_callMsgObj;
    String g_msgCall="";
    /**
     * Content type of the last call notify; showCallRing labels 1 as voice and 2 as video.
     */
    Integer g_msgContType=0;
    String g_sessionId="";
    public URL mIntentUrl;
    public String fileUpCallStr;

    /**
     * Echo of the last handled call. showCallRing compares its session id and event type to skip
     * repeats of a session already handled.
     */
    RtNotifyEcho g_rtNotifyEcho=new RtNotifyEcho();
    /**
     * Caller uid, overwritten from the profile reply in showCallRing and then passed to the accept
     * or refuse path.
     */
    Long g_callUid=0l;
    /**
     * Last parsed notify of any event type; startVoiceConn and RtNotifyRecvCall read its content
     * type, session id and goods id.
     */
    RtNotify g_rtNotify;
    /**
     * Main-thread handler keyed by msg.what: 1002 upload result, 1005 login-data request from the
     * WebView, 1006 version reply, 1011 popup answer, 1012 caller profile; 1001 is only logged.
     */
    private  Handler uiHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Every case treats obj as a String; any other type would throw ClassCastException
            // here, before the switch.
            String retStr=(String)msg.obj;
            Log.i("uiHandler", msg.what+" "+retStr);
            // The WebView cases return early when there is no fragment or WebView to call, so only
            // these two need the guard.
            if((msg.what==1002||msg.what==1005)&&(activityFragment==null||activityFragment.mWebView==null))
            {
                Log.e(TAG,"activityFragment.mWebView==nul");
                return ;
            }

            switch (msg.what)
            {
                case  1001:
                    Log.i("1001",retStr);

                    break;
                case  1002:
                    Log.i("1002",retStr);

                    try {
                        // getString throws JSONException when a key is missing, so neither
                        // callback runs unless both fileUrl and fileUri are present.
                        JSONObject jsonObject = new JSONObject(retStr);
                        String fileUrl = jsonObject.getString("fileUrl");
                        String fileUri = jsonObject.getString("fileUri");
                        activityFragment.mWebView.loadUrl("javascript:window.callback_file_group_select(\""+fileUrl+"\");");
                        activityFragment.mWebView.loadUrl("javascript:window.callback_file_group_select_fileId(\""+fileUri+"\");");
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    break;
                case  1005:
                    // Reads the application object directly rather than the myApp field, which
                    // stays null until RebindSocketService or CheckLoginStatusAndShowMainPage
                    // assigns it.
                    SocApplication myApp = (SocApplication)getApplication();
                    String uid=""+myApp.loginUser.uid;
                    String sid=myApp.loginUser.sid;
                    String name=myApp.loginUser.name;
                    String headUrl=myApp.loginUser.headUrl;

                    // Joined with "||", for example uid 42, sid "s1", name "Ann", headUrl "h.png"
                    // gives "42||s1||Ann||h.png".
                    String callbackStr=uid+"||"+sid+"||"+name+"||"+headUrl;
                    String  javascriptStr="javascript:window.callback_LoginDataExchage(\""+callbackStr+"\");";

                    activityFragment.mWebView.loadUrl(javascriptStr);
                    break;
                case  1006:

                    try{
                        JSONObject jsonObject=new JSONObject(retStr);

                        Integer retCode=jsonObject.getInt("code");
                        // Only code 0 is treated as success; any other code, a missing data object
                        // or a parse error leaves the update dialog unshown.
                        if (retCode==0) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            AppVersion appVer = new AppVersion();
                            appVer.ValueOf(jsonData);


                            String curVer = APKVersionCodeUtils.getVerName(MainActivity.this);
                            // IsBigger compares the installed version name with the server's
                            // version; the update dialog appears only when it returns true.
                            boolean isDown = appVer.IsBigger(curVer, appVer.getVersion());

                            if (isDown) {

                                appVer.ShowUpdate(MainActivity.this,appVer);
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 1011:
                    // The popup answers with "refuse", "accept" or "mute". The first two clear the
                    // popup flag and stop the ring before sending the echo, while mute only
                    // silences the ring.
                    if("refuse".equals(retStr))
                    {
                        alertDlgShowed=false;
                        MediaUtil.stopRing();
                        RtNotifyRecvRefuse(g_msgCall,g_callUid);
                    }
                    else if("accept".equals(retStr))
                    {
                        alertDlgShowed=false;
                        MediaUtil.stopRing();
                        RtNotifyRecvCall(g_msgCall,g_callUid);
                    }
                    else  if("mute".equals(retStr))
                    {
                        MediaUtil.stopRing();
                    }
                    break;
                case 1012:
                    Log.i(TAG,"userinfo:"+retStr);
                    // Caller profile reply to the lookup made in MessageReceiver for event types
                    // below 3.
                    showCallRing(retStr);
                    break;
            }

            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // 标签页每次新建; 不恢复旧的 fragment (转屏重建时它们没有 mainActivity)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // This call replaces the flags set two lines above, so the final flags are
            // layout-fullscreen plus light status-bar icons, without LAYOUT_STABLE.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.main_activity);
        context=MainActivity.this;


        navigationBar = findViewById(R.id.navigationBar);
        //添加fragment
        firstFragment = new YoFirstFragment();
        secondFragment = new YoSecondFragment();
        thirdFragment = new YoThirdFragment();
        fourthFragment = new YoFourthFragment();
        // Back-references are set before the bar is built so each fragment can reach this activity
        // from its own lifecycle.
        fourthFragment.mainActivity=this;
        firstFragment.mainActivity=this;
        thirdFragment.mainActivity=this;
        secondFragment.mainActivity=this;
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);

        // fragmentList is given the list in the same order as tabText and the icon arrays, so
        // position n shows fragments.get(n).
        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .centerImageRes(R.mipmap.main_nav_add_image)  //中间的图片
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .centerLayoutRule(0)
                .navigationBackground(Color.parseColor("#FFFFFF"))  // 设置底部tab背景色
                .navigationHeight(60) //导航栏高度 单位dp
                .mode(0) //设置模式
                .setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
                    @Override
                    public boolean onTabSelectEvent(View view, int position) {
                        // Returns true only for position 3 when sid is empty, after showing a
                        // login toast; every other tab, and tab 3 with a session, returns false.
                        boolean flag=false;
                        if(position==3) {
                            if("".equals(myApp.loginUser.sid)) {
                                Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                                flag = true;
                            }
                        }
                        return flag;
                    }

                    @Override
                    public boolean onTabReSelectEvent(View view, int position) {
                        // Reselecting a tab always returns false.
                        return false;
                    }
                })
                .setOnCenterTabClickListener(new EasyNavigationBar.OnCenterTabSelectListener() {
                    @Override
                    public boolean onCenterTabSelectEvent(View view) {
                        showMenu(); //显示添加按钮
                        // Opens the menu and returns false from the center-tab click.
                        return false;
                    }
                })
                .anim(Anim.ZoomIn)
                .smoothScroll(false)  //点击页面时是否平滑滚动 ViewPager 内容区域
                .build();

        //设置顶部布局
        navigationBar.setAddViewLayout(createCenterPlusView());

        // Must exist before messages arrive, because DealReceiveMsg reads its fields.
        userTopBuss=new UserOnlineStatus();
        // Runs before InitSocketService, so its rebind finds myBinder still null and only assigns
        // myApp and logs. It must precede CheckAppVersion, which reads myApp.loginUser.
        LoadUserInfoFromLocal();
        initCommunication();
        InitSocketService();
        CheckAppVersion();
        // Runs last in onCreate so splashShowed is decided before onStart and onResume read it.
        CheckVersionSplash();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a launch with no splash counted yet, a null uid or a null or empty sid sends the user
        // to LoginActivity with request code 1001.
        if(!splashShowed&&(myApp.loginUser.getUid()==null||"".equals(myApp.loginUser.getUid())||
                myApp.loginUser.getSid()==null||"".equals(myApp.loginUser.getSid())))
        {
            Intent intent = new Intent(this, LoginActivity.class);

            startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with initCommunication and InitSocketService in onCreate; neither may outlive the activity.
        unregisterReceiver(msgReceiver);
        unbindService(conn);
        super.onDestroy();
    }

    public  void  CheckAppVersion()
    {
        String curVer = "" + APKVersionCodeUtils.getVersionCode(this);
        String curVerName = APKVersionCodeUtils.getVerName(this);
        Log.i(TAG, curVer + " " + curVerName);

        AppVersion appVersion = new AppVersion();
        // The channel string and the installed version name go to the server; the reply lands in
        // uiHandler case 1006.
        appVersion.setChannel("yoyoweb");
        appVersion.setVersion(curVerName);
        HttpUserInfoGetHandler.GetLastAppVersion(myApp.loginUser.uid, appVersion,uiHandler,1006);
    }
    /**
     * 自定义顶部的view
     */
    private View createCenterPlusView() {
        // Inflated with no parent; the navigation bar takes it as its add-view layout in onCreate.
        ViewGroup view = (ViewGroup) View.inflate(this, R.layout.main_layout_add_view, null);

        menuLayout = view.findViewById(R.id.icon_group);
        cancelImageView = view.findViewById(R.id.cancel_iv);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAnimation();                 //隐藏添加按钮
            }
        });

        // Each item starts GONE and takes weight 1 inside a MATCH_PARENT row, so the four entries
        // share the width equally. showMenu later switches them to INVISIBLE, then VISIBLE.
        for (int i = 0; i < 4; i++) {
            View itemView = View.inflate(this, R.layout.main_item_icon, null);

            ImageView menu_icon_iv = itemView.findViewById(R.id.menu_icon_iv);
            TextView menu_text_tv = itemView.findViewById(R.id.menu_text_tv);

            menu_icon_iv.setImageResource(menuIconItems[i]);
            menu_text_tv.setText(menuTextItems[i]);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(View.GONE);

            menuLayout.addView(itemView);
        }
        return view;
    }

    //显示菜单
    private void showMenu() {
        // Reveals the whole overlay first; the items below then animate in on their own delays.
        startAnimation();


        //中间icon旋转动画
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Turns the close icon 90 degrees over 400 ms; closeAnimation rotates it back to
                // 0.
                cancelImageView.animate().rotation(90).setDuration(400);
            }
        });

        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            final View child = menuLayout.getChildAt(i);
            // INVISIBLE keeps each item's space in the row while it waits, so later items do not
            // shift when earlier ones appear.
            child.setVisibility(View.INVISIBLE);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);

                    // Each item slides up from translationY 600 to 0 over 500 ms, with
                    // KickBackAnimator as the evaluator shaping the motion.
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
                    fadeAnim.setDuration(500);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(500);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                }
            }, i * 50 + 100);
        }
    }

    private void startAnimation(){

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Below Lollipop nothing runs, so the overlay is never shown; exceptions from
                    // the reveal are caught and logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Reveal centered at mid-screen width and 25 dp above the bottom edge,
                        // near the center tab, growing from radius 0 to the overlay's height.
                        int x = NavigationUtil.getScreenWidth(MainActivity.this)/2;
                        int y = NavigationUtil.getScreenHeith(MainActivity.this) - NavigationUtil.dip2px(MainActivity.this,25);
                        Animator animator = ViewAnimationUtils.createCircularReveal(navigationBar.getAddViewLayout(), x,y, 0, navigationBar.getAddViewLayout().getHeight());
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The overlay is made visible when the reveal starts, because it
                                // is GONE before the first open and after every close.
                                navigationBar.getAddViewLayout().setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                        });

                        animator.setDuration(300);
                        animator.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void closeAnimation(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelImageView.animate().rotation(-0).setDuration(400);
            }
        });

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int x = NavigationUtil.getScreenWidth(this)/2;
                int y = NavigationUtil.getScreenHeith(this) - NavigationUtil.dip2px(this,25);
                // Mirror of startAnimation: the radius shrinks from the overlay height to 0 around
                // the same center point.
                Animator animator = ViewAnimationUtils.createCircularReveal(navigationBar.getAddViewLayout(),  x,y,
                        navigationBar.getAddViewLayout().getHeight(), 0 );
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE is set only when the shrink ends, so the overlay stays visible
                        // while it contracts.
                        navigationBar.getAddViewLayout().setVisibility(View.GONE);
                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        } catch (Exception e) {

        }
    }

    //获取导航栏
    public EasyNavigationBar getNavigationBar(){
        return navigationBar;
    }


    @Override
    public void onStart() {
        super.onStart();
        // splashShowed is true only when a splash had already been counted, so only then does each
        // start re-read the login data.
        if(splashShowed)
        {
            CheckLoginStatusAndShowMainPage();
        }
    }




    private class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's own binder type, so this activity must bind
            // in-process to SocketService.
            myBinder = (SocketService.MySocketBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    public void InitSocketService()
    {
        conn = new MyConn();

        mServiceIntent = new Intent(this, SocketService.class);
        // Binding with BIND_AUTO_CREATE plus startService keeps the service running after
        // onDestroy unbinds it.
        bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
        startService(mServiceIntent);
    }

    private void initCommunication() {
        msgReceiver = new MessageReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(AppConstants.MSG_RECV_ACTION);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(this, msgReceiver, mIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        Log.i(TAG, "startService...");
    }

    private class MessageReceiver extends BroadcastReceiver {
        public MessageReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            Log.i(TAG,"MessageReceiver:" + action+intent.getStringExtra("message"));

            if (intent.getAction().equals(AppConstants.MSG_RECV_ACTION)) {
                String message = intent.getStringExtra("message");
                // A missing type extra reads as 0, which matches neither branch below.
                Integer type = intent.getIntExtra("type", 0);
                if (type == MsgConstants.MsgType.NOTIFY_EVENT) {
                    try{
                        Gson gson=new Gson();
                        // g_rtNotify is replaced for every notify, even event types 5 and up that
                        // skip the rest of this block.
                        g_rtNotify=gson.fromJson(message,RtNotify.class);
                        Log.i(TAG,"MessageReceiver:  "+g_rtNotify.getData().getSessionId()+" "+g_rtNotify.getData().getEventType());
                        // Event type decides the work, for example 1 stores the notify and
                        // requests the caller profile, 4 only stores it, 6 does neither.
                        if(g_rtNotify.data.getEventType()<5) {
                            g_callMsgObj = new JSONObject(message);
                            g_msgContType = g_rtNotify.getMsgContType();
                            g_sessionId = g_rtNotify.data.getSessionId();
                            if (g_rtNotify.getMsgType() == MsgConstants.MsgType.NOTIFY_EVENT&&g_rtNotify.data.getEventType()<3) {
                                // The caller uid is read from the raw JSON's top-level fromUid;
                                // getLong throws if it is absent, and the catch below logs that.
                                HttpUserInfoGetHandler.GetUserInfoByUid("" + g_callMsgObj.getLong("fromUid"), uiHandler, 1012);
                            }
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                if (type == MsgConstants.MsgType.P2PMSG) {
                     DealReceiveMsg(message);
                }

            }
        }
    }

    public boolean CheckVersionSplash()
    {
        // splashTimes is only read here, so the splash activity opens on every launch until other
        // code stores a count of 1 or more.
        SharedPreferences sharedPreferences = getSharedPreferences("LocalConfig", MODE_PRIVATE);
        Integer splashTimes=sharedPreferences.getInt("splashTimes",0);
        if(splashTimes<1)
        {
            Intent splashIntent=new Intent( MainActivity.this, SplashActivity.class);
            startActivity(splashIntent);
            splashShowed=false;
        }
        else
        {
            splashShowed=true;
        }

        // Always returns true; the outcome is recorded in splashShowed.
        return true;
    }
    public void CheckLoginStatusAndShowMainPage()
    {
        // Re-reads the login data on every start, so changes saved by the login screen take effect
        // without a restart.
        myApp = (SocApplication)getApplication();
        SharedPreferences sharedPreferences = getSharedPreferences("LocalConfig", MODE_PRIVATE);
        String uuid = sharedPreferences.getString("uuid", "");
        myApp.loginUser.setDevId(uuid);


        sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        myApp.loginUser.setUid(sharedPreferences.getLong("uid", 0));
        myApp.loginUser.setName(sharedPreferences.getString("nickName", ""));
        myApp.loginUser.setSid(sharedPreferences.getString("sid", ""));
        myApp.loginUser.setHeadUrl(sharedPreferences.getString("headUrl", ""));

        // A uid of 0 or an empty sid counts as logged out and opens login with request code 1001;
        // otherwise the profile check runs.
        if(myApp.loginUser.getUid().longValue()==0l||"".equals(myApp.loginUser.getSid()))
        {

                Intent intent = new Intent(this, LoginActivity.class);

               startActivityForResult(intent, 1001);
        }
        else
        {
            RefreshUserProfile();
        }

    }

    public  void RefreshUserProfile()
    {
        LoadUserInfoFromLocal();
        //检查当前用户信息是否完善
        if("".equals(myApp.loginUser.name)||myApp.loginUser.sex==null||"".equals(myApp.loginUser.sex) || "0".equals(myApp.loginUser.sex)||"".equals(myApp.loginUser.headUrl))
        {
            SharedPreferences sharedPreferences = getSharedPreferences("LocalConfig", MODE_PRIVATE);
            // Per-user counter under "userInfo:<uid>:Times", which caps the wizard at three
            // launches: counts 0, 1, 2 become 1, 2, 3 and open it, while 3 stops further prompts.
            Integer imPlus = sharedPreferences.getInt("userInfo:" + myApp.loginUser.uid + ":Times", 0);
            if(imPlus< 3)
            {
                imPlus++;
                SharedPreferences.Editor editor = getSharedPreferences("LocalConfig", MODE_PRIVATE).edit();
                editor.putInt("userInfo:" + myApp.loginUser.uid + ":Times", imPlus);
                // commit writes synchronously, so the new count is stored before the wizard
                // activity starts.
                editor.commit();

                Intent registerIntent=new Intent( MainActivity.this, UserRegisterWizardActivity.class);
                startActivity(registerIntent);

            }
        }
    }

    public void LoadUserInfoFromLocal()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);

        Long uid=sharedPreferences.getLong("uid",0);
        String sid=sharedPreferences.getString("sid","");
        String nickname=sharedPreferences.getString("nickName","");
        String headUrl=sharedPreferences.getString("headUrl","");
        String sex=sharedPreferences.getString("sex","");
        String birthday=sharedPreferences.getString("birthday","");

        SocApplication myApp= (SocApplication)getApplication();
        if(!"".equals(uid)&&!"".equals(sid))
        {
            myApp.loginUser.setUid(uid);
            myApp.loginUser.setName(nickname);
            myApp.loginUser.setSid(sid);
            myApp.loginUser.setHeadUrl(headUrl);
            myApp.loginUser.setSex(sex);
            myApp.loginUser.setBirthday(birthday);
        }

        SharedPreferences localConfig = getSharedPreferences("LocalConfig", MODE_PRIVATE);
        String uuid=localConfig.getString("uuid","");
        // The device id is created once and stored under "uuid"; later calls reuse the stored
        // value.
        if(uuid==null||"".equals(uuid))
        {
            SharedPreferences.Editor editor = getSharedPreferences("LocalConfig", MODE_PRIVATE).edit();
            String  uuidNew = DeviceIdUtil.getDeviceId(getApplicationContext());
            uuid=uuidNew;
            editor.putString("uuid", uuid);
            editor.commit();
            Log.i(TAG,"created uuid :"+myApp.loginUser.getUid()+" "+ uuidNew+" "+myApp.loginUser.getSid());
        }
        myApp.loginUser.setDevId(uuid);
        // Hands uid, device id and sid to MessageBuilder before the rebind, so the next socket
        // connection and outgoing messages use the current user.
        MessageBuilder.InitParam(myApp.loginUser.getUid(),myApp.loginUser.getDevId(),myApp.loginUser.getSid());
        RebindSocketService();
        Log.i(TAG,"uuid :"+myApp.loginUser.getUid()+" "+ myApp.loginUser.getDevId()+" "+myApp.loginUser.getSid());
    }


    public void RebindSocketService() {
        myApp = (SocApplication)getApplication();
        // When the service is not connected yet, nothing is rebound; this method then only assigns
        // myApp and logs.
        if(myBinder!=null)
        {
            myBinder.RebindSocket();
        }
        Log.i(TAG, "SocketServiceRebind: "+myApp.loginUser.getUid());
    }

    //发送消息
    public void BroadcastSendMsg(Long tid,String sendMessage) {
        // Outgoing socket traffic goes out as a broadcast with action MSG_SEND_ACTION and extras
        // sendMessage and tid, not through the binder.
        Intent intent = new Intent();
        intent.putExtra("sendMessage",sendMessage);
        intent.putExtra("tid",tid);
        intent.setAction(AppConstants.MSG_SEND_ACTION);

        sendBroadcast(intent);
    }

    public boolean startVoiceConn(Long toUid,String type,String sessionId,Integer callConnectAuto) {

        Intent intent = new Intent(this, VideoChatViewActivity.class);


        intent.putExtra("type", type);
        intent.putExtra("toUid", toUid );
        intent.putExtra("sessionId", sessionId );
        // goodsId is added only when non-empty. A non-empty session id in g_rtNotify overwrites
        // the sessionId argument put above, so the notify's value wins.
        if(g_rtNotify.getData().getGoodsId()!=null&&!"".equals(g_rtNotify.getData().getGoodsId()))
        {
            intent.putExtra("goodsId", g_rtNotify.getData().getGoodsId() );
        }
        if(g_rtNotify.getData().getSessionId()!=null&&!"".equals(g_rtNotify.getData().getSessionId()))
        {
            intent.putExtra("sessionId", g_rtNotify.getData().getSessionId() );
        }
        intent.putExtra("callConnectAuto", callConnectAuto );


        startActivity(intent);

        // Always returns true once the call activity has been started.
        return true;
    }

    //处理收到的点对点消息
    public void DealReceiveMsg(String message)
    {
        try{
            Gson gson=new Gson();
            P2pMessage p2pMsg=gson.fromJson(message, P2pMessage.class);

            // Only messages addressed to the logged-in uid are counted or forwarded; others are
            // just logged.
            if(p2pMsg!=null&&!"".equals(p2pMsg.getToUid())&&p2pMsg.getToUid().equals(myApp.loginUser.uid))
            {
                MessageInfo messageInfo=new MessageInfo();
                // The badge on tab 2 rises unless bussType is 1 or the sender is the current chat
                // partner.
                if(userTopBuss.bussType!=1&&!p2pMsg.getFromUid().equals(userTopBuss.toUid))
                {
                    userTopBuss.unReadCount++;
                    this.getNavigationBar().setMsgPointCount(2,userTopBuss.unReadCount);
                }
                // The open chat screen receives the raw JSON only while its isActive flag is set.
                if(thirdFragment.chatFragment.isActive)
                {
                    thirdFragment.chatFragment.NewMessageComing(message);
                }
            }
            Log.i(TAG, "DealReceiveMsg:  "+message);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    //收到拨打视频消息，同意接入通话，启动视频通话
    public void RtNotifyRecvCall(String msgCall,Long toUid)
    {
        Gson gson = new GsonBuilder().create();
        g_rtNotifyEcho=MessageBuilder.makeRtNotifyEcho(toUid,g_sessionId,MsgConstants.NotifyType.CALL_JOIN,"");
        g_rtNotifyEcho.getData().setEventType(MsgConstants.NotifyType.CALL_JOIN);
        // The echo is built with CALL_JOIN, serialized with Gson and sent through the broadcast
        // path before the call screen opens.
        String rtNotifyJsonStr = gson.toJson(g_rtNotifyEcho, RtNotifyEcho.class);
        Log.d(TAG, "send socket rtNotifyEcho:" + rtNotifyJsonStr);
        BroadcastSendMsg(g_rtNotifyEcho.getTid(),rtNotifyJsonStr);
        //启动视频通话
                // 1 语音 2 视频
        startVoiceConn(toUid,g_rtNotify.getMsgContType()==1?"voice":g_rtNotify.getMsgContType()==2?"video":"voice",g_rtNotify.getData().getSessionId(),1);
    }

    //收到拨打视频消息，拒绝接入通话，通知拨打方
    public void RtNotifyRecvRefuse(String msgCall,Long toUid)
    {
        Gson gson = new GsonBuilder().create();
        g_rtNotifyEcho=MessageBuilder.makeRtNotifyEcho(toUid,g_sessionId,MsgConstants.NotifyType.CALL_REFUSE,"");
        g_rtNotifyEcho.getData().setEventType(MsgConstants.NotifyType.CALL_REFUSE);
        try {
            // The session id from the stored notify JSON overrides the one from g_sessionId; if
            // data or sessionId is missing, the echo keeps g_sessionId and the exception is
            // logged.
            JSONObject jsonData = g_callMsgObj.getJSONObject("data");
            String  sessionId = jsonData.getString("sessionId");
            g_rtNotifyEcho.getData().setSessionId(sessionId);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        String rtNotifyJsonStr = gson.toJson(g_rtNotifyEcho, RtNotifyEcho.class);
        Log.d(TAG, "send socket rtNotifyEcho:" + rtNotifyJsonStr);
        // Refusing only sends the echo; no activity starts.
        BroadcastSendMsg(g_rtNotifyEcho.getTid(),rtNotifyJsonStr);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);

        // Result 2001 comes from the login screen. Every fragment is flagged to reload and the
        // socket rebinds with the new credentials.
        if (resultCode == 2001) {
            //登录成功，刷新界面
            String loginRet = data.getStringExtra("loginRet");
            for (int i = 0; i < fragments.size(); i++) {
                ((YoBaseFragment)fragments.get(i)).needReload=1;
            }
            Log.d(TAG, "onActivityResult, REQUEST_LOGIN:" + loginRet);
            RebindSocketService();
        }

        if(resultCode==RESULT_OK) {

            // For OK results, 103 uploads the picked file and 105 uploads a video plus a generated
            // thumbnail. Both read uid, sid, group_id and fType from fileUpCallStr, and a missing
            // key skips the upload.
            if (requestCode == 103) {
                String imgPath = data.getData().getPath();

                String realPathFromUri = UriUtils.getPath(MainActivity.this, data.getData());
                Log.i(TAG, imgPath + "  " + realPathFromUri);
                //上传到服务器
                try {
                    JSONObject jsonObject = new JSONObject(fileUpCallStr);
                    String uid = jsonObject.getString("uid");
                    String sid = jsonObject.getString("sid");
                    String groupId = jsonObject.getString("group_id");
                    String fType = jsonObject.getString("fType");

                    new UploadTask(realPathFromUri,null,uid,sid,groupId,fType,uiHandler).run();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(requestCode==105){
                String imgPath = data.getData().getPath();
                Uri imgUri = data.getData();

                String realPathFromUri = UriUtils.getPath(MainActivity.this, data.getData());
                Log.i(TAG, imgPath + "  " + realPathFromUri);
                String videoBmpPath = MediaUtil.GetVideoBMP(imgUri, realPathFromUri);
                try  {
                    JSONObject jsonObject = new JSONObject(fileUpCallStr);
                    String uid = jsonObject.getString("uid");
                    String sid = jsonObject.getString("sid");
                    String groupId = jsonObject.getString("group_id");
                    String fType = jsonObject.getString("fType");

                    new UploadTask(videoBmpPath,realPathFromUri,uid,sid,groupId,fType,uiHandler).run();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if(requestCode==108){ //广场"上传短视频" (YoSecondFragment.SelectVideo): 视频和封面, 同 105
                String realPathFromUri = UriUtils.getPath(MainActivity.this, data.getData());
                String videoBmpPath = MediaUtil.GetVideoBMP(data.getData(), realPathFromUri);
                new UploadTask(videoBmpPath,realPathFromUri,""+myApp.loginUser.uid,myApp.loginUser.sid,"video","3",uiHandler).run();
            }
        }
        else if(data==null){} //取消选择
        else if(requestCode==100) //拍照或者本地照片返回
        {
            String picUrl=data.getStringExtra("picUrl"); //网络地址
            Log.i("picUrl:",picUrl);
            activityFragment.mWebView.loadUrl("javascript:window.callback_show_userpic(\""+picUrl+"\");");

        }
        else if(requestCode==101) //拍照或者本地照片返回
        {
            String headUrl=data.getStringExtra("headUrl"); //网络地址
            Log.i("headUrl:",headUrl);
            activityFragment.mWebView.loadUrl("javascript:window.callback_show_headpic(\""+headUrl+"\");");

        }
        else if(requestCode==102)
        {
            String voiceUrl=data.getStringExtra("voiceUrl"); //网络地址
            Log.i(TAG,voiceUrl);
            activityFragment.mWebView.loadUrl("javascript:window.callback_self_voice_update(\""+voiceUrl+"\");");
        }
        else if(requestCode==103)
        {
            String selectedFileUrl=data.getStringExtra("selectedFileUrl");
            String fileId=data.getStringExtra("fileId");
            Log.i(TAG,selectedFileUrl);
            activityFragment.mWebView.loadUrl("javascript:window.callback_file_group_select(\""+selectedFileUrl+"\");");
            activityFragment.mWebView.loadUrl("javascript:window.callback_file_group_select_fileId(\""+fileId+"\");");
        }
        else if(requestCode==104)
        {
            String selectedFileUrl=data.getStringExtra("selectedFileUrl");
            Log.i(TAG,selectedFileUrl);
            activityFragment.mWebView.loadUrl("javascript:window.callback_file_group_bigpic_selected(\""+selectedFileUrl+"\");");
        }
        else if(requestCode==109)
        {
            String selectedFileUrl=data.getStringExtra("selectedFileUrl");
            Log.i(TAG,selectedFileUrl);
            activityFragment.mWebView.loadUrl("javascript:window.callback_file_group_bigpic_selected(\""+selectedFileUrl+"\");");
        }
    }

    public void showCallRing(String ralpyStr)
    {
        // Returns at once while a popup is up, so a second call cannot stack a second ring.
        if(alertDlgShowed)
            return;
        // A repeat for a session already handled, meaning the same session id with echo event type
        // above 0, is ignored.
        if (g_sessionId.equals(g_rtNotifyEcho.getData().sessionId)&&g_rtNotifyEcho.getData().getEventType()>0) //sessionId相同，且已处理，不再通知
        {
            return ;
        }
        // Marks this session as handled before the profile is parsed, so later notifies for it are
        // skipped even if this one returns early.
        g_rtNotifyEcho.getData().setEventType(1);
        g_rtNotifyEcho.getData().setSessionId(g_sessionId);
        UserInfo userInfo=new UserInfo();
        userInfo.uid=g_callUid;
        if(g_msgContType==1)
        {
            userInfo.introduce="语音呼叫";
        }
        else if(g_msgContType==2)
        {
            userInfo.introduce="视频呼叫";

        }

        try
        {
            JSONObject jsonObject=new JSONObject(ralpyStr);
            String code=jsonObject.getString("code");

            // Any reply code other than "0" returns without ringing, but the session stays marked
            // as handled.
            if(!"0".equals(code))
            {
                return ;
            }

            JSONObject content=jsonObject.getJSONObject("content");
            userInfo.uid=content.getLong("uid");
            g_callUid=content.getLong("uid");
            userInfo.name=content.getString("nickName");
            userInfo.headUrl= JSONToolUtil.GetString(content,"headUrl","");
            // The avatar falls back to picUrl when headUrl is missing or empty.
            if(userInfo.headUrl==null||userInfo.headUrl.equals(""))
            {
                userInfo.headUrl= JSONToolUtil.GetString(content,"picUrl","");
            }


        }catch (JSONException e)
        {
            // A malformed reply is logged and the popup still shows, with whatever fields were
            // filled.
            e.printStackTrace();
        }
        alertDlgShowed=true;
        // The ring starts before the popup; case 1011 stops it when the user answers, refuses or
        // mutes.
        MediaUtil.playRing(getBaseContext());
        new XPopup.Builder(context)
                .moveUpToKeyboard(false) //如果不加这个，评论弹窗会移动到软键盘上面
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .popupAnimation(PopupAnimation.TranslateFromTop) //从顶部滑入
                .asCustom(new NotificationMsgPopup(context,uiHandler,1011,userInfo))
                .show();
    }

}

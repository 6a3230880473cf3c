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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.ContentEditActivity;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.base.NoScrollViewPager;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.adapter.FragmentAdapter;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.module.video.bean.PauseVideoEvent;
import com.vallaria.tok.module.video.bean.VideoDataCreate;
import com.vallaria.tok.module.video.fragment.CurrentLocationFragment;
import com.vallaria.tok.module.video.fragment.VideoRecommendFragment;
import com.vallaria.tok.module.video.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

public class YoSecondFragment extends YoBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static String TAG = "YoSecondFragment";
    View rootView;
    private ImageView moreMenu;
    private TextView button01;
    private TextView button02;
    private TextView button03;   // 动态
    private NoScrollViewPager viewPager;
    FragmentAdapter fragmentAdapter;   // 页面适配器
    private List<Fragment> list;
    /**
     * Static, so the value is shared by every instance and outlives this fragment's view.
     */
    public static int curPage=0;   // 当前页
    public YoSecondDynamicFragment dynamicFragment;
    private VideoRecommendFragment videoRecommendFragment;
    public VideoDataCreate videoData;

    private CurrentLocationFragment currentLocationFragment;
    public YoSecondFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_yo_second, container, false);
        // context and myApp must be set before InitFragement builds the child fragments.
        context = getActivity().getBaseContext();
        myApp = (SocApplication) getActivity().getApplication();
        InitFragement();
        return rootView;
    }

    public void InitData(){     // 初始化视频数据
        videoData = new VideoDataCreate();
        HttpUserInfoGetHandler.GetUidCommonURL(AppConstants.URL_GET_USER_RECOMVIDEO, myApp.loginUser.uid, myApp.loginUser.sid, 0, 20, uiHandler, AppConstants.RET_RECOMMENTVIDEO);
    }

    /**
     * Handles message 1002, whose payload is a String. It uses videoData and both child adapters,
     * so it relies on InitFragement having run, which assigns videoData last through InitData.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message mgs) {
            String data = (String)mgs.obj;
            Log.i("uiHandler", mgs.what + " " + data);

            switch (mgs.what) {
                case AppConstants.RET_RECOMMENTVIDEO:
                    Log.i("1002", data);
                    if (SocApplication.appType.indexOf("video") != -1) {
                        videoData.ReloadVideoData(data);
                        videoRecommendFragment.adapter.notifyDataSetChanged();
                        currentLocationFragment.adapter.notifyDataSetChanged();
                    }
                    break;
            }
            super.handleMessage(mgs);
        }
    };

    public void InitFragement(){
        LinearLayout tab = rootView.findViewById(R.id.main_fragment_second_tab);
        viewPager = rootView.findViewById(R.id.main_yo_second_view_page);
        list = new ArrayList<Fragment>();
        videoRecommendFragment = new VideoRecommendFragment();
        videoRecommendFragment.parentFragment = this;
        currentLocationFragment = new CurrentLocationFragment();
        // Page order depends on appType. With "video" the pager holds recommend, location and
        // dynamic at 0, 1 and 2. Without it the pager holds only the dynamic page, at index 0. The
        // tab buttons and the onPageSelected cases assume the three-page order.
        if(SocApplication.appType.indexOf("video")!=-1) {
            list.add(videoRecommendFragment);
            list.add(currentLocationFragment);
        }
        dynamicFragment = new YoSecondDynamicFragment();
        dynamicFragment.parentFragment = this;
        list.add(dynamicFragment);


        button01 = rootView.findViewById(R.id.main_yo_second_recommend);
        button02 = rootView.findViewById(R.id.main_yo_second_hot);
        button03 = rootView.findViewById(R.id.main_yo_second_nearby);

        moreMenu = rootView.findViewById(R.id.main_yo_second_more_menu);

        // Without video only the third tab remains, so it is styled as selected up front.
        if(SocApplication.appType.indexOf("video")==-1){
            button01.setVisibility(View.GONE);
            button02.setVisibility(View.GONE);
            button03.setTextColor(Color.parseColor("#313131"));
            button03.getPaint().setFakeBoldText(true);  // 加粗
        }else {
            tab.setVisibility(View.VISIBLE);
        }
        button01.setOnClickListener(this);
        button02.setOnClickListener(this);
        button03.setOnClickListener(this);
        moreMenu.setOnClickListener(this);

        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), list);
        viewPager.setScroll(true);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        curPage = 0;
        button01.setTextColor(Color.parseColor("#313131"));
        button01.getPaint().setFakeBoldText(true);
        // This listener runs alongside the one set to this. It tracks curPage and posts
        // PauseVideoEvent, with true only when page 0 is selected and false for any other page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                curPage = position;
                if(position!=0){
                    RxBus.getDefault().post(new PauseVideoEvent(false));
                }else{
                    RxBus.getDefault().post(new PauseVideoEvent(true));
                }
            }
        });

        InitData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onResume dereferences mainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    public void showToast(String content) {     //Toast提示
        Log.e(this.getClass().getName(), "hhhhhhhh");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the activity's current one each time it comes to the front.
        mainActivity.activityFragment = this;
        if(needReload==1){
            needReload = 0;
            dynamicFragment.needReload = 1;   // 新登录: 动态页随后重新加载
            InitData();
        }
    }

    public void NewShortVideo(){

    }

    public void SetButtonBackColor(){
        button01.setTextColor(Color.parseColor("#34353C"));
        button02.setTextColor(Color.parseColor("#34353C"));
        button03.setTextColor(Color.parseColor("#34353C"));

        button01.getPaint().setFakeBoldText(false);
        button02.getPaint().setFakeBoldText(false);
        button03.getPaint().setFakeBoldText(false);
    }

    public void showMoreMenu(View v){

        // The onSelect position is 0 to 3, matching the labels in the order listed.
        new XPopup.Builder(getContext())
                .hasShadowBg(false) // 去掉半透明背景
                .isClickThrough(true)
                .atView(v)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                .asAttachList(new String[]{"拍短视频","上传短视频","发布动态", "发布合集" },new int[]{},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (position == 1) {
                                    SelectVideo();
                                } else if (position == 2) {
                                    startActivity(new Intent(getContext(), ContentEditActivity.class).putExtra("topicScope", 1001));
                                }
                            }
                        }, 0, 0)
                .show();

    }

    private static final int REQUEST_CODE_GALLERY7 = 108;

    public void SelectVideo(){
        Log.d(TAG, "SelectVideo...");
        Intent intent = new Intent();
        intent.setType("video/*");//视频类型
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Started from the activity, so the result arrives in MainActivity's onActivityResult with
        // request code 108, not in this fragment.
        mainActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY7);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Clears all three tabs, then bolds the one matching the new position. Positions above 2 leave
     * every tab plain.
     */
    @Override
    public void onPageSelected(int position) {
        SetButtonBackColor();
        switch (position) {
            case 0:
                button01.setTextColor(Color.parseColor("#313131"));
                button01.getPaint().setFakeBoldText(true);  // 加粗
                break;
            case 1:
                button02.setTextColor(Color.parseColor("#313131"));
                button02.getPaint().setFakeBoldText(true);  // 加粗
                break;
            case 2:
                button03.setTextColor(Color.parseColor("#313131"));
                button03.getPaint().setFakeBoldText(true);  // 加粗
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "v:" + v.getId());
        SetButtonBackColor();

        // curPage is set before setCurrentItem. onPageSelected also redraws the tab styles, but
        // only when the page actually changes.
        switch (v.getId()) {
            case R.id.main_yo_second_recommend:
                curPage = 0;
                button01.setTextColor(Color.parseColor("#313131"));
                button01.getPaint().setFakeBoldText(true);
                viewPager.setCurrentItem(curPage);
                break;
            case R.id.main_yo_second_hot:
                curPage = 1;
                button02.setTextColor(Color.parseColor("#313131"));
                button02.getPaint().setFakeBoldText(true);
                viewPager.setCurrentItem(curPage);
                break;
            case R.id.main_yo_second_nearby:
                curPage = list.size() - 1;   // 动态 is the last page
                button03.setTextColor(Color.parseColor("#313131"));
                button03.getPaint().setFakeBoldText(true);
                viewPager.setCurrentItem(curPage);
                break;
            case R.id.main_yo_second_more_menu:
                showMoreMenu(v);
                break;
        }
    }

}

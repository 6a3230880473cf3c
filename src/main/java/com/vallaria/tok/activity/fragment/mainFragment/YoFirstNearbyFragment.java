package com.vallaria.tok.activity.fragment.mainFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.adapter.NearByUserAdapter;
import com.vallaria.tok.entity.subject.ChannelPeiwan;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.utils.JSONToolUtil;
import com.vallaria.tok.view.MyListItemDecoration;
import com.vallaria.tok.view.RefreshLoadMoreRecycleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/// 首页第二页 "附近": 与登录用户同城的用户, 分页; 卡片打开资料页, "搭讪" 打开聊天 (都经匹配页的方法)
public class YoFirstNearbyFragment extends YoBaseFragment implements RefreshLoadMoreRecycleView.IOnScrollListener {
    private static String TAG = "YoFirstNearbyFragment";
    public static final String URL_NEARBY_USERS = AppConstants.API_HOST + "/recommend/user/NearbyUserList";

    public YoFirstFragment parentFragment;
    RefreshLoadMoreRecycleView recyclerView;
    NearByUserAdapter adapter;
    private List<ChannelPeiwan> dataList = new ArrayList<>();
    int page = 0;
    int pageSize = 20;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = (String) msg.obj;
            Log.i(TAG, "handleMessage uiHandler " + msg.what + " " + s);
            switch (msg.what) {
                case 1001:
                    ShowUserList(s);
                    break;
                case 1003:
                    //查看用户信息
                    parentFragment.matchFragment.ViewUserInfo(new Gson().fromJson(s, ChannelPeiwan.class).userInfo.getUid());
                    break;
                case 1004:
                    //打开聊天
                    parentFragment.matchFragment.OpenUserChatActivity(Long.valueOf(s));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (SocApplication) getActivity().getApplication();
        mainActivity = (MainActivity) getActivity();
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_yo_first_nearby, container, false);
        recyclerView = view.findViewById(R.id.main_yo_first_nearby_rv);
        adapter = new NearByUserAdapter(context, uiHandler);
        adapter.SetAdapterList(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setListener(this);
        recyclerView.addItemDecoration(new MyListItemDecoration(context));

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.main_yo_first_nearby_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                YoFirstNearbyFragment.this.onRefresh();
            }
        });
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload == 1) {
            needReload = 0;
            onRefresh();
        }
    }

    private void loadData() {
        if (myApp.loginUser.uid != null && myApp.loginUser.uid != 0L) {
            HttpUserInfoGetHandler.GetUidCommonURL(URL_NEARBY_USERS, myApp.loginUser.uid, myApp.loginUser.sid, page, pageSize, uiHandler, 1001);
        }
    }

    /// {"code":0,"userList":[{uid,headUrl,nickName,city,introduce,sex(1 男),age,online}]}; 第 0 页替换列表, 其后的页追加
    public void ShowUserList(String data) {
        try {
            JSONObject object = new JSONObject(data);
            if (object.getInt("code") != 0) {
                return;
            }
            JSONArray userList = object.getJSONArray("userList");
            if (page == 0) {
                dataList.clear();
            }
            recyclerView.setLoadMoreEnable(userList.length() >= pageSize);
            for (int i = 0; i < userList.length(); i++) {
                JSONObject userInfo = userList.getJSONObject(i);
                ChannelPeiwan channelPeiwan = new ChannelPeiwan();
                channelPeiwan.ValueOf(userInfo);
                channelPeiwan.userInfo.setSex(JSONToolUtil.GetInt(userInfo, "sex", 0) == 1 ? "男" : "女");
                channelPeiwan.userInfo.setOnlineStatus(JSONToolUtil.GetInt(userInfo, "online", 0));
                dataList.add(channelPeiwan);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        loadData();
    }

    @Override
    public void onLoaded() {
    }
}

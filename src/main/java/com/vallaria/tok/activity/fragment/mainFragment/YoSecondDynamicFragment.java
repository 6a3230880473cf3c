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

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.adapter.FirstPageAdapter;
import com.vallaria.tok.entity.content.ContentEx;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.view.MyListItemDecoration;
import com.vallaria.tok.view.RefreshLoadMoreRecycleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/// 广场 "动态": 用户发布的内容, 新的在前; 点卡片看图片, 点头像/昵称看作者 (都经首页匹配页的方法)
public class YoSecondDynamicFragment extends YoBaseFragment implements RefreshLoadMoreRecycleView.IOnScrollListener {
    private static String TAG = "YoSecondDynamicFragment";
    public static final String URL_MOMENTS = AppConstants.API_HOST + "/content/user/GetMomentList";

    public YoSecondFragment parentFragment;
    RefreshLoadMoreRecycleView recyclerView;
    FirstPageAdapter adapter;
    private List<Object> dataList = new ArrayList<>();
    int page = 0;
    int pageSize = 20;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = (String) msg.obj;
            Log.i(TAG, "handleMessage uiHandler " + msg.what + " " + s);
            switch (msg.what) {
                case 1001:
                    ShowMoments(s);
                    break;
                case 1004:
                    mainActivity.firstFragment.matchFragment.showContentImageList(s);
                    break;
                case 1005:
                    mainActivity.firstFragment.matchFragment.ShowUserActivity(s);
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
        View view = inflater.inflate(R.layout.main_fragment_yo_second_dynamic, container, false);
        recyclerView = view.findViewById(R.id.main_yo_second_dynamic_rv);
        adapter = new FirstPageAdapter(context, uiHandler);
        adapter.SetAdapterList(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setListener(this);
        recyclerView.addItemDecoration(new MyListItemDecoration(context, 6, 0));

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.main_yo_second_dynamic_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                YoSecondDynamicFragment.this.onRefresh();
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
            HttpUserInfoGetHandler.GetUidCommonURL(URL_MOMENTS, myApp.loginUser.uid, myApp.loginUser.sid, page, pageSize, uiHandler, 1001);
        }
    }

    /// {"code":0,"data":[ContentEx]}; 第 0 页替换列表, 其后的页追加
    public void ShowMoments(String data) {
        try {
            JSONObject object = new JSONObject(data);
            if (object.getInt("code") != 0) {
                return;
            }
            JSONArray array = object.getJSONArray("data");
            if (page == 0) {
                dataList.clear();
            }
            recyclerView.setLoadMoreEnable(array.length() >= pageSize);
            for (int i = 0; i < array.length(); i++) {
                ContentEx contentEx = new ContentEx();
                contentEx.ValueOf(array.getJSONObject(i));
                dataList.add(contentEx);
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

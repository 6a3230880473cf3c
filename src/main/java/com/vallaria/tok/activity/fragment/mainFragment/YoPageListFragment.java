/*
 * Base for server-paged lists. A subclass supplies the URL and array key, builds its adapter,
 * calls InitList and maps each JSON item with ItemOf. Requests go out for the current page, and
 * replies come back as 1001 and pass through ShowPage into the shared dataList; every other
 * message is an item event passed to OnItemMessage. Pull-to-refresh, and resume after needReload,
 * reset to page 0, and reaching the end asks for the next page.
 */
package com.vallaria.tok.activity.fragment.mainFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.view.RefreshLoadMoreRecycleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/// 首页 "附近" 与广场 "动态" 的分页列表: 下拉刷新回到第 0 页, 滚到底读下一页; 其他消息交给子类
public abstract class YoPageListFragment<T> extends YoBaseFragment implements RefreshLoadMoreRecycleView.IOnScrollListener {
    private final String url;
    private final String listName;
    RefreshLoadMoreRecycleView recyclerView;
    /**
     * The subclass's adapter is given this same list, so ShowPage changes it in place and then
     * notifies that adapter.
     */
    final List<T> dataList = new ArrayList<>();
    int page = 0;
    int pageSize = 20;

    /**
     * Created on the main thread, so replies and item messages are handled there.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = (String) msg.obj;
            Log.i(getClass().getSimpleName(), "handleMessage uiHandler " + msg.what + " " + s);
            if (msg.what == 1001) {
                ShowPage(s);
            } else {
                OnItemMessage(msg.what, s);
            }
        }
    };

    YoPageListFragment(String url, String listName) {
        this.url = url;
        this.listName = listName;
    }

    abstract T ItemOf(JSONObject item) throws JSONException;

    abstract void OnItemMessage(int what, String s);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because subclasses' onCreateView, which runs after onCreate, uses context and
        // the login user.
        myApp = (SocApplication) getActivity().getApplication();
        mainActivity = (MainActivity) getActivity();
        context = getActivity();
    }

    /// 装上列表与下拉刷新, 并读第 0 页
    void InitList(View view, int listId, int refreshId, RecyclerView.Adapter<?> adapter, RecyclerView.ItemDecoration decoration) {
        recyclerView = view.findViewById(listId);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setListener(this);
        recyclerView.addItemDecoration(decoration);

        final SwipeRefreshLayout refreshLayout = view.findViewById(refreshId);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once, not when the data arrives.
                refreshLayout.setRefreshing(false);
                YoPageListFragment.this.onRefresh();
            }
        });
        loadData();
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
        // With no signed-in uid nothing is requested, so the list stays as it is.
        if (myApp.loginUser.uid != null && myApp.loginUser.uid != 0L) {
            HttpUserInfoGetHandler.GetUidCommonURL(url, myApp.loginUser.uid, myApp.loginUser.sid, page, pageSize, uiHandler, 1001);
        }
    }

    /// {"code":0,<listName>:[...]}; 第 0 页替换列表, 其后的页追加
    public void ShowPage(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // A nonzero code returns early and leaves the list unchanged.
            if (object.getInt("code") != 0) {
                return;
            }
            JSONArray array = object.getJSONArray(listName);
            if (page == 0) {
                dataList.clear();
            }
            // A full page, for example 20 of 20, may have more behind it and keeps load-more on; 7
            // items turn it off.
            recyclerView.setLoadMoreEnable(array.length() >= pageSize);
            for (int i = 0; i < array.length(); i++) {
                dataList.add(ItemOf(array.getJSONObject(i)));
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next ShowPage clear the list before adding.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Counts up before the request, so the reply is treated as the next page and appended.
        page = page + 1;
        loadData();
    }

    @Override
    public void onLoaded() {
    }
}

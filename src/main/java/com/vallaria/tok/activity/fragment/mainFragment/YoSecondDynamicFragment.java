/*
 * Shows a refreshable list of posted moments loaded from URL_MOMENTS, taking the rows from the
 * response's "data" array. ItemOf turns each JSON item into a ContentEx, and a FirstPageAdapter
 * built on the shared dataList and uiHandler draws them. Row actions that reach OnItemMessage go
 * to the match fragment on the main activity's first page. parentFragment is public and is not set
 * here.
 */
package com.vallaria.tok.activity.fragment.mainFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallaria.tok.R;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.adapter.FirstPageAdapter;
import com.vallaria.tok.entity.content.ContentEx;
import com.vallaria.tok.view.MyListItemDecoration;

import org.json.JSONException;
import org.json.JSONObject;

/// 广场 "动态": 用户发布的内容, 新的在前; 点卡片看图片, 点头像/昵称看作者 (都经首页匹配页的方法)
public class YoSecondDynamicFragment extends YoPageListFragment<Object> {
    public static final String URL_MOMENTS = AppConstants.API_HOST + "/content/user/GetMomentList";

    public YoSecondFragment parentFragment;

    public YoSecondDynamicFragment() {
        // {"code":0,"data":[ContentEx]}
        super(URL_MOMENTS, "data");
    }

    @Override
    void OnItemMessage(int what, String s) {
        // Only codes 1004 (show the post's images) and 1005 (show the author) do anything; any
        // other code is dropped. Both expect mainActivity.firstFragment.matchFragment to exist by
        // then.
        switch (what) {
            case 1004:
                mainActivity.firstFragment.matchFragment.showContentImageList(s);
                break;
            case 1005:
                mainActivity.firstFragment.matchFragment.ShowUserActivity(s);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_yo_second_dynamic, container, false);
        // The adapter gets uiHandler, so its row actions come back as messages. It also gets the
        // base class's dataList, so the entries added there are the ones it draws.
        FirstPageAdapter adapter = new FirstPageAdapter(context, uiHandler);
        adapter.SetAdapterList(dataList);
        InitList(view, R.id.main_yo_second_dynamic_rv, R.id.main_yo_second_dynamic_refresh, adapter, new MyListItemDecoration(context, 6, 0));
        return view;
    }

    @Override
    ContentEx ItemOf(JSONObject item) throws JSONException {
        // A new ContentEx for each item. Any sub-object missing from the JSON keeps ContentEx's
        // empty defaults.
        ContentEx contentEx = new ContentEx();
        contentEx.ValueOf(item);
        return contentEx;
    }
}

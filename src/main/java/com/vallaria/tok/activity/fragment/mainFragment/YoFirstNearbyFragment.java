/*
 * Lists nearby users through the shared paged-list base. The adapter shares the base's data list
 * and handler. Item taps come back as messages 1003 and 1004 and are passed to the match page
 * reached through parentFragment. ItemOf builds one row per JSON user, turning the numeric sex and
 * online fields into the values the row shows.
 */
package com.vallaria.tok.activity.fragment.mainFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.vallaria.tok.R;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.adapter.NearByUserAdapter;
import com.vallaria.tok.entity.subject.ChannelPeiwan;
import com.vallaria.tok.utils.JSONToolUtil;
import com.vallaria.tok.view.MyListItemDecoration;

import org.json.JSONObject;

/// 首页第二页 "附近": 与登录用户同城的用户, 分页; 卡片打开资料页, "搭讪" 打开聊天 (都经匹配页的方法)
public class YoFirstNearbyFragment extends YoPageListFragment<ChannelPeiwan> {
    public static final String URL_NEARBY_USERS = AppConstants.API_HOST + "/recommend/user/NearbyUserList";

    /**
     * The owner must set this before any item is tapped, because both item messages go through it.
     */
    public YoFirstFragment parentFragment;

    public YoFirstNearbyFragment() {
        // {"code":0,"userList":[{uid,headUrl,nickName,city,introduce,sex(1 男),age,online}]}
        super(URL_NEARBY_USERS, "userList");
    }

    @Override
    void OnItemMessage(int what, String s) {
        switch (what) {
            // For 1003 the message text is a whole item as JSON, and Gson rebuilds it to read the
            // uid.
            case 1003:
                //查看用户信息
                parentFragment.matchFragment.ViewUserInfo(new Gson().fromJson(s, ChannelPeiwan.class).userInfo.getUid());
                break;
            // For 1004 the text is a uid in decimal; for example, "1024" opens the chat with user
            // 1024.
            case 1004:
                //打开聊天
                parentFragment.matchFragment.OpenUserChatActivity(Long.valueOf(s));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_yo_first_nearby, container, false);
        NearByUserAdapter adapter = new NearByUserAdapter(context, uiHandler);
        adapter.SetAdapterList(dataList);
        InitList(view, R.id.main_yo_first_nearby_rv, R.id.main_yo_first_nearby_refresh, adapter, new MyListItemDecoration(context));
        return view;
    }

    @Override
    ChannelPeiwan ItemOf(JSONObject userInfo) {
        ChannelPeiwan channelPeiwan = new ChannelPeiwan();
        channelPeiwan.ValueOf(userInfo);
        // Only 1 gives male; 0, a missing field or any other number gives female.
        channelPeiwan.userInfo.setSex(JSONToolUtil.GetInt(userInfo, "sex", 0) == 1 ? "男" : "女");
        channelPeiwan.userInfo.setOnlineStatus(JSONToolUtil.GetInt(userInfo, "online", 0));
        return channelPeiwan;
    }
}

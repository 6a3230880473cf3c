/*
 * Room users as top-list rows. An online status equal to 1 shows "在线" with the enter time; any
 * other value, including null, shows "离开" with the leave time.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;

import com.vallaria.tok.R;
import com.vallaria.tok.service.socketService.model.RoomUserInfo;

import java.util.List;

/// 房间用户列表: 头像, 名字, 在线 (进入时间) 或离开时间
public class RoomUserListAdapter extends RoomListAdapter<RoomUserInfo> {

    public RoomUserListAdapter(Context context, List<RoomUserInfo> data) {
        super(context, R.layout.room_item_top_list, data);
    }

    @Override
    void ShowItem(View view, RoomUserInfo user, int position) {
        ShowTopItem(view, user.getHeadUrl(), user.getName(),
                Integer.valueOf(1).equals(user.getOnlineStatus()) ? "在线 " + user.getEnterTime() : "离开 " + user.getOutTime());
    }
}

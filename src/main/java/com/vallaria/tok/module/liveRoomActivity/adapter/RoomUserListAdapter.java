package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.service.socketService.model.RoomUserInfo;

import java.util.List;

/// 房间用户列表: 头像, 名字, 在线 (进入时间) 或离开时间
public class RoomUserListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<RoomUserInfo> data;

    public RoomUserListAdapter(Context context, List<RoomUserInfo> data) {
        mContext = context;
        this.data = data;
    }

    public void NotifyAdapter(List<RoomUserInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.room_item_top_list, null);
        }
        RoomUserInfo user = data.get(position);
        ShowHead(mContext, (ImageView) convertView.findViewById(R.id.room_top_item_head), user.getHeadUrl());
        ((TextView) convertView.findViewById(R.id.room_top_item_name)).setText(user.getName());
        ((TextView) convertView.findViewById(R.id.room_top_item_info)).setText(
                Integer.valueOf(1).equals(user.getOnlineStatus()) ? "在线 " + user.getEnterTime() : "离开 " + user.getOutTime());
        return convertView;
    }

    static void ShowHead(Context context, ImageView headView, String url) {
        if (url == null || "".equals(url)) {
            Glide.with(context).load(R.drawable.icon_safa_04).into(headView);
        } else {
            Glide.with(context).load(url).error(R.drawable.icon_safa_04).into(headView);
        }
    }
}

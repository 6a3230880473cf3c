package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallaria.tok.R;

import java.util.List;

/// 房间送礼排行 (周/月/总榜): 名次, 送礼人, 金币总数
public class RoomGiftTopAdapter extends BaseAdapter {
    private final Context mContext;
    private List<SendGiftRecord> data;

    public RoomGiftTopAdapter(Context context, List<SendGiftRecord> data) {
        mContext = context;
        this.data = data;
    }

    public void NotifyAdapter(List<SendGiftRecord> data) {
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
        SendGiftRecord record = data.get(position);
        RoomUserListAdapter.ShowHead(mContext, (ImageView) convertView.findViewById(R.id.room_top_item_head), record.getSendUser().getHeadUrl());
        ((TextView) convertView.findViewById(R.id.room_top_item_name)).setText((position + 1) + ". " + record.getSendUser().getName());
        ((TextView) convertView.findViewById(R.id.room_top_item_info)).setText(record.getTotal() + "金币");
        return convertView;
    }
}

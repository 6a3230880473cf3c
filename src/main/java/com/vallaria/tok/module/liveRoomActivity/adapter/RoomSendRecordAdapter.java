package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallaria.tok.R;

import java.util.List;

/// 房间最新送礼记录: 送礼人, 收礼人, 礼物, 数量, 金币
public class RoomSendRecordAdapter extends BaseAdapter {
    private final Context mContext;
    private List<SendGiftRecord> data;

    public RoomSendRecordAdapter(Context context, List<SendGiftRecord> data) {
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
        ((TextView) convertView.findViewById(R.id.room_top_item_name)).setText(record.getSendUser().getName());
        ((TextView) convertView.findViewById(R.id.room_top_item_info)).setText(
                "送给 " + record.getToUser().getName() + " " + record.getNum() + "个'" + record.getGiftName() + "' " + record.getTotal() + "金币");
        return convertView;
    }
}

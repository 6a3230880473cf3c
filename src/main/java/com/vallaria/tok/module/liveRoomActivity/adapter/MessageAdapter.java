package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallaria.tok.R;

import java.util.List;

/// 房间公屏消息, 一行一条
public class MessageAdapter extends BaseAdapter {
    private final Context mContext;
    private List<String> data;

    public MessageAdapter(Context context, List<String> data) {
        mContext = context;
        this.data = data;
    }

    public void NotifyAdapter(List<String> data) {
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
            convertView = View.inflate(mContext, R.layout.room_item_message, null);
        }
        ((TextView) convertView).setText(data.get(position));
        return convertView;
    }
}

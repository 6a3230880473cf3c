package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallaria.tok.R;

import java.util.ArrayList;
import java.util.List;

/// 背景音乐列表; lastSelect 是上次点中的行
public class MusicAdapter extends BaseAdapter {
    private final Context mContext;
    public List<PlayMusic> data = new ArrayList<>();
    public int lastSelect = 0;

    public MusicAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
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
        PlayMusic music = data.get(position);
        String singer = music.getSinger();
        ((TextView) convertView).setText(singer == null || "".equals(singer) ? music.getName() : music.getName() + " - " + singer);
        return convertView;
    }
}

package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.module.liveRoomActivity.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/// 顶部观众头像横条
public class AudienceAdapter extends BaseAdapter {
    private final Context mContext;
    public List<UserInfo> data = new ArrayList<>();

    public AudienceAdapter(Context context) {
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
            convertView = View.inflate(mContext, R.layout.room_item_audience, null);
        }
        String url = data.get(position).headUrl;
        if (url == null || "".equals(url)) {
            Glide.with(mContext).load(R.drawable.icon_safa_04).into((RoundImageView) convertView);
        } else {
            Glide.with(mContext).load(url).into((RoundImageView) convertView);
        }
        return convertView;
    }
}

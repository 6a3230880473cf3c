/*
 * Base for the room's list adapters. It holds a data list and one row layout, inflates a row only
 * when no recycled view is given, and calls the subclass's ShowItem to fill it. NotifyAdapter
 * swaps in a new list and redraws; callers that change the public list in place must call
 * notifyDataSetChanged themselves.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;

import java.util.List;

/// 房间里的简单列表: 每行同一个布局, 子类只填一行
public abstract class RoomListAdapter<T> extends BaseAdapter {
    final Context mContext;
    private final int layoutId;
    public List<T> data;

    RoomListAdapter(Context context, int layoutId, List<T> data) {
        mContext = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public void NotifyAdapter(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows; getItem and getView are then not
        // asked for any position.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come back as they were, so ShowItem must set every field it uses, or
        // values from an earlier row remain.
        if (convertView == null) {
            convertView = View.inflate(mContext, layoutId, null);
        }
        ShowItem(convertView, data.get(position), position);
        return convertView;
    }

    abstract void ShowItem(View view, T item, int position);

    /// room_item_top_list 的一行: 头像, 名字, 说明
    void ShowTopItem(View view, String headUrl, String name, String info) {
        ImageView headView = view.findViewById(R.id.room_top_item_head);
        // A missing URL shows the default head directly; a URL that fails to load falls back to
        // the same picture through error().
        if (headUrl == null || "".equals(headUrl)) {
            Glide.with(mContext).load(R.drawable.icon_safa_04).into(headView);
        } else {
            Glide.with(mContext).load(headUrl).error(R.drawable.icon_safa_04).into(headView);
        }
        ((TextView) view.findViewById(R.id.room_top_item_name)).setText(name);
        ((TextView) view.findViewById(R.id.room_top_item_info)).setText(info);
    }
}

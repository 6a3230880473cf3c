package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.module.liveRoomActivity.bean.SeatInfo;
import com.vallaria.tok.view.DynamicAvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for room seats. Each position maps to one SeatInfo in data, and the item id is
 * simply the position.
 */
public class SeatAdapter extends BaseAdapter {
    private final Context mContext;
    private ViewHolder holder;
    public List<SeatInfo> data;
    /**
     * Every holder built for a fresh view, so startSpeaker and stopSpeaker can animate a seat's
     * avatar outside getView. Each holder records the position its view was last drawn for.
     */
    public List<ViewHolder> viewList = new ArrayList<>();
    private final class ViewHolder {
        public DynamicAvatarView headView;
        public TextView starsView;
        public TextView nameView;
        public ImageView micStatusView;    //麦管理状态按钮 0-正常没人, 1-正常有人, 2-禁麦没人, 3-禁麦有人, 4-锁麦没人, 5-锁麦有人, 用图片来显示
        public Boolean isFlash=false;
        public int position;

    }

    public SeatAdapter(Context context, List<SeatInfo> data) {
        mContext = context;
        this.data=data;
    }

    @Override
    public int getCount() {
        // A null list shows no seats instead of throwing.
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

    /**
     * Swaps in the caller's list reference rather than a copy, then redraws every visible seat.
     */
    public void NotifyAdapter(List<SeatInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Child views are looked up once per inflated view and cached in the tag; recycled views
        // reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.room_seat_item_layer, null);
            holder.headView = convertView.findViewById(R.id.room_seat_item_head);
            holder.starsView = convertView.findViewById(R.id.room_seat_item_stars);
            holder.nameView = convertView.findViewById(R.id.room_seat_item_name);
            holder.micStatusView = convertView.findViewById(R.id.room_seat_item_mic_status);
            // The grid also makes views it never shows (its measure pass draws position 0 again),
            // so a holder's place in the list says nothing of its seat: position does.
            viewList.add(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        //判断麦位是不是空位
        if(data.get(position).isEmpty != true) {
            //显示头像 start
            String url = data.get(position).seatUser.headUrl;
            // A null or empty avatar URL falls back to the default seat image.
            if (url == null || "".equals(url)) {
                Glide.with(mContext).load(R.drawable.icon_safa_04).into(holder.headView);
            } else {
                Glide.with(mContext).load(url).into(holder.headView);
            }
            holder.nameView.setText(data.get(position).seatUser.name);
            //显示魅力值
            holder.starsView.setText("❤️"+data.get(position).stars);

            // Both branches set all three visibilities because a recycled view still carries the
            // previous seat's state.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.starsView.setVisibility(View.VISIBLE);
            //根据麦管理状态显示 	micStatus(int) //麦管理状态按钮 0-正常没人, 1-正常有人, 2-禁麦没人, 3-禁麦有人, 4-锁麦没人, 5-锁麦有人
            if(data.get(position).micStatus>1 || data.get(position).probStatus>1 ) {
                holder.micStatusView.setVisibility(View.VISIBLE);
            }else{
                holder.micStatusView.setVisibility(View.INVISIBLE);
            }
        }else {
            //无人上麦隐藏所有信息
            //显示头像 start
            Glide.with(mContext).load(R.drawable.icon_safa_04).into(holder.headView);
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.starsView.setVisibility(View.INVISIBLE);
            holder.micStatusView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * The holder whose view the grid shows for position, or null while the grid shows none.
     */
    private ViewHolder shownHolder(int position) {
        for (ViewHolder shown : viewList) {
            if (shown.position == position && shown.headView.isAttachedToWindow()) {
                return shown;
            }
        }
        return null;
    }

    /**
     * Does nothing for a seat the grid does not show yet. isFlash records whether the avatar is
     * animating.
     */
    public void startSpeaker(int position) {
        ViewHolder shown = shownHolder(position);
        if (shown == null) {
            return;
        }
        shown.headView.startAnim();
        shown.isFlash=true;
    }
    public void stopSpeaker(int position) {
        ViewHolder shown = shownHolder(position);
        if (shown == null) {
            return;
        }
        shown.headView.stopAnim();
        shown.isFlash=false;
    }
}

/*
 * Shows one channel's mixed list. dataList holds ChannelVoiceRoom, ChannelPeiwan and ChannelPlayer
 * objects, and getItemViewType picks a layout from each object's class. Rooms use the room row.
 * Services and players share the user row, where a service row adds price text and an order
 * button. Button listeners are set once per holder and find their row at click time through
 * SendRow, so recycled holders send the row they currently show. Whole-row clicks go to the
 * listener given to setOnItemClickListener, which has to be set before any row is tapped.
 */
package com.vallaria.tok.entity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.vallaria.tok.R;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.entity.subject.ChannelPeiwan;
import com.vallaria.tok.entity.subject.ChannelPlayer;
import com.vallaria.tok.entity.subject.ChannelVoiceRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个频道的列表: 语音房间、陪玩服务、在线和离开的用户。
 * 行内按钮把该行的 Gson JSON 发给 Handler: 1004 用户资料, 1005 与用户语音, 1006 聊天,
 * 1015 与陪玩语音, 1016 陪玩下单。整行点击交给 OnItemClickListener。
 */
public class SubjectChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. ITEM_PLAYER is the fallback for any object that
     * is neither a room nor a service.
     */
    public static final int ITEM_ROOM = 0;
    public static final int ITEM_PEIWAN = 1;
    public static final int ITEM_PLAYER = 2;

    Context context;
    /**
     * The caller fills this list directly. As with any RecyclerView adapter, changes only appear
     * after a notify call.
     */
    public List<Object> dataList;
    Handler mHandler;
    private OnItemClickListener onItemClickListener;

    public SubjectChannelAdapter(Context con, Handler mHandler) {
        this.context = con;
        dataList = new ArrayList<Object>();
        this.mHandler = mHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final RecyclerView.ViewHolder holder;
        if (viewType == ITEM_ROOM) {
            holder = new RoomViewHolder(inflater.inflate(R.layout.subject_channel_room_item, parent, false));
        } else {
            final UserViewHolder userHolder = new UserViewHolder(inflater.inflate(R.layout.subject_channel_user_item, parent, false));
            // Fixed per holder because a holder's view type never changes: a service row's call
            // button sends 1015, and a player row's call button sends 1005.
            final boolean peiwan = viewType == ITEM_PEIWAN;
            userHolder.headIv.setOnClickListener(v -> SendRow(1004, userHolder));
            userHolder.chatTv.setOnClickListener(v -> SendRow(1006, userHolder));
            userHolder.callTv.setOnClickListener(v -> SendRow(peiwan ? 1015 : 1005, userHolder));
            userHolder.orderTv.setOnClickListener(v -> SendRow(1016, userHolder));
            holder = userHolder;
        }
        // The position is read at click time. It can be NO_POSITION while an update is pending,
        // and it is passed on as is.
        holder.itemView.setOnClickListener(v -> onItemClickListener.OnItemClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    /// 发送该行数据的 JSON
    void SendRow(int what, RecyclerView.ViewHolder holder) {
        // The position is read at click time, so a recycled holder sends the row it shows now.
        // NO_POSITION, seen while an update is pending, sends nothing.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        // Gson serialises the whole row object, so the handler receives all of its fields as JSON
        // under message code what.
        mHandler.obtainMessage(what, new Gson().toJson(dataList.get(position))).sendToTarget();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RequestOptions option = new RequestOptions();
        option.placeholder(R.drawable.subject_pic_placeholder);
        // The same placeholder and 30-pixel corner radius apply to both room icons and user heads.
        option.transforms(new RoundedCorners(30));
        Object item = dataList.get(position);
        if (item instanceof ChannelVoiceRoom) {
            ChannelVoiceRoom room = (ChannelVoiceRoom) item;
            RoomViewHolder viewHolder = (RoomViewHolder) holder;
            Glide.with(context).load(room.getIcon()).apply(option).into(viewHolder.iconIv);
            viewHolder.nameTv.setText(room.getName());
            viewHolder.descTv.setText(room.getTags() + " " + room.getDesc());
            // A room with maxUser 8 shows 8人.
            viewHolder.countTv.setText(String.format("%d人", room.getMaxUser()));
            return;
        }
        UserViewHolder viewHolder = (UserViewHolder) holder;
        UserInfo userInfo;
        // ChannelPeiwan and ChannelPlayer both carry a userInfo, so the head and name lines after
        // this branch serve both kinds.
        if (item instanceof ChannelPeiwan) {
            ChannelPeiwan peiwan = (ChannelPeiwan) item;
            userInfo = peiwan.userInfo;
            viewHolder.infoTv.setText(String.format("%s %d金币/%d分钟", peiwan.serviceName, peiwan.priceGold, peiwan.timeMinute));
            // Only service rows show the order button. Player rows hide it in the other branch.
            viewHolder.orderTv.setVisibility(View.VISIBLE);
        } else {
            userInfo = ((ChannelPlayer) item).userInfo;
            // onlineStatus 1 shows 在线. Any other value shows 离开 followed by the on/offline time.
            viewHolder.infoTv.setText(userInfo.getOnlineStatus() == 1 ? "在线" : "离开 " + userInfo.getOn_offLineTime());
            viewHolder.orderTv.setVisibility(View.GONE);
        }
        Glide.with(context).load(userInfo.getHeadUrl()).apply(option).into(viewHolder.headIv);
        viewHolder.nameTv.setText(userInfo.getName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are checked in this order. Anything else in dataList is treated as a player and
        // cast to ChannelPlayer when bound.
        Object item = dataList.get(position);
        if (item instanceof ChannelVoiceRoom) return ITEM_ROOM;
        if (item instanceof ChannelPeiwan) return ITEM_PEIWAN;
        return ITEM_PLAYER;
    }

    static class RoomViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView nameTv, descTv, countTv;

        public RoomViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.subject_room_icon);
            nameTv = itemView.findViewById(R.id.subject_room_name);
            descTv = itemView.findViewById(R.id.subject_room_desc);
            countTv = itemView.findViewById(R.id.subject_room_count);
        }
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView headIv;
        TextView nameTv, infoTv, chatTv, callTv, orderTv;

        public UserViewHolder(View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.subject_user_head);
            nameTv = itemView.findViewById(R.id.subject_user_name);
            infoTv = itemView.findViewById(R.id.subject_user_info);
            chatTv = itemView.findViewById(R.id.subject_user_chat);
            callTv = itemView.findViewById(R.id.subject_user_call);
            orderTv = itemView.findViewById(R.id.subject_user_order);
        }
    }

    public interface OnItemClickListener {
        public void OnItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

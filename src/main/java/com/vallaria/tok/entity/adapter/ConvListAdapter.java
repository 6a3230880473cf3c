package com.vallaria.tok.entity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vallaria.tok.R;
import com.vallaria.tok.entity.channel.ConversationItem;
import com.vallaria.tok.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ConvListAdapter extends RecyclerView.Adapter<ConvListAdapter.ViewHolder>{

    Context context;
    List<ConversationItem> dataList;
    Handler mHandler;

    public ConvListAdapter(Context c,Handler handler)
    {
        context = c;
        dataList = new ArrayList<>();
        mHandler = handler;
    }

    public void SetAdapterList(List<ConversationItem> list){
        dataList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_fragment_yo_third_chatlist_adapter, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.currentTimeMillis();
                // the item index is kept in a hidden text view of the row
                String pos = holder.position.getText().toString();
                ConversationItem item = dataList.get(Integer.valueOf(pos));
                OpenChatActivity(item.toString());

            }
        });

        return holder;
    }

    public void OpenChatActivity(String item)
    {
        Message message = mHandler.obtainMessage(1002,item);
        message.sendToTarget();
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ConversationItem item = dataList.get(position);

        RequestOptions options = new RequestOptions();

        options.placeholder(R.drawable.xpop_bg_round2);
        RequestOptions.circleCropTransform();
        RoundedCorners roundedCorners= new RoundedCorners(30);//数值是控制弧度的
        //通过RequestOptions扩展功能
        options.transforms(roundedCorners);

        if(!"".equals(holder.userPic) && holder.userPic != null)
        {
            Glide.with(context)
                    .load(item.getHeadUrl())
                    .apply(options)
                    .into(holder.userPic);
        }
        holder.nameNick.setText(item.getName());
        holder.timeStr.setText(item.timeStr);
        holder.msg.setText(item.getMsg());

        if(item.getUnReadCount() > 0)
        {
            String unReadCountStr = "";
            if(item.getUnReadCount() < 10)
            {
                unReadCountStr = item.getUnReadCount() + "";
            }else if(item.getUnReadCount() > 99)
            {
                unReadCountStr = "99+";
            } else {
                unReadCountStr = item.getUnReadCount() + "";
            }
            holder.unReadCount.setText(unReadCountStr);
            holder.unReadCount.setVisibility(View.VISIBLE);
        }else {
            holder.unReadCount.setVisibility(View.INVISIBLE);
        }

        holder.position.setText(position + "");
    }




    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        CircleImageView userPic;
        TextView nameNick,msg,timeStr,unReadCount,position,toUid;

        public ViewHolder(View view){
            super(view);
            itemView = view;
            userPic = view.findViewById(R.id.third_chat_user_head);
            nameNick = view.findViewById(R.id.third_chat_user_nick);
            timeStr = view.findViewById(R.id.third_chat_msg_time);

            msg = view.findViewById(R.id.third_chat_msg);
            unReadCount = view.findViewById(R.id.third_chat_unread_count);
            position = view.findViewById(R.id.third_chat_position);

        }

    }

}

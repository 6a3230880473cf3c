/*
 * Shows a list of ChannelPeiwan users as cards in a RecyclerView, using one layout for every
 * entry. onBindViewHolder fills each card from dataList and records the bound position in the
 * holder as a string, and the listeners attached in onCreateViewHolder read that string back to
 * find the entry when tapped. A tap on the join text posts the user's uid as a string under what
 * code 1004, and a tap elsewhere on the card posts the Gson-serialized ChannelPeiwan under 1003,
 * both to the Handler given to the constructor.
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
import com.vallaria.tok.entity.subject.ChannelPeiwan;

import java.util.ArrayList;
import java.util.List;

public class NearByUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    List<ChannelPeiwan> dataList;   //接收外部活动传过来的参数
    Handler mHandler;



    public NearByUserAdapter(Context con, Handler mHandler) {
        this.context = con;
        dataList = new ArrayList<ChannelPeiwan>();
        this.mHandler = mHandler;
    }


    /**
     * Keeps the caller's list object itself without copying it or notifying RecyclerView, so a
     * notify call has to follow.
     */
    public void SetAdapterList(List<ChannelPeiwan> list){
        dataList = list;
    }


    @Override
    public PeiwanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_item_nearby_card_item, parent, false);
        PeiwanViewHolder holder = new PeiwanViewHolder(view);
        holder.joinTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long start_ts = System.currentTimeMillis();
                // holder.position holds the position from the last bind as a string;
                // Integer.valueOf parses it back before the lookup.
                ChannelPeiwan model = dataList.get( Integer.valueOf( holder.position) );
                OpenChatWithActivity(""+model.userInfo.uid);

            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long start_ts = System.currentTimeMillis();
                ChannelPeiwan model = dataList.get( Integer.valueOf( holder.position) );
                Gson gson = new Gson();
                String user_info = gson.toJson(model);
                OpenUserActivity(user_info);
            }
        });

        return holder;
    }

    /**
     * Both post methods send a Message with mHandler as target, the string as obj and a fixed what
     * code, handled on the Handler's thread.
     */
    public void OpenUserActivity(String user_info){
        mHandler.obtainMessage( 1003, user_info).sendToTarget();
    }


    public void OpenChatWithActivity(String user_info){
        mHandler.obtainMessage( 1004, user_info).sendToTarget();
    }




    /**
     * 绑定id，设置适配器的显示和响应，重写ViewHolder，从新设置布局，根据自己的项目进行操作
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChannelPeiwan item = dataList.get(position);
        RequestOptions option = new RequestOptions();
        option.placeholder(R.drawable.xpop_bg_round2);
        RequestOptions.circleCropTransform();
        option.transforms( new RoundedCorners(30));

        PeiwanViewHolder viewHolder = (PeiwanViewHolder) holder;
        Glide.with(context).load(item.userInfo.getHeadUrl()).apply(option).into(viewHolder.headUrlIV);  //把图片转变成圆角

        viewHolder.nameNick.setText(item.userInfo.name);
        // An onlineStatus of 1 selects the first label; any other value selects the second.
        String status = String.format("%s", item.userInfo.onlineStatus.intValue()==1 ? "在线":"预约");
        viewHolder.onlineTv.setText( status );
        viewHolder.introTv.setText( item.userInfo.introduce );
        // The price is written only for a non-null, non-zero priceGold. For example, 30 and 15
        // give "30金币/15分钟". Otherwise priceTv is cleared, since the holder may be a recycled
        // one that showed another card's price.
        if ( null != item.priceGold && 0 != item.priceGold )
        {
            String price = String.format("%d金币/%d分钟",item.priceGold, item.timeMinute);
            viewHolder.priceTv.setText( price );
        }
        else
            viewHolder.priceTv.setText( "" );

        String sex =  String.format("%s", item.userInfo.sex);
        viewHolder.sexTv.setText( sex );
        // Zero or negative ages display "22"; positive ages are shown as given.
        String age =  String.format("%s",  item.userInfo.age>0 ? item.userInfo.age:"22" );
        viewHolder.ageTv.setText( age );
        viewHolder.cityTv.setText( item.userInfo.location.getCity() );
        // Has to be rewritten on every bind, because the creation-time listeners read it;
        // otherwise a recycled holder would resolve to its previous entry.
        viewHolder.position = "" + position;
    }




    /**
     * 列表项的数量
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * A separate class from FirstPageAdapter's holder of the same name, bound to the same layout
     * ids.
     */
    static class PeiwanViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView headUrlIV;

        TextView nameNick;
        TextView introTv;
        TextView priceTv;
        TextView onlineTv;
        TextView sexTv;
        TextView ageTv;
        TextView cityTv;
        TextView joinTv;

        String position;
        public PeiwanViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            headUrlIV = itemView.findViewById(R.id.nearby_card_item_header);
            nameNick = itemView.findViewById(R.id.nearby_card_item_name);
            onlineTv = itemView.findViewById(R.id.nearby_card_item_online_status);
            introTv = itemView.findViewById(R.id.nearby_card_item_intro);
            priceTv = itemView.findViewById(R.id.nearby_card_item_price);
            sexTv = itemView.findViewById(R.id.nearby_card_item_sex);
            ageTv = itemView.findViewById(R.id.nearby_card_item_age);
            cityTv = itemView.findViewById(R.id.nearby_card_item_city);
            joinTv = itemView.findViewById(R.id.nearby_card_item_dashan);
        }
    }



}

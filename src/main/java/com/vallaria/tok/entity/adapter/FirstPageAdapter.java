/*
 * Feeds a RecyclerView home list from one mixed list of model objects, choosing a layout and view
 * holder for each entry by the entry's runtime class. getItemViewType maps each object to one of
 * seven type codes, onCreateViewHolder inflates the matching layout and attaches holder-level
 * click listeners once, and onBindViewHolder fills the views from dataList at the bound position.
 * Most taps do not open anything directly: they post a Message with a fixed what code and either a
 * Gson-serialized model or a user id to the Handler given to the constructor. Card taps on
 * quick-CP, peiwan and player entries go instead to the OnItemClickListener, which has to be set
 * before the first such tap. When the RecyclerView uses a GridLayoutManager, the adapter also sets
 * how many spans each entry type takes.
 */
package com.vallaria.tok.entity.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.vallaria.tok.R;
import com.vallaria.tok.entity.channel.QuickCPChannel;
import com.vallaria.tok.entity.channel.QuickMatchItem;
import com.vallaria.tok.entity.channel.SubjectItem;
import com.vallaria.tok.entity.channel.TopicType;
import com.vallaria.tok.entity.content.ContentEx;
import com.vallaria.tok.entity.subject.ChannelPeiwan;
import com.vallaria.tok.entity.subject.ChannelPlayer;
import com.vallaria.tok.view.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no selection state of its own; everything it renders comes from dataList and the position
 * RecyclerView passes in.
 */
public class FirstPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final String TAG = FirstPageAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType and switched on by onCreateViewHolder and the
     * span lookup; ITEM_PEIWAN and ITEM_PLAYER share one layout and one holder class.
     */
    public static final int ITEM_HEAD = 0;
    public static final int ITEM_QUICK_CP = 1;
    public static final int ITEM_AUTO_MATCH = 2;
    public static final int ITEM_CONTENT_HEAD = 3;
    public static final int ITEM_CONTENT = 4;
    public static final int ITEM_PEIWAN = 5;
    public static final int ITEM_PLAYER = 6;

    /**
     * Read at tap time by the card click lambdas, so it can be set after holders already exist.
     */
    private OnItemClickListener onItemClickListener;

    Context context;
    /**
     * Mixed entries whose class decides each view type; public and replaceable through
     * SetAdapterList, so the adapter reads whichever list object was stored last.
     */
    public List<Object> dataList;   //接收外部活动传过来的参数
    /**
     * Receives every navigation Message posted by the Open* methods; the caller's Handler decides
     * what each what code does.
     */
    Handler mHandler;

    public FirstPageAdapter(Context con, Handler mHandler) {
        this.context = con;
        dataList = new ArrayList<Object>();
        this.mHandler = mHandler;
    }


    /**
     * Keeps the given list reference itself, without copying it and without notifying
     * RecyclerView. The caller has to call a notify method afterwards, and later changes the
     * caller makes to list show through here.
     */
    public void SetAdapterList(List<Object> list){
        dataList = list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only for a GridLayoutManager; with any other layout manager
        // these span sizes do not apply.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Subject headers take 2 spans while every other type returns 10, so a header
                    // is a fifth as wide as any other entry and several headers can share one row.
                    if ( getItemViewType(position) == ITEM_HEAD ) {
                        return 2;
                    } else if ( ITEM_QUICK_CP == getItemViewType(position) ) {
                        return 10;
                    } else if ( ITEM_AUTO_MATCH == getItemViewType(position) ) {
                        return 10;
                    } else if ( ITEM_CONTENT_HEAD == getItemViewType(position) ) {
                        return 10;
                    } else if ( ITEM_CONTENT == getItemViewType(position) ) {
                        return 10;
                    }  else if ( ITEM_PEIWAN == getItemViewType(position) ) {
                        return 10;
                    }  else if ( ITEM_PLAYER == getItemViewType(position) ) {
                        return 10;
                    }  else {
                        return 1;
                    }
                }
            });
        }
    }


    /**
     * Listeners that depend only on the holder are attached here once per holder; those that need
     * item data either read holder.position at tap time or are reattached in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEAD) {
            // Header holders get no listener here; their image click is attached in
            // onBindViewHolder because it needs the bound SubjectItem.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_first_head_one, parent, false);
            return new HeaderViewHolder(view);
        } else if (ITEM_QUICK_CP == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_first_quickcp, parent, false);
            QuickCPViewHolder holder = new QuickCPViewHolder(view);
            // getAdapterPosition is read at tap time, so the listener reports the holder's current
            // position even after items have moved.
            holder.itemView.setOnClickListener(v -> onItemClickListener.OnItemClick(v, holder, holder.getAdapterPosition()));
            return holder;
        } else if (ITEM_AUTO_MATCH == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_first_quick_match, parent, false);
            QuickMatchViewHolder holder = new QuickMatchViewHolder(view);


            //监听器事件
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenQuickMatchActivity("{'quickMatch':'1'}");
                }
            });

            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenQuickMatchActivity("{'quickMatch':'2'}");
                }
            });

            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenQuickMatchActivity("{'quickMatch':'3'}");
                }
            });

            holder.imageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenQuickMatchActivity("{'quickMatch':'4'}");
                }
            });

            return holder;

        } else if ( ITEM_CONTENT_HEAD == viewType ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_first_user_head, parent, false);
            return new ContentHeadViewHolder(view);
        }  else if ( ITEM_PEIWAN == viewType ) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_item_nearby_card_item, parent, false);
            PeiwanViewHolder holder = new PeiwanViewHolder(view);
            holder.itemView.setOnClickListener(v -> onItemClickListener.OnItemClick(v, holder, holder.getAdapterPosition()));
            return holder;
        }  else if ( ITEM_PLAYER == viewType ) {
            // Player entries reuse the peiwan card layout and holder class, so onBindViewHolder
            // reaches the same branch for both types.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_item_nearby_card_item, parent, false);
            PeiwanViewHolder holder = new PeiwanViewHolder(view);
            holder.itemView.setOnClickListener(v -> onItemClickListener.OnItemClick(v, holder, holder.getAdapterPosition()));
            return holder;
        }  else if ( ITEM_CONTENT == viewType ) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_item_topic_card_item, parent, false);

            TopicViewHolder holder = new TopicViewHolder(view);

            // Avatar and name taps both serialize the whole ContentEx at holder.position with Gson
            // and post it under what code 1005; a tap anywhere else on the card posts the same
            // kind of JSON under 1004 instead.
            holder.headUrlIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long start_ts = System.currentTimeMillis();
                    // holder.position is the decimal string written by onBindViewHolder, parsed
                    // back to an int here; it is the position at the last bind, not a live adapter
                    // position.
                    ContentEx model = (ContentEx) dataList.get( Integer.valueOf( holder.position) );
                    Gson gson = new Gson();
                    String user_info = gson.toJson(model);
                    OpenUserActivity(user_info);
                }
            });

            holder.nameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long start_ts = System.currentTimeMillis();
                    ContentEx model = (ContentEx) dataList.get( Integer.valueOf( holder.position) );
                    Gson gson = new Gson();
                    String user_info = gson.toJson(model);
                    OpenUserActivity(user_info);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long start_ts = System.currentTimeMillis();
                    ContentEx model = (ContentEx) dataList.get( Integer.valueOf( holder.position) );
                    Gson gson = new Gson();
                    String topic_info = gson.toJson(model);
                    OpenTopicActivity(topic_info);
                }
            });

            return holder;
        } else {
            return null;
        }
    }

    /**
     * Each Open* method wraps its argument as Message.obj with a fixed what code and queues it for
     * mHandler's thread via sendToTarget; only the what code and the argument type differ between
     * them.
     */
    public void OpenUserActivity(String user_info){
        mHandler.obtainMessage( 1005, user_info).sendToTarget();
    }

    public void OpenTopicActivity(String topic_info){
        mHandler.obtainMessage( 1004, topic_info).sendToTarget();
    }

    public void OpenSubjectActivity(String subjectitem){
        mHandler.obtainMessage( 1007, subjectitem).sendToTarget();
    }

    public void OpenQuickMatchActivity(String matchitem){
        mHandler.obtainMessage( 1008, matchitem).sendToTarget();
    }

    /**
     * The uid variants pass a Long as obj rather than a JSON string, so the receiving handler has
     * to pick the cast by what code.
     */
    public void OpenUserinfoActivity(Long uid){
        mHandler.obtainMessage( 1012, uid).sendToTarget();
    }

    public void OpenUserChatActivity(Long uid){
        mHandler.obtainMessage( 1013, uid).sendToTarget();
    }


    /**
     * 设置item的监听事件的接口
     */
    public interface OnItemClickListener {

        /**
         * 接口中的点击每一项的实现方法，参数自己定义
         *
         * @param view                                                                                                                                                                                                                                                                                            点击的item的视图
         * @param viewHolder                                                                                                                                                                                                                                                                                            点击的item的数据
         * @param pos                                                                                                                                                                                                                                                                                        点击的item的位置
         */
        public void OnItemClick( View view, RecyclerView.ViewHolder viewHolder, int pos);
    }

    /**
     * 需要外部访问，所以需要设置set方法，方便调用
     */
    public void setOnItemClickListener( OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * 绑定id，设置适配器的显示和响应，重写ViewHolder，从新设置布局，根据自己的项目进行操作
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Branches test the holder's class rather than the view type, which is why player and
        // peiwan entries both land in the PeiwanViewHolder branch.
        if (holder instanceof HeaderViewHolder) {
            // The cast relies on getItemViewType having chosen ITEM_HEAD, which happens only for
            // SubjectItem entries.
            final SubjectItem subjectitem = (SubjectItem) dataList.get(position);

            HeaderViewHolder subholder = (HeaderViewHolder) holder;
                RequestOptions option = new RequestOptions();
                option.placeholder(R.drawable.xpop_bg_round2);
                RequestOptions.circleCropTransform();
                option.transforms( new RoundedCorners(30));
                // Position 4 always shows the fixed type_more drawable instead of the subject's
                // small picture, while its name still comes from the SubjectItem at that position.
                if ( 4 != position )
                    Glide.with(context).load(subjectitem.getSmallPic()).apply(option).into(subholder.image_head);  //把图片转变成圆角

                else
                    Glide.with(context).load(R.drawable.type_more).apply(option).into(subholder.image_head);  //把图片转变成圆角

                subholder.tv.setText(subjectitem.getName());

                Log.i(TAG, holder.toString());

            // A new listener replaces the previous one on every bind; it captures the bind-time
            // position and, on tap, re-reads dataList there, serializes the SubjectItem with Gson
            // and posts it under what code 1007.
            subholder.image_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectItem item = (SubjectItem) dataList.get(position);
                    Gson gson = new Gson();
                    String item_info = gson.toJson(item);
                    OpenSubjectActivity(item_info);
                }
            });

        } else if (holder instanceof QuickCPViewHolder) {
            Log.i(TAG, holder.toString());
            // Only the channel name is bound; the card tap itself goes to the OnItemClickListener
            // attached at creation.
            final QuickCPChannel quickcpitem = (QuickCPChannel) dataList.get(position);
            QuickCPViewHolder cpholder = (QuickCPViewHolder) holder;
            cpholder.titleTv.setText(quickcpitem.getName());

        } else if (holder instanceof QuickMatchViewHolder) {
            // Quick-match and content-head cards show only their layout's own content; nothing
            // from dataList is bound into them.
            Log.i(TAG, holder.toString());
        } else if (holder instanceof ContentHeadViewHolder) {
            Log.i(TAG, holder.toString());
        } else if (holder instanceof PeiwanViewHolder) {
            Log.i(TAG, holder.toString());
            // A ChannelPlayer (ITEM_PLAYER) shares this card: it is shown as its user, without a price.
            final ChannelPeiwan item = dataList.get(position) instanceof ChannelPeiwan ? (ChannelPeiwan) dataList.get(position) : new ChannelPeiwan();
            // Only userInfo is copied from the player, so every other field of the fresh
            // ChannelPeiwan, the price fields included, keeps what its no-argument constructor
            // gives it.
            if (dataList.get(position) instanceof ChannelPlayer) item.userInfo = ((ChannelPlayer) dataList.get(position)).userInfo;
            PeiwanViewHolder viewHolder = (PeiwanViewHolder) holder;

            // These listeners are reattached on each bind so they use the item just bound: an
            // avatar tap posts the user's uid under what code 1012, a tap on the join text posts
            // it under 1013.
            viewHolder.headUrlIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenUserinfoActivity( item.userInfo.uid );
                }
            });

            viewHolder.joinTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenUserChatActivity( item.userInfo.uid );
                }
            });

            RequestOptions option = new RequestOptions();
            option.placeholder(R.drawable.xpop_bg_round2);
            RequestOptions.circleCropTransform();
            option.transforms( new RoundedCorners(30));
            Glide.with(context).load(item.userInfo.getHeadUrl()).apply(option).into(viewHolder.headUrlIV);  //把图片转变成圆角

            viewHolder.nameNick.setText(item.userInfo.name);




            // An onlineStatus of 1 selects the first label; any other value selects the second.
            String status = String.format("%s", item.userInfo.onlineStatus.intValue()==1 ? "在线":"预约");
            viewHolder.onlineTv.setText( status );

            viewHolder.introTv.setText( item.userInfo.introduce );
            // The price is written only for a non-null, non-zero priceGold. For example, priceGold
            // 30 and timeMinute 15 give "30金币/15分钟". Otherwise priceTv is cleared, since the
            // holder may be a recycled one that showed another item's price.
            if ( null != item.priceGold && 0 != item.priceGold )
            {
                String price = String.format("%d金币/%d分钟",item.priceGold, item.timeMinute);
                viewHolder.priceTv.setText( price );
            }
            else
                viewHolder.priceTv.setText( "" );


            String sex =  String.format("%s", item.userInfo.sex);
            viewHolder.sexTv.setText( sex );

            // A positive age is shown as given; zero or a negative age shows the fixed text 22
            // instead, so age 0 gives "22".
            String age =  String.format("%s",  item.userInfo.age>0 ? item.userInfo.age:"22" );
            viewHolder.ageTv.setText( age );

            viewHolder.cityTv.setText( item.userInfo.location.getCity() );
            viewHolder.position = "" + position;

        } else if (holder instanceof TopicViewHolder) {
            TopicViewHolder viewHolder = (TopicViewHolder) holder;
            final ContentEx item = (ContentEx) dataList.get(position);

            // The avatar uses the same placeholder and rounded-corner options as the peiwan card,
            // while the content picture below gets its own options with GlideRoundTransform.
            RequestOptions option = new RequestOptions();
            option.placeholder(R.drawable.xpop_bg_round2);
            RequestOptions.circleCropTransform();
            option.transforms( new RoundedCorners(30));
            Glide.with(context).load(item.getUserInfo().getHeadUrl()).apply(option).into(viewHolder.headUrlIV);

            RequestOptions option1 = new RequestOptions();
            option1.placeholder(R.drawable.xpop_bg_round3);
            option1.transforms( new GlideRoundTransform(5) );
            // Only the first entry of the content's image list is loaded (text-only contents have none).
            if (item.getContent().getImgList().size() > 0)
                Glide.with(context).load(item.getContent().getImgList().get(0)).apply(option1).into(viewHolder.picsIV);

            viewHolder.nameTV.setText(item.getUserInfo().name);

            viewHolder.introTv.setText( item.getContent().getContent() );

            // The creation-time click listeners read this string to find their ContentEx, so it
            // has to be written on every bind or a recycled holder would open the entry it showed
            // before.
            viewHolder.position = "" + position;

        } else {
            Log.i(TAG, holder.toString());
        }

    }

    /**
     * 列表项的数量
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order and the first matching class wins; an object of none of these
        // classes is treated as ITEM_CONTENT and so gets the topic card.
        if ( dataList.get(position) instanceof SubjectItem )
            return ITEM_HEAD;
        else if ( dataList.get(position) instanceof QuickCPChannel ) {
            return ITEM_QUICK_CP;
        } else if ( dataList.get(position) instanceof QuickMatchItem  ) {
            return ITEM_AUTO_MATCH;
        } else if ( dataList.get(position) instanceof TopicType  ) {
            return ITEM_CONTENT_HEAD;
        } else if ( dataList.get(position) instanceof ContentEx  ) {
            return ITEM_CONTENT;
        } else if ( dataList.get(position) instanceof ChannelPeiwan  ){
            return ITEM_PEIWAN;
        } else if ( dataList.get(position) instanceof ChannelPlayer  ){
            return ITEM_PLAYER;
        } else {
            return ITEM_CONTENT;
        }
    }



    /**
     * Holder for subject header entries: one rounded image and one name label.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_head;
        public TextView tv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            image_head = itemView.findViewById(R.id.main_item_first_one_imageView);
            tv = itemView.findViewById(R.id.main_item_first_one_textView);
        }
    }

    /**
     * Holds only the title label of a quick-CP entry.
     */
    static class QuickCPViewHolder extends RecyclerView.ViewHolder {
        public QuickCPViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.main_item_fist_quickcp_tv01);
        }
        TextView titleTv;
    }


    /**
     * Holder for TopicType entries.
     */
    static class ContentHeadViewHolder extends RecyclerView.ViewHolder {
        public ContentHeadViewHolder(View itemView) {
            super(itemView);
            headTv = itemView.findViewById(R.id.main_item_first_head_tv01);
        }
        public TextView headTv;
    }

    /**
     * Holds the four tappable quick-match images, each given its own listener in
     * onCreateViewHolder.
     */
    static class QuickMatchViewHolder extends RecyclerView.ViewHolder {
        public QuickMatchViewHolder(View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.quick_match_imageView01);
            imageView2 = itemView.findViewById(R.id.quick_match_imageView02);
            imageView3 = itemView.findViewById(R.id.quick_match_imageView03);
            imageView4 = itemView.findViewById(R.id.quick_match_imageView04);
        }
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
    }


    /**
     * Shared by ITEM_PEIWAN and ITEM_PLAYER cards; its fields map to views of
     * main_item_nearby_card_item.
     */
    static class PeiwanViewHolder extends RecyclerView.ViewHolder {
        /**
         * Bind position as a decimal string, written by onBindViewHolder.
         */
        String position;
        View itemView;
        ImageView headUrlIV;

        RelativeLayout rl;
        TextView nameNick;  //昵称
        TextView introTv;  //个人签名
        TextView priceTv;  //价格
        TextView onlineTv;  //在线状态
        TextView sexTv;  //性别
        TextView ageTv; //年龄
        TextView cityTv; //城市
        TextView joinTv;  //搭讪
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


    /**
     * Holder for ContentEx cards; position is the decimal string that the creation-time click
     * listeners parse to find their ContentEx.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        String position;
        ImageView headUrlIV;
        ImageView picsIV;
        TextView nameTV;
        TextView introTv;
        TextView priceTv;
        public TopicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            picsIV = itemView.findViewById(R.id.topic_card_item_pics);
            headUrlIV = itemView.findViewById(R.id.topic_card_item_header);
            nameTV = itemView.findViewById(R.id.topic_card_item_name);
            introTv = itemView.findViewById(R.id.topic_card_item_intro);
            priceTv = itemView.findViewById(R.id.topic_card_item_rule_price);


        }
    }
}

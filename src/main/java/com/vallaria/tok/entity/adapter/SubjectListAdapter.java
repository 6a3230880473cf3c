/*
 * Shows subject categories as headings, each followed by its subjects, from one mixed dataList of
 * SubjectType and SubjectItem objects. getItemViewType picks the row kind by class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. When the
 * RecyclerView uses a GridLayoutManager, headings span the full width and each subject takes one
 * cell. The list starts empty; InitData clears it, and the caller adds rows afterwards.
 */
package com.vallaria.tok.entity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vallaria.tok.R;
import com.vallaria.tok.entity.channel.SubjectItem;
import com.vallaria.tok.entity.channel.SubjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * 专区列表: 分类小标题(SubjectType, 占一整行)后面跟该分类的专区(SubjectItem, 每行三个)
 */
public class SubjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE = 0;
    public static final int ITEM_SUBJECT = 1;

    Context context;
    /**
     * Order matters: a heading appears where its SubjectType sits, and the subjects that follow it
     * appear under it until the next heading.
     */
    public List<Object> dataList;
    Handler mHandler;
    private OnItemClickListener onItemClickListener;

    public SubjectListAdapter(Context con, Handler mHandler) {
        this.context = con;
        dataList = new ArrayList<Object>();
        this.mHandler = mHandler;
    }

    /// 专区由服务器返回后填入, 这里只清空
    public void InitData() {
        // Only clears the list. The RecyclerView still needs a notify call before it stops showing
        // the old rows.
        dataList.clear();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a grid gets the span rule. With any other layout manager, rows are laid out as that
        // manager normally does.
        if (layoutManager instanceof GridLayoutManager) {
            // The span count is read once here and captured, so the lookup keeps using this value.
            final int spans = ((GridLayoutManager) layoutManager).getSpanCount();
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 spans, a heading at position 0 takes all 3 and fills its row, and the
                    // next three subjects take 1 each and share the following row.
                    return getItemViewType(position) == ITEM_TYPE ? spans : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_list_head, parent, false);
            holder = new TypeViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_list_item, parent, false);
            holder = new SubjectViewHolder(view);
        }
        final RecyclerView.ViewHolder h = holder;
        // The position is read from the holder at click time, so it follows list changes. Taps on
        // headings reach the listener too.
        holder.itemView.setOnClickListener(v -> onItemClickListener.OnItemClick(v, h, h.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class, which matches the row kind chosen by getItemViewType.
        if (holder instanceof TypeViewHolder) {
            ((TypeViewHolder) holder).nameTv.setText(((SubjectType) dataList.get(position)).getName());
        } else {
            SubjectItem item = (SubjectItem) dataList.get(position);
            SubjectViewHolder viewHolder = (SubjectViewHolder) holder;
            viewHolder.nameTv.setText(item.getName());
            RequestOptions option = new RequestOptions();
            option.placeholder(R.drawable.subject_pic_placeholder);
            option.transforms(new RoundedCorners(30));
            Glide.with(context).load(item.getSmallPic()).apply(option).into(viewHolder.picIv);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a SubjectType is treated as a subject and cast to SubjectItem when
        // bound.
        return dataList.get(position) instanceof SubjectType ? ITEM_TYPE : ITEM_SUBJECT;
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public TypeViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.subject_list_head_name);
        }
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        ImageView picIv;
        TextView nameTv;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            picIv = itemView.findViewById(R.id.subject_list_item_pic);
            nameTv = itemView.findViewById(R.id.subject_list_item_name);
        }
    }

    public interface OnItemClickListener {
        public void OnItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

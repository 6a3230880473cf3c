/*
 * Lists subject categories, one text row per SubjectType in dataList, and reports row taps to the
 * listener given to setOnItemClickListener. dataList is public and typed Object, so the caller
 * fills it after InitData, and each element is cast to SubjectType when bound.
 */
package com.vallaria.tok.entity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallaria.tok.R;
import com.vallaria.tok.entity.channel.SubjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧专区分类标签列表, 点击交给 OnItemClickListener
 */
public class SubjectTypeAdapter extends RecyclerView.Adapter<SubjectTypeAdapter.TopicTypeViewHolder> {

    Context context;
    public List<Object> dataList;
    Handler mHandler;
    private OnItemClickListener onItemClickListener;

    public SubjectTypeAdapter(Context con, Handler mHandler) {
        this.context = con;
        dataList = new ArrayList<Object>();
        this.mHandler = mHandler;
    }

    /// 分类由服务器返回后填入, 这里只清空
    public void InitData() {
        // Only clears the list. Rows come from the caller, and the RecyclerView needs a notify
        // call to drop the rows it is showing.
        dataList.clear();
    }

    @Override
    public TopicTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_type_item, parent, false);
        final TopicTypeViewHolder holder = new TopicTypeViewHolder(view);
        // The listener is looked up at tap time and must be set by then. The position is also read
        // at tap time, so it follows list changes.
        holder.itemView.setOnClickListener(v -> onItemClickListener.OnItemClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(TopicTypeViewHolder holder, int position) {
        // Any element that is not a SubjectType fails this cast.
        SubjectType item = (SubjectType) dataList.get(position);
        holder.nameTv.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class TopicTypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public TopicTypeViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.subject_type_name);
        }
    }

    public interface OnItemClickListener {
        public void OnItemClick(View view, TopicTypeViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

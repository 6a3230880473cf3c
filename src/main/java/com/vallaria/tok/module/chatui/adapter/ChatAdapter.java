/*
 * Binds chat messages to RecyclerView rows and passes taps to a listener. getItemViewType picks
 * the send or receive layout from each message's type. onBindViewHolder hides every content part
 * of a row and then shows only the one that matches fileType. ViewHolder turns clicks and long
 * clicks on its child views into onItemClickListener calls with the adapter position. The list is
 * kept by reference and replaced by addAll. Until a listener is set, taps do nothing.
 */
package com.vallaria.tok.module.chatui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.module.chatui.enity.Link;
import com.vallaria.tok.module.chatui.enity.MessageInfo;

import java.io.File;
import java.util.List;

/**
 * Chat rows: type 1 received (left), type 2 sent (right, with a spinner while sendState is 3).
 * Each row shows the part that matches its fileType.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as the caller's own list, not a copy. Changes made by the caller show after a notify
     * call.
     */
    private List<MessageInfo> messageInfoList;
    private onItemClickListener itemClickListener;

    public ChatAdapter(List<MessageInfo> list) {
        messageInfoList = list;
    }

    /**
     * Shows the given list from now on.
     */
    public void addAll(List<MessageInfo> list) {
        messageInfoList = list;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public void addItemClickListener(onItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The message's type doubles as the RecyclerView view type, so rows of different types
        // never share a holder.
        return messageInfoList.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 2 picks the send layout. Every other value, including 1, gets the receive layout.
        int layout = viewType == 2 ? R.layout.im_item_chat_send : R.layout.im_item_chat_receive;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MessageInfo info = messageInfoList.get(position);
        String fileType = info.getFileType();

        // Holders are recycled, so every part is hidden first. Otherwise a text row could keep the
        // image of an earlier image row.
        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.voice.setVisibility(View.GONE);
        holder.voiceTime.setVisibility(View.GONE);
        holder.file.setVisibility(View.GONE);
        holder.link.setVisibility(View.GONE);
        // progress is null in a layout that lacks chat_item_progress, because findViewById returns
        // null.
        if (holder.progress != null) {
            // The spinner is shown only when sendState is exactly 3.
            holder.progress.setVisibility(info.getSendState() == 3 ? View.VISIBLE : View.GONE);
        }

        // With a null or empty header, no load is started, so the ImageView keeps whatever it
        // showed before.
        if (info.getHeader() != null && !"".equals(info.getHeader())) {
            Glide.with(holder.itemView.getContext()).load(info.getHeader()).into(holder.header);
        }

        // The fileType checks are case-sensitive: "image", "voice" and "file" are lowercase, while
        // "LINK" is uppercase.
        if ("image".equals(fileType)) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(info.getFilepath()).into(holder.image);
        } else if ("voice".equals(fileType)) {
            holder.voice.setVisibility(View.VISIBLE);
            if (info.getVoiceTime() != null) {
                holder.voiceTime.setVisibility(View.VISIBLE);
                // The value is divided by 1000 and followed by a double-quote mark. For example,
                // 4000 shows as 4".
                holder.voiceTime.setText(info.getVoiceTime() / 1000 + "\"");
            }
        } else if ("file".equals(fileType)) {
            holder.file.setVisibility(View.VISIBLE);
            // Only the last path segment is shown. For example, "/sdcard/a/b.pdf" shows as
            // "b.pdf".
            holder.file.setText(info.getFilepath() == null ? "" : new File(info.getFilepath()).getName());
        } else if ("LINK".equals(fileType)) {
            holder.link.setVisibility(View.VISIBLE);
            // The title is preferred, then the URL. If the attached object is not a Link, the
            // message's content is used instead.
            Link link = info.getObject() instanceof Link ? (Link) info.getObject() : null;
            holder.link.setText(link != null ? (link.getTitle() != null ? link.getTitle() : link.getUrl()) : info.getContent());
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(info.getContent());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view.
        return messageInfoList == null ? 0 : messageInfoList.size();
    }

    /**
     * Looks up the child views once and handles their taps for the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView header, image, voice;
        TextView text, voiceTime, file, link;
        ProgressBar progress;

        ViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.chat_item_header);
            text = view.findViewById(R.id.chat_item_content_text);
            image = view.findViewById(R.id.chat_item_content_image);
            voice = view.findViewById(R.id.chat_item_voice);
            voiceTime = view.findViewById(R.id.chat_item_voice_time);
            file = view.findViewById(R.id.chat_item_file);
            link = view.findViewById(R.id.chat_item_link);
            progress = view.findViewById(R.id.chat_item_progress);
            // These six views are used without a null check, so both layouts must contain them.
            // voiceTime and progress get no listeners.
            for (View v : new View[]{header, text, image, voice, file, link}) {
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
            }
            // A long press on the row outside these views reaches onLongClickItem through the else
            // branch.
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the row is being removed or rebound, and such taps are
            // dropped.
            int position = getAdapterPosition();
            if (itemClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            // A plain tap on text matches no branch and does nothing.
            if (v == header) {
                itemClickListener.onHeaderClick(position);
            } else if (v == image) {
                itemClickListener.onImageClick(v, position);
            } else if (v == voice) {
                itemClickListener.onVoiceClick(voice, position);
            } else if (v == file) {
                itemClickListener.onFileClick(v, position);
            } else if (v == link) {
                itemClickListener.onLinkClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (itemClickListener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            // Long presses on header or voice also fall through to onLongClickItem.
            if (v == image) {
                itemClickListener.onLongClickImage(v, position);
            } else if (v == text) {
                itemClickListener.onLongClickText(v, position);
            } else if (v == file) {
                itemClickListener.onLongClickFile(v, position);
            } else if (v == link) {
                itemClickListener.onLongClickLink(v, position);
            } else {
                itemClickListener.onLongClickItem(v, position);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Every method receives the adapter position. onVoiceClick gets the voice ImageView so the
     * caller can update it.
     */
    public interface onItemClickListener {
        void onHeaderClick(int position);

        void onImageClick(View view, int position);

        void onVoiceClick(ImageView imageView, int position);

        void onFileClick(View view, int position);

        void onLinkClick(View view, int position);

        void onLongClickImage(View view, int position);

        void onLongClickText(View view, int position);

        void onLongClickItem(View view, int position);

        void onLongClickFile(View view, int position);

        void onLongClickLink(View view, int position);
    }
}

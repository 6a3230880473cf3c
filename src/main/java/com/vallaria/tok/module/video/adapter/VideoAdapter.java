/*
 * Adapter for the vertical video feed. Each row shows a cover image, a like counter and author
 * text. Tapping the play button creates a VideoView inside that row, and only one video plays at a
 * time: videoView and playing always refer to the same row, and starting a new video or rebinding
 * that row tears the old player down through stop. pause and resume act on whichever row is
 * playing and are called by the fragments when their page is hidden or shown again.
 */
package com.vallaria.tok.module.video.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.databinding.SVideoItemVideoBinding;
import com.vallaria.tok.module.video.bean.VideoBean;

import java.util.List;

/// 视频列表: 封面, 播放按钮, 点赞, 作者和文字; 点播放按钮在该行里播放, 同一时间只播一个
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private final List<VideoBean> list;
    /**
     * The single active player, or null when nothing is playing; pause and resume check this
     * field.
     */
    public VideoView videoView;
    /**
     * Binding of the row that holds videoView, used to remove the player and restore the play
     * button; it is null whenever videoView is null.
     */
    private SVideoItemVideoBinding playing;

    public VideoAdapter(List<VideoBean> list) {
        this.list = list;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(SVideoItemVideoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final VideoBean video = list.get(position);
        final SVideoItemVideoBinding binding = holder.binding;
        // A recycled row that still holds the player is about to show another item, so playback is
        // stopped first; otherwise the old video would keep running over the new cover.
        if (binding == playing) {
            stop();
        }
        Glide.with(binding.ivCover).load(video.coverUrl).placeholder(R.drawable.video_cover).into(binding.ivCover);
        binding.likeview.setVideo(video);
        binding.controller.setVideoData(video);
        binding.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(binding, video);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Any earlier player is stopped first, so a tap on a second row replaces the first video
     * rather than playing both.
     */
    public void play(SVideoItemVideoBinding binding, VideoBean video) {
        stop();
        playing = binding;
        videoView = new VideoView(binding.getRoot().getContext());
        // Index 1 puts the player after the container's first child, so it draws over that child
        // and under any later ones.
        binding.rlContainer.addView(videoView, 1, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        videoView.setVideoURI(Uri.parse(video.videoUrl));
        videoView.start();
        binding.ivPlay.setVisibility(View.GONE);
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
            // The play button reappears, but tapping it calls play, which creates a new player and
            // starts from the beginning; only resume continues from the paused position.
            playing.ivPlay.setVisibility(View.VISIBLE);
        }
    }

    public void resume() {
        if (videoView != null) {
            videoView.start();
            playing.ivPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens when no video is playing. Both fields are cleared together so the pair stays
     * in step.
     */
    private void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            playing.rlContainer.removeView(videoView);
            playing.ivPlay.setVisibility(View.VISIBLE);
            videoView = null;
            playing = null;
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        SVideoItemVideoBinding binding;

        VideoViewHolder(SVideoItemVideoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

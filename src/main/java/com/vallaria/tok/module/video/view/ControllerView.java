/*
 * Overlay showing a video's author and caption: two stacked white text views built in code and
 * filled from a VideoBean by setVideoData, which VideoAdapter calls on every bind.
 */
package com.vallaria.tok.module.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaria.tok.module.video.bean.VideoBean;

/// 视频上的作者和文字
public class ControllerView extends LinearLayout {
    public TextView nameTv;
    public TextView contentTv;

    public ControllerView(Context context) {
        // Forwarding with a null attribute set keeps the child views built in one place for both
        // code and XML creation.
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameTv = new TextView(context);
        nameTv.setTextColor(Color.WHITE);
        nameTv.setTextSize(16);
        contentTv = new TextView(context);
        contentTv.setTextColor(Color.WHITE);
        addView(nameTv);
        addView(contentTv);
    }

    public void setVideoData(VideoBean video) {
        // The author line is an "@", the nickname, two spaces and the city: nickName "kk" with
        // city "X" gives "@kk  X". An empty city leaves trailing spaces.
        nameTv.setText("@" + video.nickName + "  " + video.city);
        contentTv.setText(video.content);
    }
}

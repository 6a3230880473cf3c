/*
 * Like toggle drawn as text: a filled or hollow heart above the like count. setVideo binds a
 * VideoBean and redraws, and each click flips liked, changes likeCount by one and redraws. The
 * change is made on the bean itself, so every list holding that bean sees it.
 */
package com.vallaria.tok.module.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.vallaria.tok.module.video.bean.VideoBean;

/// 点赞: 点一下赞, 再点取消; 显示赞数
public class LikeView extends AppCompatTextView implements View.OnClickListener {
    private VideoBean video;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(this);
    }

    public void setVideo(VideoBean video) {
        this.video = video;
        show();
    }

    private void show() {
        // Example: liked with a count of 12 shows a filled heart over "12" in the like color; not
        // liked shows a hollow heart in white.
        setText((video.liked ? "♥" : "♡") + "\n" + video.likeCount);
        setTextColor(video.liked ? Color.parseColor("#FF2D55") : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // Clicks before setVideo has been called are ignored.
        if (video == null) {
            return;
        }
        video.liked = !video.liked;
        // The count follows the new state: liking 12 gives 13, and unliking it again gives 12.
        // Only the local bean changes here.
        video.likeCount += video.liked ? 1 : -1;
        show();
    }
}

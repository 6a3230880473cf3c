/*
 * Full-screen picture viewer that gets its image through a sticky EventBus FullImageInfo instead
 * of intent extras. Glide loads that URL into the single ImageView, and a tap finishes the screen
 * with no transition animation.
 */
package com.vallaria.tok.module.chatui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.module.chatui.enity.FullImageInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the tapped chat picture full screen (handed over as a sticky FullImageInfo); a tap closes it.
 */
public class FullImageActivity extends AppCompatActivity {

    ImageView fullImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_full_image);
        fullImage = findViewById(R.id.full_image);
        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Must come after fullImage is assigned: a sticky event already posted is delivered during
        // this call, on the main thread, and loads straight into fullImage.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFullImageInfo(FullImageInfo fullImageInfo) {
        // Removing the sticky event after use keeps the same picture from being delivered again to
        // the next viewer that registers.
        EventBus.getDefault().removeStickyEvent(fullImageInfo);
        Glide.with(this).load(fullImageInfo.getImageUrl()).into(fullImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Hosts the photo-matching card page in a container and passes the launch intent's "data" extra
 * straight to the fragment as its first argument, with an empty second one.
 */
package com.vallaria.tok.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vallaria.tok.R;
import com.vallaria.tok.activity.fragment.quickmactch.PhotoMatchFragment;

/// 快速交友: 首页快速匹配图片打开 (extra "data" = {'quickMatch':'N'}), 显示照片卡片页
public class QuickMakeFriendActivity extends AppCompatActivity {
    private String TAG = QuickMakeFriendActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_make_friend_activity);
        String data = getIntent().getStringExtra("data");
        Log.i(TAG, "data " + data);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.quick_make_friend_container, PhotoMatchFragment.newInstance(data, ""))
                    .commit();
        }
    }
}

/*
 * Shows a background image with a skip button. Each creation adds one to the "splashTimes" counter
 * in the "LocalConfig" preferences, and the skip button just finishes, so the activity below it
 * shows again.
 */
package com.vallaria.tok.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.vallaria.tok.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/// 首次启动的闪屏: 显示一次 (LocalConfig splashTimes 计数), 跳过后回到主界面
public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.sp_bg)
    ImageView mSpBgImage;
    @BindView(R.id.sp_jump_btn)
    Button mSpJumpBtn;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView, because ButterKnife looks up the annotated views in
        // the inflated layout.
        unbinder = ButterKnife.bind(this);

        SharedPreferences sharedPreferences = getSharedPreferences("LocalConfig", MODE_PRIVATE);
        int splashTimes = sharedPreferences.getInt("splashTimes", 0);
        // commit writes synchronously. onCreate also runs again when the activity is recreated,
        // for example after rotation, and each run adds one, so a stored 0 becomes 1 on the first
        // launch.
        sharedPreferences.edit().putInt("splashTimes", splashTimes + 1).commit();
    }

    @OnClick({R.id.sp_bg, R.id.sp_jump_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sp_bg:
                break;
            case R.id.sp_jump_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}

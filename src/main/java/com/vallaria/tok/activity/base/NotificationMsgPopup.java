/*
 * Builds a positioned popup that shows a caller's head image, name and intro text. Each of its
 * three buttons becomes a message on the owner's handler, all with the same what code and a word
 * in obj naming the choice.
 */
package com.vallaria.tok.activity.base;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.PositionPopupView;
import com.vallaria.tok.R;
import com.vallaria.tok.entity.UserInfo;

/// 来电弹窗: 显示呼叫者, 接听/拒绝/静音 以 "accept"/"refuse"/"mute" 交给 mHandler 的 what
public class NotificationMsgPopup extends PositionPopupView {
    private final Handler mHandler;
    private final int what;
    private final UserInfo userInfo;

    /**
     * The creator picks the handler and what, and the receiver tells the buttons apart only by the
     * obj string.
     */
    public NotificationMsgPopup(@NonNull Context context, Handler mHandler, int what, UserInfo userInfo) {
        super(context);
        this.mHandler = mHandler;
        this.what = what;
        this.userInfo = userInfo;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.notification_msg_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView head = findViewById(R.id.notify_popup_head);
        // The placeholder shows until the head image has loaded.
        Glide.with(this).load(userInfo.headUrl).placeholder(R.drawable.xpop_bg_round2).into(head);
        ((TextView) findViewById(R.id.notify_popup_name)).setText(userInfo.name);
        ((TextView) findViewById(R.id.notify_popup_type)).setText(userInfo.introduce);
        findViewById(R.id.notify_popup_accept).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept and refuse send their message and then close the popup.
                mHandler.obtainMessage(what, "accept").sendToTarget();
                dismiss();
            }
        });
        findViewById(R.id.notify_popup_refuse).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.obtainMessage(what, "refuse").sendToTarget();
                dismiss();
            }
        });
        findViewById(R.id.notify_popup_mute).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute only sends its message and leaves the popup open, so the user can still
                // accept or refuse afterwards.
                mHandler.obtainMessage(what, "mute").sendToTarget();
            }
        });
    }
}

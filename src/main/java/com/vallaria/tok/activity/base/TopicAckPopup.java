/*
 * Builds a centered popup with a text box. Cancel just closes it. Send takes the most recent event
 * from the topic bus as the card being answered, posts an acceptance record with the typed text to
 * the card's owner, and closes at once; the server reply arrives later on the given handler.
 */
package com.vallaria.tok.activity.base;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.handler.HttpContentHandler;
import com.vallaria.tok.store.TopicRxBus;
import com.vallaria.tok.view.swipecardview.SwipeCardAdapter;

/// 应约弹窗: 给当前卡片 (TopicRxBus 最近的事件) 的发布者留一句话, 发送应约记录, 应答交给 mHandler 的 what
public class TopicAckPopup extends CenterPopupView {
    private final Handler mHandler;
    private final int what;

    public TopicAckPopup(@NonNull Context context, Handler mHandler, int what) {
        super(context);
        this.mHandler = mHandler;
        this.what = what;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.topic_ack_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        final EditText ackText = findViewById(R.id.topic_ack_text);
        findViewById(R.id.topic_ack_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.topic_ack_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the last event posted on the bus is a Talent; the cast fails for any
                // other type.
                SwipeCardAdapter.Talent talent = (SwipeCardAdapter.Talent) TopicRxBus.getIntanceBus().getLastEvent();
                // ackResult 1: 应约; isFriend 0: 还不是好友
                HttpContentHandler.FriendAckRecordAdd(SocApplication.getInstance().loginUser, talent.contentId,
                        talent.toUid, ackText.getText().toString(), 0L, 1, 0, mHandler, what);
                // The popup is gone before the reply comes, so the handler's owner must show any
                // result itself.
                dismiss();
            }
        });
    }
}

/*
 * Vertical stack of gift banners. Each loadGift call inflates one banner row from a GiftBean, adds
 * it below the existing ones and schedules its own removal SHOW_TIME milliseconds later. Banners
 * arriving close together therefore overlap on screen, and each one disappears 3 seconds after it
 * was added, whatever happens to the others.
 */
package com.vallaria.tok.module.liveRoomActivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaria.tok.R;
import com.vallaria.tok.module.liveRoomActivity.bean.GiftBean;

/// 礼物横幅区: 每个礼物一条横幅 (头像, 送礼人, 礼物文字, 礼物图, x数量), 3 秒后消失
public class GiftRootLayout extends LinearLayout {
    /**
     * Banner lifetime in milliseconds.
     */
    private static final int SHOW_TIME = 3000;

    public GiftRootLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GiftRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void loadGift(GiftBean bean) {
        // Inflated with no parent, so the row gets default layout params from addView rather than
        // those in its layout file.
        final View banner = View.inflate(getContext(), R.layout.room_item_gift_banner, null);
        ((ImageView) banner.findViewById(R.id.room_gift_banner_avatar)).setImageResource(bean.getUserAvatar());
        ((TextView) banner.findViewById(R.id.room_gift_banner_user)).setText(bean.getUserName());
        ((TextView) banner.findViewById(R.id.room_gift_banner_name)).setText(bean.getGiftName());
        ((ImageView) banner.findViewById(R.id.room_gift_banner_image)).setImageResource(bean.getGiftImage());
        ((TextView) banner.findViewById(R.id.room_gift_banner_num)).setText("x" + bean.getGroup());
        addView(banner);
        // The removal runs on this view's message queue. Only this banner is removed, so the rows
        // added later stay until their own timers fire.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(banner);
            }
        }, SHOW_TIME);
    }
}

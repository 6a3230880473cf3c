/*
 * Fills the audience avatar strip. Each row's inflated view is itself a RoundImageView, and Glide
 * loads the user's headUrl into it, or a bundled default picture when the URL is null or empty.
 * The list starts empty and is filled through NotifyAdapter.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.module.liveRoomActivity.view.RoundImageView;

import java.util.ArrayList;

/// 顶部观众头像横条
public class AudienceAdapter extends RoomListAdapter<UserInfo> {

    public AudienceAdapter(Context context) {
        super(context, R.layout.room_item_audience, new ArrayList<UserInfo>());
    }

    @Override
    void ShowItem(View view, UserInfo user, int position) {
        String url = user.headUrl;
        if (url == null || "".equals(url)) {
            Glide.with(mContext).load(R.drawable.icon_safa_04).into((RoundImageView) view);
        } else {
            Glide.with(mContext).load(url).into((RoundImageView) view);
        }
    }
}

/*
 * Gift ranking rows built on the shared top-list layout. The rank is position plus one, so row 0
 * reads "1. <name>", with the sender's coin total as the info text.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;

import com.vallaria.tok.R;

import java.util.List;

/// 房间送礼排行 (周/月/总榜): 名次, 送礼人, 金币总数
public class RoomGiftTopAdapter extends RoomListAdapter<SendGiftRecord> {

    public RoomGiftTopAdapter(Context context, List<SendGiftRecord> data) {
        super(context, R.layout.room_item_top_list, data);
    }

    @Override
    void ShowItem(View view, SendGiftRecord record, int position) {
        ShowTopItem(view, record.getSendUser().getHeadUrl(), (position + 1) + ". " + record.getSendUser().getName(), record.getTotal() + "金币");
    }
}

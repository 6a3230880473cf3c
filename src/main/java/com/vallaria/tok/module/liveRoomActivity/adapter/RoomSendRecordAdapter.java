/*
 * Latest gift records as top-list rows: the sender's head and name, then "送给 <receiver>
 * <num>个'<gift>' <total>金币". Each record's sender and receiver must be non-null.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;

import com.vallaria.tok.R;

import java.util.List;

/// 房间最新送礼记录: 送礼人, 收礼人, 礼物, 数量, 金币
public class RoomSendRecordAdapter extends RoomListAdapter<SendGiftRecord> {

    public RoomSendRecordAdapter(Context context, List<SendGiftRecord> data) {
        super(context, R.layout.room_item_top_list, data);
    }

    @Override
    void ShowItem(View view, SendGiftRecord record, int position) {
        ShowTopItem(view, record.getSendUser().getHeadUrl(), record.getSendUser().getName(),
                "送给 " + record.getToUser().getName() + " " + record.getNum() + "个'" + record.getGiftName() + "' " + record.getTotal() + "金币");
    }
}

/*
 * Shows the room's public messages one per row. The row layout's root view is a TextView that is
 * set to the message string.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallaria.tok.R;

import java.util.List;

/// 房间公屏消息, 一行一条
public class MessageAdapter extends RoomListAdapter<String> {

    public MessageAdapter(Context context, List<String> data) {
        super(context, R.layout.room_item_message, data);
    }

    @Override
    void ShowItem(View view, String message, int position) {
        ((TextView) view).setText(message);
    }
}

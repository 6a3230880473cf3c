/*
 * Lists background music as single text rows. Example: name "A" with singer "B" reads "A - B"; a
 * null or empty singer shows just "A". lastSelect is kept for callers and is not used to draw
 * rows.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallaria.tok.R;

import java.util.ArrayList;

/// 背景音乐列表; lastSelect 是上次点中的行
public class MusicAdapter extends RoomListAdapter<PlayMusic> {
    public int lastSelect = 0;

    public MusicAdapter(Context context) {
        super(context, R.layout.room_item_message, new ArrayList<PlayMusic>());
    }

    @Override
    void ShowItem(View view, PlayMusic music, int position) {
        String singer = music.getSinger();
        ((TextView) view).setText(singer == null || "".equals(singer) ? music.getName() : music.getName() + " - " + singer);
    }
}

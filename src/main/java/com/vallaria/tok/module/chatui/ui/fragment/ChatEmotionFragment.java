/*
 * Emoji page: a grid backed by the im_emotions string array, one string per cell. Its taps go to
 * the shared GlobalOnItemClickManagerUtils listener, which inserts the tapped string into the
 * EditText attached to that singleton.
 */
package com.vallaria.tok.module.chatui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.vallaria.tok.R;
import com.vallaria.tok.module.chatui.util.GlobalOnItemClickManagerUtils;

/**
 * Emoji page below the chat input; a tap puts the emoji into the input box.
 */
public class ChatEmotionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.im_fragment_chat_emotion, container, false);
        GridView grid = rootView.findViewById(R.id.chat_emotion_grid);
        grid.setAdapter(new ArrayAdapter<>(getContext(), R.layout.im_item_emotion,
                getResources().getStringArray(R.array.im_emotions)));
        // The listener reads the tapped item from this adapter by position, so the inserted text
        // is exactly the array entry shown in the cell.
        grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getContext()).getOnItemClickListener());
        return rootView;
    }
}

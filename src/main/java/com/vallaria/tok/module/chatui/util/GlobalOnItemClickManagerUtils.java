package com.vallaria.tok.module.chatui.util;

import android.content.Context;
import android.text.Editable;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Hands emoji taps of the emotion grid to the chat input box it is attached to.
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;
    private EditText mEditText;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * Inserts the tapped item (an emoji string) at the cursor.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                String emoji = String.valueOf(parent.getAdapter().getItem(position));
                Editable text = mEditText.getText();
                text.insert(Math.max(mEditText.getSelectionStart(), 0), emoji);
            }
        };
    }
}

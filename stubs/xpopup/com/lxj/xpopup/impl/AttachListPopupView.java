// Stand-in for AttachListPopupView (com.lxj.xpopup), not served by any registry: the text list the app shows with asAttachList.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {
    private final String[] mData;
    private final int[] mIcons;
    private final OnSelectListener mListener;

    public AttachListPopupView(Context context, String[] data, int[] iconIds, OnSelectListener listener) {
        super(context);
        mData = data;
        mIcons = iconIds;
        mListener = listener;
    }

    @Override
    protected void onCreate() {
        // Rows are built in code with a fixed colour and padding, not from XPopup's item layout.
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mData.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(mData[i]);
            item.setTextColor(Color.DKGRAY);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            if (mIcons != null && i < mIcons.length) {
                item.setCompoundDrawablesWithIntrinsicBounds(mIcons[i], 0, 0, 0);
            }
            item.setOnClickListener(v -> {
                if (mListener != null) mListener.onSelect(position, mData[position]);
                dismiss();
            });
            list.addView(item);
        }
        addView(list);
    }
}

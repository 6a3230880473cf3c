/*
 * Focusable popup for a long-pressed chat row with one action. It copies the message content to
 * the clipboard as plain text, or the file path when content is null. It then shows a confirming
 * toast and closes itself.
 */
package com.vallaria.tok.module.chatui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.tok.R;
import com.vallaria.tok.module.chatui.enity.MessageInfo;

/**
 * Long-press menu of a chat row: copy the message text (or the file/picture address).
 */
public class ChatContextMenu extends PopupWindow {

    private final Context context;
    private final MessageInfo messageInfo;

    public ChatContextMenu(Context context, MessageInfo messageInfo) {
        // Inflating with a null root is fine here, because the popup gives its content view
        // wrap-content width and height.
        super(LayoutInflater.from(context).inflate(R.layout.im_chat_context_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.messageInfo = messageInfo;
        TextView copy = getContentView().findViewById(R.id.chat_menu_copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text messages carry content. Picture, file and voice messages built in this chat
                // set only filepath, so for them the path is copied.
                String text = messageInfo.getContent() != null ? messageInfo.getContent() : messageInfo.getFilepath();
                ClipboardManager cm = (ClipboardManager) ChatContextMenu.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("message", text));
                Toast.makeText(ChatContextMenu.this.context, R.string.im_copied, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    /**
     * Shows the menu below the anchor, shifted by horizPos pixels.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        // The popup opens under the anchor's bottom-left corner, moved right by horizPos pixels
        // with no vertical offset.
        showAsDropDown(anchor, horizPos, 0);
    }
}

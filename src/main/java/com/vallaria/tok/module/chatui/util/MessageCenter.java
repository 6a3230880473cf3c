package com.vallaria.tok.module.chatui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vallaria.tok.module.chatui.enity.Link;
import com.vallaria.tok.module.chatui.enity.MessageInfo;
import com.vallaria.tok.utils.UriUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns content shared into the chat on launch (EXTRA_TEXT or EXTRA_STREAM) into a message to
 * send. Other extras are left alone.
 */
public class MessageCenter {

    public static void handleIncoming(Bundle extras, String mimeType, Context context) {
        MessageInfo messageInfo = null;
        // Read with get() so that a stream value which is not a single Uri fails the instanceof
        // test and falls through to the text branch.
        Object stream = extras.get(Intent.EXTRA_STREAM);
        String text = extras.getString(Intent.EXTRA_TEXT);
        if (stream instanceof Uri) {
            messageInfo = new MessageInfo();
            messageInfo.setFilepath(UriUtils.getPath(context, (Uri) stream));
            messageInfo.setMimeType(mimeType);
            // Example: "image/png" gives "image"; "application/pdf" or a null type gives "file".
            messageInfo.setFileType(mimeType != null && mimeType.startsWith("image/") ? "image" : "file");
        } else if (text != null) {
            messageInfo = new MessageInfo();
            messageInfo.setContent(text);
            if (text.startsWith("http://") || text.startsWith("https://")) {
                Link link = new Link();
                link.setUrl(text);
                // When no EXTRA_SUBJECT is present, the title falls back to the URL itself.
                link.setTitle(extras.getString(Intent.EXTRA_SUBJECT, text));
                messageInfo.setObject(link);
                messageInfo.setFileType("LINK");
            } else {
                messageInfo.setFileType("text");
            }
        }
        if (messageInfo != null) {
            EventBus.getDefault().post(messageInfo);
        }
    }
}

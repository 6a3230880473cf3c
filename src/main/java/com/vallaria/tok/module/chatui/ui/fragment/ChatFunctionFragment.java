/*
 * Function page that lets the user pick a picture or any file through the system
 * ACTION_GET_CONTENT picker. It turns the result into a MessageInfo posted on EventBus. onClick
 * starts the picker with one request code per button, and onActivityResult uses that code to
 * choose fileType. The host must assign imActivity before a result arrives, because path and MIME
 * type are resolved through it.
 */
package com.vallaria.tok.module.chatui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallaria.tok.R;
import com.vallaria.tok.module.chatui.enity.MessageInfo;
import com.vallaria.tok.module.chatui.ui.activity.IMActivity;
import com.vallaria.tok.utils.UriUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Function page below the chat input: pick a picture or a file to send.
 */
public class ChatFunctionFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes round-trip through the picker; onActivityResult treats every code other than
     * PICK_IMAGE as a file.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_FILE = 2;

    public IMActivity imActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.im_fragment_chat_function, container, false);
        rootView.findViewById(R.id.chat_function_photo).setOnClickListener(this);
        rootView.findViewById(R.id.chat_function_file).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (v.getId() == R.id.chat_function_photo) {
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        } else {
            intent.setType("*/*");
            startActivityForResult(intent, PICK_FILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a content Uri produces no message.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setFilepath(UriUtils.getPath(imActivity, uri));
        // The resolver can return null for some Uris. fileType below depends only on the request
        // code, not on this value.
        messageInfo.setMimeType(imActivity.getContentResolver().getType(uri));
        messageInfo.setFileType(requestCode == PICK_IMAGE ? "image" : "file");
        EventBus.getDefault().post(messageInfo);
    }
}

/*
 * Drives the chat input bar through a fluent builder. with() captures the activity and input
 * method service, the set and bindTo calls wire the views, and build() sets the window mode and
 * hides the keyboard. Listeners use the panel, pager, send, add and voice views without null
 * checks, so every set and bindTo call must be made before the user interacts. The emoji/function
 * panel and the soft keyboard are kept apart: opening a page hides the keyboard, and closing the
 * panel from the text box or by a repeat tap shows it again.
 */
package com.vallaria.tok.module.chatui.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallaria.tok.R;
import com.vallaria.tok.module.chatui.enity.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * The chat input bar: emoji page (0) and function page (1) below the input, the send button
 * (shown while there is text), and press-to-talk voice recording. What is sent is posted on
 * EventBus as a MessageInfo.
 */
public class EmotionInputDetector {

    private static final String TAG = "EmotionInputDetector";

    private Activity mActivity;
    private InputMethodManager mInputManager;
    /**
     * Container of the emoji/function pager. Its visibility is the panel's open or closed state.
     */
    private View mEmotionLayout;
    /**
     * Pager whose page is switched by togglePage in this class.
     */
    private ViewPager mViewPager;
    private View mContentView;
    private EditText mEditText;
    private View mAddButton;
    private View mSendButton;
    private TextView mVoiceText;

    /**
     * mRecorder is non-null only from a successful startRecord until stopRecord. mVoicePath and
     * mVoiceStart give the file and start time used to build the voice message.
     */
    private MediaRecorder mRecorder;
    private String mVoicePath;
    private long mVoiceStart;

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text box while the panel is open closes the panel and brings the
                // keyboard back. Returning false lets the EditText still handle the touch for
                // focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    hideEmotionLayout(true);
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send and add share one slot. Any text shows send and hides add; an empty box
                // does the reverse.
                boolean hasText = s.length() > 0;
                mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePage(0);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePage(1);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // An empty box sends nothing; text of only spaces is still sent.
                if (text.length() == 0) {
                    return;
                }
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setContent(text);
                messageInfo.setFileType("text");
                EventBus.getDefault().post(messageInfo);
                // Clearing the box fires afterTextChanged, which hides send and shows add again.
                mEditText.setText("");
            }
        });
        return this;
    }

    /**
     * Switches between typing and press-to-talk.
     */
    public EmotionInputDetector bindToVoiceButton(View voiceButton) {
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes without reopening the keyboard, because the mode switch below
                // decides whether the keyboard is shown.
                hideEmotionLayout(false);
                // The voice label's visibility is the mode flag. Visible means press-to-talk, with
                // the text box hidden, and the other way round.
                boolean toVoice = mVoiceText.getVisibility() != View.VISIBLE;
                mVoiceText.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                mEditText.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                if (toVoice) {
                    hideSoftInput();
                } else {
                    showSoftInput();
                }
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceText(TextView voiceText) {
        mVoiceText = voiceText;
        voiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing starts recording. Lifting the finger stops and sends, while
                // ACTION_CANCEL, a gesture taken over by a parent, stops and discards.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mVoiceText.setText(R.string.im_voice_release);
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mVoiceText.setText(R.string.im_voice_hold);
                    stopRecord(event.getAction() == MotionEvent.ACTION_UP);
                }
                // Consuming every event keeps the gesture on this view, so the UP or CANCEL that
                // ends the recording is delivered here.
                return true;
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        // ADJUST_RESIZE shrinks the window for the keyboard so the input bar stays above it.
        // STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen opens.
        mActivity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * For the host's back handling: true means the press was used to close the panel, false means
     * normal back behaviour should proceed.
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void togglePage(int page) {
        // Tapping the button of the page already showing closes the panel and returns to the
        // keyboard; every other case switches the page and opens the panel. Example: panel showing
        // page 0, tap add (page 1): the pager moves to page 1 and the panel stays open.
        if (mEmotionLayout.isShown() && mViewPager.getCurrentItem() == page) {
            hideEmotionLayout(true);
        } else {
            mViewPager.setCurrentItem(page);
            showEmotionLayout();
        }
    }

    private void showEmotionLayout() {
        hideSoftInput();
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        // isShown also requires visible, attached ancestors, so nothing changes while the panel is
        // off screen.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    private void showSoftInput() {
        // Focus is requested first because the input method opens the keyboard only for the view
        // holding input focus.
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void startRecord() {
        // Each recording gets a new cache file named voice_<current millis>.m4a, so earlier
        // recordings are not overwritten.
        mVoicePath = new File(mActivity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start. Any failure, such as a missing microphone permission, leaves mRecorder null
            // so stopRecord does nothing.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mVoicePath);
            mRecorder.prepare();
            mRecorder.start();
            // Taken after start() succeeds, so the measured length leaves out setup time.
            mVoiceStart = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "startRecord: " + e.getMessage());
            mRecorder = null;
        }
    }

    /**
     * Stops the recording and, when send is true, posts it as a voice message.
     */
    private void stopRecord(boolean send) {
        // A null recorder means startRecord failed, so there is nothing to stop or send.
        if (mRecorder == null) {
            return;
        }
        try {
            // stop() throws when no valid audio was captured, for example after a very short
            // press; the file is then not sent.
            mRecorder.stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecord: " + e.getMessage());
            send = false;
        }
        // Released on both paths so the microphone is freed even when stop failed.
        mRecorder.release();
        mRecorder = null;
        if (send) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setFilepath(mVoicePath);
            // Example: a press released 3200 ms after recording started gives voiceTime 3200.
            messageInfo.setVoiceTime(System.currentTimeMillis() - mVoiceStart);
            messageInfo.setFileType("voice");
            EventBus.getDefault().post(messageInfo);
        }
    }
}

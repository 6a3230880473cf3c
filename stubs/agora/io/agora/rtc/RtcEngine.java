// Stand-in for RtcEngine (Agora RTC SDK, io.agora.rtc), not served by any registry: only the members the app calls.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice/video engine without media: every call is accepted (returns 0) and recorded in calls;
 * joinChannel reports onJoinChannelSuccess to the handler, on the main thread after the call
 * returns, as the SDK reports from its own thread.
 */
public class RtcEngine {
    /** Calls made on the engine, e.g. "joinChannel token video7_42 7", oldest first. */
    public static final List<String> calls = new ArrayList<>();

    private final IRtcEngineEventHandler mHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        record("create " + appId);
        return new RtcEngine(handler);
    }

    public static synchronized void destroy() {
        record("destroy");
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private static int record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        record("joinChannel " + token + " " + channelName + " " + uid);
        mMainHandler.post(() -> mHandler.onJoinChannelSuccess(channelName, uid, 0));
        return 0;
    }

    public int leaveChannel() {
        record("leaveChannel");
        return 0;
    }

    public int setChannelProfile(int profile) { return record("setChannelProfile " + profile); }

    public int setClientRole(int role) { return record("setClientRole " + role); }

    public int enableVideo() { return record("enableVideo"); }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return record("setVideoEncoderConfiguration"); }

    public int setupLocalVideo(VideoCanvas canvas) { return record("setupLocalVideo " + canvas.uid); }

    public int setupRemoteVideo(VideoCanvas canvas) { return record("setupRemoteVideo " + canvas.uid); }

    public int switchCamera() { return record("switchCamera"); }

    public int adjustRecordingSignalVolume(int volume) { return record("adjustRecordingSignalVolume " + volume); }

    public int adjustPlaybackSignalVolume(int volume) { return record("adjustPlaybackSignalVolume " + volume); }

    public int setEnableSpeakerphone(boolean enabled) { return record("setEnableSpeakerphone " + enabled); }

    public int muteLocalAudioStream(boolean muted) { return record("muteLocalAudioStream " + muted); }

    public int enableLocalAudio(boolean enabled) { return record("enableLocalAudio " + enabled); }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return record("startAudioMixing " + filePath + " " + cycle);
    }

    public int stopAudioMixing() { return record("stopAudioMixing"); }
}

// Stand-in for IRtcEngineEventHandler (Agora RTC SDK, io.agora.rtc), not served by any registry: only the callbacks the app overrides or the stand-in engine reports.
package io.agora.rtc;

/** Callbacks of the engine; all do nothing unless overridden. */
public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}

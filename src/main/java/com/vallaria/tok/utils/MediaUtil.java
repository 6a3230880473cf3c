/*
 * Media helpers: saving a video's first frame as a JPEG in the app image folder, and playing or
 * stopping the looping ringtone through one shared MediaPlayer.
 */
package com.vallaria.tok.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/// 视频截图与来电铃声
public class MediaUtil {
    private static final String TAG = MediaUtil.class.getSimpleName();
    /**
     * Single shared player; playRing and stopRing both use it, so only one ringtone plays at a
     * time.
     */
    private static MediaPlayer mediaPlayer;

    /// 取视频第一帧存为 jpg, 返回其路径; 取不到时返回 null
    public static String GetVideoBMP(Uri uri, String videoPath) {
        // Frames are read from videoPath; uri appears only in the error log.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time given, getFrameAtTime returns a frame near the start, or null when none
            // can be decoded.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return null;
            }
            File file = new File(FileUtils.createFolders(), "video_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "GetVideoBMP " + uri + " " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /// 循环播放系统来电铃声
    public static void playRing(Context context) {
        // Stops and frees any earlier player first so repeated calls do not leave old players
        // ringing.
        stopRing();
        try {
            Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, ringUri);
            mediaPlayer.setLooping(true);
            // prepare() blocks the calling thread until the ringtone is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "playRing " + e);
        }
    }

    public static void stopRing() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

/*
 * Device id and random token helpers, built on the standard Java UUID and SecureRandom classes.
 */
package com.vallaria.tok.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

/// 设备标识与随机串
public class DeviceIdUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /// 由 ANDROID_ID 与机型得出的固定 UUID; 取不到 ANDROID_ID 时随机生成
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without ANDROID_ID the result is a fresh random UUID on every call, so the id is stable
        // only when ANDROID_ID is available.
        if (androidId == null || "".equals(androidId)) {
            return UUID.randomUUID().toString();
        }
        String seed = androidId + Build.MANUFACTURER + Build.MODEL;
        // nameUUIDFromBytes gives a name-based UUID, so the same seed always maps to the same id.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}

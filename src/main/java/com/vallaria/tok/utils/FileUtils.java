/*
 * Builds the app's image folder at tok/images under the external storage root, creating parent
 * folders as needed.
 */
package com.vallaria.tok.utils;

import android.os.Environment;

import java.io.File;

/// 本地文件目录
public class FileUtils {

    public static final String APP_FOLDER = "tok";

    /// 创建(如不存在)并返回应用的图片目录
    public static String createFolders() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER + "/images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

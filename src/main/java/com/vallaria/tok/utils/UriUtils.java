/*
 * Resolves a picker Uri to a readable file path: file Uris give their path directly, content Uris
 * are first looked up through the media DATA column, and if that gives no existing file the
 * content is copied into the cache directory.
 */
package com.vallaria.tok.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/// 把系统选择器返回的 Uri 变成本地文件路径
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The DATA column can be missing or name a path with no file behind it, so the path is
        // used only if a file exists there.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /// 没有文件路径的 content Uri: 复制到缓存目录
    private static String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        // A timestamp prefix keeps copies apart, and new File(name).getName() strips any directory
        // part of the last segment.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + (name == null ? "file" : new File(name).getName()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null input stream, yields null.
            return null;
        }
    }
}

/*
 * Downscales a bitmap and writes it to a file as a quality-90 JPEG.
 */
package com.vallaria.tok.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;

/// 图片压缩
public class PicturePress {

    /// 宽高各缩小 ratio 倍后以 JPEG 写入 file
    public static void sizeCompress(Bitmap bmp, File file, int ratio) {
        // Integer division with a floor of 1: a 1000x750 bitmap with ratio 4 becomes 250x187, and
        // ratio 0 throws an ArithmeticException.
        int w = Math.max(1, bmp.getWidth() / ratio);
        int h = Math.max(1, bmp.getHeight() / ratio);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmp, null, new Rect(0, 0, w, h), null);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the scaled copy is recycled; the caller still owns bmp.
        result.recycle();
    }
}

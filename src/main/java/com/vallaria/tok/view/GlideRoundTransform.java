/*
 * A Glide transformation that center-crops a bitmap to the requested size and then rounds its
 * corners by a radius given in dp. The equals, hashCode and updateDiskCacheKey methods all use
 * only ID and radius, so instances with the same pixel radius share memory and disk cache entries.
 */
package com.vallaria.tok.view;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/// Glide 变换: 居中裁剪后切 dp 圆角
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.vallaria.tok.view.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(int dp) {
        // Converted once with the system display density: 8 dp at density 3.0 gives 24 px, and the
        // cast drops any fraction.
        radius = (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the corners are rounded at the final size; cropping afterwards
        // could cut the rounded corners away.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, bitmap, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal radii give equal hashes.
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The four big-endian bytes of radius follow the ID, so each radius yields its own disk
        // cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}

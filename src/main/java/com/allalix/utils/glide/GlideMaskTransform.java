/*
 * Glide transformation that only limits bitmap size. A bitmap with a side over 4096 px is scaled
 * down proportionally into a pooled ARGB_8888 bitmap, and any other bitmap passes through
 * unchanged. The color is not drawn into the bitmap: the constructor applies it to the given
 * ImageView as a SRC_OVER color filter. equals, hashCode and the cache key depend only on the
 * color and the versioned cacheId.
 */
package com.allalix.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideMaskTransform extends BitmapTransformation {

    public static final int VERSION = 2;
    public static final String cacheId = GlideMaskTransform.class.getSimpleName() + VERSION;

    public int color;

    public GlideMaskTransform(@ColorInt int color, ImageView imageView) {
        this.color = color;
        if (imageView != null) {
            // The color filter is composed over the image's pixels at display time. A translucent
            // color tints them, and an opaque one covers them completely.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        }
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        try {
            return scaleBitmap(pool, bitmap);
        } catch (Exception e) {
            // On any failure the original bitmap is kept.
            return bitmap;
        }
    }

    public final Bitmap scaleBitmap(BitmapPool mBitmapPool, Bitmap mBitmap) throws Exception {
        Bitmap out;
        if (mBitmap == null) {
            return null;
        }

        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (Math.max(w, h) > 4096) {
            // Example: 5000x3000 gives cale 0.8192, so the image becomes about 4096x2458.
            float cale = 4096 / (float) Math.max(w, h);
            Matrix matrix = new Matrix();
            matrix.postScale(cale, cale);
            Bitmap scaledBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);

            int scaledW = scaledBitmap.getWidth();
            int scaledH = scaledBitmap.getHeight();
            out = mBitmapPool.get(scaledW, scaledH, Bitmap.Config.ARGB_8888);
            if (out == null) {
                out = Bitmap.createBitmap(scaledW, scaledH, Bitmap.Config.ARGB_8888);
            }
            // Copies the scaled pixels to the origin of the output, with no paint.
            new Canvas(out).drawBitmap(scaledBitmap, 0, 0, null);
            return out;
        }

        // Within the limit the same bitmap object is returned, and no pooled bitmap is taken.
        return mBitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideMaskTransform
         && ((GlideMaskTransform) o).color == color;
    }

    @Override
    public int hashCode() {
        // color * 100000 may wrap around for large color values. That changes only the number,
        // which still agrees with equals.
        return cacheId.hashCode() + color * 100000;
    }

    @Override
    public String toString() {
        return "GlideMaskTransform{" +
         "mColor=" + color +
         '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Key text is "GlideMaskTransform2" followed by the color's decimal int.
        messageDigest.update((cacheId + color).getBytes(Key.CHARSET));
    }

}

/*
 * Glide transformation that removes color by drawing the input through a saturation-0 ColorMatrix
 * into a pooled bitmap of the same size. It has no configuration, so all instances are equal and
 * share one hash and one cache key. cacheId is the fully qualified class name plus VERSION, so
 * changing VERSION changes the key.
 */
package com.allalix.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GrayscaleTransformation extends BitmapTransformation {

    public static final int VERSION = 1;
    public static final String cacheId = GrayscaleTransformation.class.getName() + VERSION;

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
     int outWidth, int outHeight) {
        // getConfig can return null for some bitmap formats. In that case ARGB_8888 is used so
        // pool.get gets a concrete config.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(),
         toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        ColorMatrix saturation = new ColorMatrix();
        // Saturation 0 maps each pixel to a weighted gray of its RGB and leaves alpha untouched.
        saturation.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        // Drawn at the origin without scaling, so the output matches the input pixel for pixel.
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return cacheId.hashCode();
    }

    @Override
    public String toString() {
        return "GrayscaleTransformation()";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheId.getBytes(Key.CHARSET));
    }
}

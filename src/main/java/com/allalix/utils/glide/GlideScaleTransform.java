/*
 * Glide transformation that resizes the whole image by a fixed factor through a scaling Matrix,
 * ignoring Glide's requested size. The no-argument constructor uses a factor of 1. The disk cache
 * key is the simple class name plus the factor.
 */
package com.allalix.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideScaleTransform extends BitmapTransformation {

    public float scale;

    public GlideScaleTransform(float scale) {
        this.scale = scale;
    }

    public GlideScaleTransform() {
        this.scale = 1.0f;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
     int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // With scale 0.5, a 400x300 bitmap becomes 200x150. filter=true smooths the resampling.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(),
         toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getSimpleName() + scale).getBytes());
    }
}

/*
 * Glide transformation that shrinks an image wider than a target width down to that width, keeping
 * its aspect ratio. An image no wider than the target is left untouched. A non-positive stored
 * width defers to Glide's outWidth. height takes part only in equals, hashCode and the cache key.
 */
package com.allalix.utils.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class GlideZoomTransform extends BitmapTransformation {

    public static final int VERSION = 1;
    public static final String cacheId = GlideZoomTransform.class.getSimpleName() + VERSION;

    public int width;
    public int height;

    public GlideZoomTransform() {
        this(0, 0);
    }

    public GlideZoomTransform(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideZoomTransform) {
            GlideZoomTransform other = (GlideZoomTransform) o;
            return other.width == width && other.height == height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. The default 0x0 instance hashes to cacheId's hash alone.
        return cacheId.hashCode() + width * 100000 + height * 1000;
    }

    @Override
    public String toString() {
        return "CropTransformation(width=" + width + ", mHeight=" + height + ")";
    }


    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A non-positive size falls back to Glide's target size for this call only.
        int width = this.width > 0 ? this.width : outWidth;

        // Example with target 300: a 600x400 source gives scale 0.5 and calHeight 200. A 200-wide
        // source gives 1.5 and is returned as is.
        float scale = (float) width / toTransform.getWidth();
        float calHeight = toTransform.getHeight() * scale;


        if (scale < 1.0f) {
            // The cast truncates calHeight, so 133.33 becomes 133.
            return TransformationUtils.fitCenter(pool, toTransform, width, (int) calHeight);
        } else {
            return toTransform;
        }

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The default constructor yields "GlideZoomTransform1" + "0x0" = "GlideZoomTransform10x0".
        messageDigest.update((cacheId + width + "x" + height).getBytes(Key.CHARSET));
    }

}

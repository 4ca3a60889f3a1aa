/*
 * Glide transformation that shrinks an image to a target width and crops its height to the target
 * aspect, without enlarging it. scale compares the target width with the source width, and
 * calHeight is the source height at that scale. Those two values choose between center-cropping,
 * fitting, or returning the source as is. A non-positive stored width or height falls back to
 * Glide's requested size. Cropping always keeps the center; cropType takes part only in equals,
 * hashCode and the cache key.
 */
package com.allalix.utils.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class GlideCropTransform extends BitmapTransformation {

    public static final int VERSION = 1;
    /**
     * Class name plus VERSION, for example "GlideCropTransform1". Changing VERSION changes every
     * cache key built from it.
     */
    public static final String cacheId = GlideCropTransform.class.getSimpleName() + VERSION;

    public int width;
    public int height;
    public CropType cropType;

    public GlideCropTransform(int width, int height) {
        this(width, height, CropType.CENTER);
    }

    public GlideCropTransform(int width, int height, CropType cropType) {
        super();
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCropTransform) {
            GlideCropTransform other = (GlideCropTransform) o;
            return other.width == width && other.height == height && cropType == other.cropType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal transforms hash alike. For 300x200 CENTER this
        // is cacheId's hash + 30,000,000 + 200,000 + 10.
        return cacheId.hashCode() + width * 100000 + height * 1000 + cropType.ordinal() * 10;
    }

    @Override
    public String toString() {
        return "CropTransformation(width=" + width + ", mHeight=" + height + ", mCropType=" + cropType + ")";
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A non-positive size is replaced by Glide's target size for this call only.
        int width = this.width > 0 ? this.width : outWidth;
        int height = this.height > 0 ? this.height : outHeight;

        float scale = (float) width / toTransform.getWidth();
        float calHeight = toTransform.getHeight() * scale;

        // Example with target 300x200: a 600x600 source gives scale 0.5 and calHeight 300 > 200,
        // so it is center-cropped to 300x200. A 600x300 source gives calHeight 150, so it is
        // fitted to 300x150.
        if (scale < 1.0f) {
            if (calHeight > height) {
                return TransformationUtils.centerCrop(pool, toTransform, width, height);
            } else {
                return TransformationUtils.fitCenter(pool, toTransform, width, (int) calHeight);
            }
        } else {
            if (calHeight > height) {
                // No upscaling: the crop keeps the source width and takes the height in source
                // pixels. For a 200x400 source with target 300x200, scale is 1.5 and calHeight is
                // 600, so the result is 200 by (int)(200/1.5) = 133.
                return TransformationUtils.centerCrop(pool, toTransform, toTransform.getWidth(), (int) (height / scale));
            } else {
                // Already no wider and no taller than the target, so the bitmap passes through
                // untouched.
                return toTransform;
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For 300x200 CENTER the key text is "GlideCropTransform1300x200-CENTER".
        messageDigest.update((cacheId + width + "x" + height + "-" + cropType).getBytes(Key.CHARSET));
    }

    public enum CropType {
        TOP, CENTER, BOTTOM
    }

}

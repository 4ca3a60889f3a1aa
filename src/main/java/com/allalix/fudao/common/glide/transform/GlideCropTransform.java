package com.allalix.fudao.common.glide.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Scales an image to a target width and limits its height, cropping around the center when the
 * scaled image would be too tall. A width or height of zero or less is replaced, for that call
 * only, by the size Glide requests. Equality, the hash code and the disk cache key all combine
 * width, height and crop type, so instances with equal settings share cache entries. An image
 * smaller than the target is never enlarged.
 */
public class GlideCropTransform extends BitmapTransformation {

    /**
     * Part of the key prefix, so changing it changes every cache key and makes earlier cached
     * results unreachable.
     */
    private static final int VERSION = 1;
    private static final String cacheKeyPrefix = GlideCropTransform.class.getSimpleName() + VERSION;
    private int width;
    private int height;
    private CropType cropType = CropType.CENTER;

    public GlideCropTransform(int width, int height) {
        this(width, height, CropType.CENTER);
    }

    public GlideCropTransform(int width, int height, CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof GlideCropTransform) {
            GlideCropTransform other = (GlideCropTransform) o;
            return other.width == this.width &&
                    other.height == this.height &&
                    other.cropType == this.cropType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built only from fields that equals compares, so equal instances always produce equal
        // hash codes.
        return cacheKeyPrefix.hashCode() + width * 100000 + height * 1000 + cropType.ordinal() * 10;
    }

    @Override
    public String toString() {
        return "CropTransformation(width=" + width + ", mHeight=" + height + ", mCropType=" + cropType + ")";
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform,
                               int outWidth,
                               int outHeight) {
        // Non-positive sizes fall back to the requested target size for this call only.
        int targetWidth = width;
        int targetHeight = height;
        if (targetWidth <= 0){
            targetWidth = outWidth;
        }
        if (targetHeight <= 0){
            targetHeight = outHeight;
        }
        // Worked cases for a 500x600 target: 1000x2000 gives scale 0.5 and height 1000 > 600, so
        // it is center-cropped to 500x600; 1000x800 gives height 400 and is fitted to 500x400.
        float scale = (float) targetWidth / toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        if (scale < 1) {
            if (scaledHeight > targetHeight) {
                return TransformationUtils.centerCrop(pool,
                        toTransform, targetWidth,
                        targetHeight);
            } else {
                return TransformationUtils.fitCenter(pool, toTransform, targetWidth,
                        (int) (scaledHeight));
            }
        } else {
            if (scaledHeight > targetHeight) {
                // Upscaling is avoided by cropping at the source scale: a 200x400 source with a
                // 400x300 target gives scale 2, scaled height 800 > 300, so the clipped height is
                // 150 and the result is 200x150.
                int clipedHeight = (int) (targetHeight / scale);
                return TransformationUtils.centerCrop(pool,
                        toTransform, toTransform.getWidth(),
                        clipedHeight);
            }
        }
        // Reached only when scale is at least 1 and the scaled height fits, so the bitmap passes
        // through unchanged.
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For example, a 300x200 center crop yields the key text
        // GlideCropTransform1300x200-CENTER.
        messageDigest.update((cacheKeyPrefix + width + "x" +
                height + "-" + cropType).getBytes(Key.CHARSET));
    }

    public enum CropType {
        TOP, CENTER, BOTTOM
    }
}

package com.allalix.fudao.common.glide.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds a chosen set of corners of a bitmap, with the radius given in dp and converted to pixels
 * once, at construction. The code first paints a black mask: a full rounded rectangle, then square
 * patches over every corner that should stay sharp. It then draws the image through that mask with
 * SRC_IN, so only pixels under the mask keep the image and everything else stays transparent. The
 * output is the same size as the input. The radius in pixels and the corner mask decide equality,
 * the hash code and the disk cache key.
 */
public class GlideCustomCircleTransform extends BitmapTransformation {
    public static final int CORNER_NONE = 0;
    /**
     * The single corners are separate bits, so any combination can be built with OR.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_LEFT = 4;
    public static final int CORNER_BOTTOM_RIGHT = 8;
    /**
     * Equals 15, all four corner bits; the grouped constants below are ORs of two corners.
     */
    public static final int CORNER_ALL = 0x01 | 0x02 | 0x04 | 0x08;
    public static final int CORNER_TOP = 0x01 | 0x02;
    public static final int CORNER_BOTTOM = 0x04 | 0x08;
    public static final int CORNER_LEFT = 0x01 | 0x04;
    public static final int CORNER_RIGHT = 0x02 | 0x08;
    private static final String CLASS_NAME = "com.allalix.fudao.glide.transform.GlideCustomCircleTransform";
    /**
     * Forms the fixed start of every disk cache key for this transform, before the radius and mode
     * bytes.
     */
    private static final byte[] ID_BYTES = CLASS_NAME.getBytes(Key.CHARSET);
    /**
     * Both public fields feed equals, hashCode and the cache key, so two instances match only when
     * both values match.
     */
    public int radiusPx;
    public int cornerMode;

    public GlideCustomCircleTransform(Context context) {
        // Defaults to a 4dp radius on all four corners.
        this(context, 4, CORNER_ALL);
    }

    public GlideCustomCircleTransform(Context context, float radiusDp, int cornerMode) {
        this.radiusPx = dpToPx(context, radiusDp);
        this.cornerMode = cornerMode;
    }

    private int dpToPx(Context context, float radius) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 4dp at density 2.75 gives
        // 11.5, which becomes 11.
        return (int) (radius * metrics.density + 0.5f);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform, radiusPx, cornerMode);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap, int radius, int cornerMode) {

        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // 创建画布
            Bitmap output = pool.get(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // A bitmap from the pool may still hold old pixels, so it is cleared to fully
            // transparent before the mask is drawn.
            canvas.drawARGB(0, 0, 0, 0);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            RectF rectF = new RectF(0, 0, w, h);
            // Only the mask's alpha matters for SRC_IN later; the black color never shows in the
            // result.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // Corners left out of cornerMode are filled square again
            cornerMode ^= CORNER_ALL;
            if ((cornerMode & CORNER_TOP_LEFT) != 0) {
                drawTopLeftCorner(canvas, paint, radius, w, h);
            }
            if ((cornerMode & CORNER_TOP_RIGHT) != 0) {
                drawTopRightCorner(canvas, paint, radius, w, h);
            }
            if ((cornerMode & CORNER_BOTTOM_LEFT) != 0) {
                drawBottomLeftCorner(canvas, paint, radius, w, h);
            }
            if ((cornerMode & CORNER_BOTTOM_RIGHT) != 0) {
                drawBottomRightCorner(canvas, paint, radius, w, h);
            }
            // SRC_IN keeps the image only where the mask already has alpha, which cuts the rounded
            // corners out of the image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 将图片画上
            Rect rect = new Rect(0, 0, w, h);
            // The same rectangle is used as source and destination, so the image is copied at full
            // size without scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        } catch (Exception e) {
        }
        // Any exception during drawing is swallowed, and the original bitmap is returned
        // unrounded.
        return bitmap;
    }

    private void drawBottomRightCorner(Canvas canvas, Paint paint, int radius, int w, int h) {
        // Each patch is a radius-sized square placed flush with its corner, which exactly covers
        // the quarter-circle cut made by drawRoundRect.
        Rect srcRect = new Rect(w - radius, h - radius, w, h);
        canvas.drawRect(srcRect, paint);
    }

    private void drawBottomLeftCorner(Canvas canvas, Paint paint, int radius, int w, int h) {
        Rect srcRect = new Rect(0, h - radius, radius, h);
        canvas.drawRect(srcRect, paint);
    }

    private void drawTopRightCorner(Canvas canvas, Paint paint, int radius, int w, int h) {
        Rect srcRect = new Rect(w - radius, 0, w, radius);
        canvas.drawRect(srcRect, paint);
    }

    private void drawTopLeftCorner(Canvas canvas, Paint paint, int radius, int w, int h) {
        Rect srcRect = new Rect(0, 0, radius, radius);
        canvas.drawRect(srcRect, paint);

    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes hold two big-endian ints, the radius and then the mode, so differing
        // settings give differing keys.
        byte[] radiusData = ByteBuffer.allocate(8).putInt(radiusPx).putInt(cornerMode).array();
        messageDigest.update(radiusData);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof GlideCustomCircleTransform) {
            GlideCustomCircleTransform other = (GlideCustomCircleTransform) o;
            return cornerMode == other.cornerMode && radiusPx == other.radiusPx;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, with the usual multiply-by-31 mixing.
        int result = CLASS_NAME.hashCode();
        result = 31 * result + radiusPx;
        result = 31 * result + cornerMode;
        return result;
    }

    @IntDef({CORNER_NONE, CORNER_TOP_LEFT, CORNER_TOP_RIGHT, CORNER_BOTTOM_LEFT, CORNER_BOTTOM_RIGHT,
            CORNER_ALL, CORNER_TOP, CORNER_BOTTOM, CORNER_LEFT, CORNER_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CORNER_MODE {
    }
}

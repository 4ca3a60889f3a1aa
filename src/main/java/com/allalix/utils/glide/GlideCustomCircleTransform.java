/*
 * Glide transformation that rounds chosen corners of an image. It paints an opaque mask shape,
 * then draws the image through it with SRC_IN. cornerMode is a bit set of CORNER_* flags.
 * roundCorners draws a rounded rectangle, then fills square patches back in at each corner not in
 * the set, so only the requested corners stay rounded. The radius is converted from dp to pixels
 * once, in the constructor. The output keeps the input size, and on any exception the input is
 * returned unchanged.
 */
package com.allalix.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.IntDef;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.allalix.utils.CommonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;

public class GlideCustomCircleTransform extends BitmapTransformation {

    /**
     * Corner flags are single bits that can be OR-ed together. CORNER_ALL is 1|2|4|8 = 15, and
     * each side constant joins two bits, for example CORNER_TOP = 3.
     */
    public static final int CORNER_NONE = 0;
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_LEFT = 4;
    public static final int CORNER_BOTTOM_RIGHT = 8;
    public static final int CORNER_ALL = 15;
    public static final int CORNER_TOP = CORNER_TOP_LEFT | CORNER_TOP_RIGHT;
    public static final int CORNER_BOTTOM = CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
    public static final int CORNER_LEFT = CORNER_TOP_LEFT | CORNER_BOTTOM_LEFT;
    public static final int CORNER_RIGHT = CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT;

    @IntDef(value = {CORNER_NONE, CORNER_TOP_LEFT, CORNER_TOP_RIGHT, CORNER_BOTTOM_LEFT,
            CORNER_BOTTOM_RIGHT, CORNER_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CORNER_MODE {

    }

    /**
     * Radius in pixels as returned by CommonUtils.dpToPx. It is also part of the disk cache key.
     */
    public int radius;
    public @CORNER_MODE
    int cornerMode;

    public GlideCustomCircleTransform(Context context) {
        // Default is 4 dp on all four corners.
        this(context, 4, CORNER_ALL);
    }

    public GlideCustomCircleTransform(Context context, float dp, @CORNER_MODE int cornerMode) {
        this.radius =  CommonUtils.dpToPx(context, dp);
        this.cornerMode = cornerMode;
    }

    /**
     * Each corner helper fills a radius-by-radius square flush with its corner, covering the
     * rounded arc so that corner becomes square. width and height only locate the far edges.
     * Example: bottom-left with radius 12 on a 100x80 bitmap fills (0,68)-(12,80).
     */
    public final void drawBottomLeftCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
        //画左下角
        Rect leftBottom = new Rect(0, height - radius, radius, height);
        canvas.drawRect(leftBottom, paint);
    }

    public final void drawBottomRightCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
        //画右下角
        Rect rightBottom = new Rect(width - radius, height - radius, width, height);
        canvas.drawRect(rightBottom, paint);
    }

    public final void drawTopLeftCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
        //画左上角
        Rect leftTop = new Rect(0, 0, radius, radius);
        canvas.drawRect(leftTop, paint);
    }

    public final void drawTopRightCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
        //画右上角
        Rect rightTop = new Rect(width - radius, 0, width, radius);
        canvas.drawRect(rightTop, paint);
    }

    public Bitmap roundCorners(BitmapPool pool, Bitmap bitmap, int radius, @GlideCustomCircleTransform.CORNER_MODE int corner) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap output = pool.get(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawARGB(0, 0, 0, 0);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Only the mask's alpha matters for SRC_IN, so any opaque color would do here.
            paint.setColor(0xFF000000);
            RectF rectF = new RectF(0, 0, width, height);
            // Rounds all four corners at first. Corners not requested are squared off again just
            // below.
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // corners not requested are filled back in as square corners
            int inverseCorner = corner ^ CORNER_ALL;
            // Example: CORNER_TOP (3) ^ 15 = 12, so only the two bottom squares are drawn.
            // CORNER_NONE gives 15 and squares all four corners.
            if ((inverseCorner & CORNER_TOP_LEFT) != 0) {
                drawTopLeftCorner(canvas, paint, radius, width, height);
            }
            if ((inverseCorner & CORNER_TOP_RIGHT) != 0) {
                drawTopRightCorner(canvas, paint, radius, width, height);
            }
            if ((inverseCorner & CORNER_BOTTOM_LEFT) != 0) {
                drawBottomLeftCorner(canvas, paint, radius, width, height);
            }
            if ((inverseCorner & CORNER_BOTTOM_RIGHT) != 0) {
                drawBottomRightCorner(canvas, paint, radius, width, height);
            }

            // SRC_IN keeps image pixels only where the mask already has alpha, so anything outside
            // the shape stays transparent. The mask must therefore be complete before this step.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect rect = new Rect(0, 0, width, height);
            // Source and destination rects are the same, so the image is copied 1:1 with no
            // scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            // Any failure, such as a pool or canvas error, falls back to the unrounded original.
            return bitmap;
        }
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform, radius, cornerMode);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Example key: "GlideCustomCircleTransform12-15" for a 12 px radius on all corners.
        // Different radii or corner sets cache separately.
        String id = getClass().getSimpleName() + radius + "-" + cornerMode;
        messageDigest.update(id.getBytes());
    }

    public String getTransformId() {
        return getClass().getName();
    }

}

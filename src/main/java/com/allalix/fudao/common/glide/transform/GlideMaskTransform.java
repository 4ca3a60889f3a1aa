/*
 * Draws the source bitmap and then paints the mask color over the whole image, so a translucent
 * color tints or darkens the image and an opaque color hides it. The output follows the source
 * size, except that a source whose longer side exceeds 4096 pixels is first scaled down so that
 * side is 4096. Any exception is logged and the input is returned unchanged. The cache key holds
 * the class name and the mask color.
 */
package com.allalix.fudao.common.glide.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import timber.log.Timber;

public class GlideMaskTransform extends BitmapTransformation {
    private int maskColor;

    public GlideMaskTransform(@ColorInt int maskColor) {
        this.maskColor = maskColor;
    }

    private Bitmap applyMask(BitmapPool pool, Bitmap toTransform) throws Exception {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap bitmap;

        int compressSize = Math.max(width, height);
        if (compressSize > 4096) {
            // For example, a 5000x3000 source gives scale 4096/5000 = 0.8192, so it is redrawn at
            // 4096x2457 before masking.
            float scale = (float) 4096 / compressSize;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            toTransform = Bitmap.createBitmap(toTransform, 0, 0, width, height, matrix, true);
            width = toTransform.getWidth();
            height = toTransform.getHeight();
            // Reuses a pooled ARGB_8888 bitmap of the reduced size, and allocates a new one only
            // if the pool returns null.
            bitmap = pool.get(width, height,
                    Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            // The rectangle matches the bitmap size, so the shader copies the image one to one.
            canvas.drawRect(new RectF(0, 0, width, height), paint);
            // The color is drawn after the image and blended over it: for example, a
            // half-transparent black such as 0x80000000 darkens every pixel by about half.
            canvas.drawColor(maskColor);
        } else {
            bitmap = pool.get(width, height,
                    Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            canvas.drawRect(new RectF(0, 0, width, height), paint);
            // Same drawing order as the scaled branch, image first and then the color, only
            // without the downscaling step.
            canvas.drawColor(maskColor);
        }
        return bitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        try {
            return applyMask(pool, toTransform);
        } catch (Exception e) {
            Timber.e(e);
        }
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Different mask colors give different keys, so each tint is cached separately.
        messageDigest.update((GlideMaskTransform.class.getName() + ":" + maskColor)
                .getBytes(Charset.forName("UTF-8")));
    }
}

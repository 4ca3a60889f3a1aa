/*
 * Glide bitmap transformation that draws the loaded image over a solid color, so transparent areas
 * show that color. transform delegates to transformBitmap and returns the input unchanged if
 * anything throws. An image whose longer side exceeds 4096 px is first scaled down proportionally.
 * The output size follows the image, not Glide's outWidth/outHeight. The color is part of the disk
 * cache key, so each background caches separately.
 */
package com.allalix.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideBackgroundTransform extends BitmapTransformation {

    /**
     * ARGB color int painted under the image. It also goes into the disk cache key.
     */
    public int color;

    public GlideBackgroundTransform(Context context, @ColorInt int color) {
        this.color = color;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        try {
            return transformBitmap(pool, bitmap);
        } catch (Exception e) {
            // On any failure the original bitmap is returned, without the background.
            return bitmap;
        }
    }

    public final Bitmap transformBitmap(BitmapPool mBitmapPool, Bitmap mBitmap) throws Exception {
        Bitmap out;
        if (mBitmap == null) {
            return null;
        }

        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // Example: 8192x2048 gives cale 0.5, so the image is scaled to 4096x1024 before
        // compositing.
        if (Math.max(w, h) > 4096) {
            float cale = 4096 / (float) Math.max(w, h);
            Matrix matrix = new Matrix();
            matrix.postScale(cale, cale);
            Bitmap scaledBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);

            int scaledW = scaledBitmap.getWidth();
            int scaledH = scaledBitmap.getHeight();
            // Reuses a pooled ARGB_8888 bitmap of that size when available. The createBitmap
            // fallback covers a null result.
            out = mBitmapPool.get(scaledW, scaledH, Bitmap.Config.ARGB_8888);
            if (out == null) {
                out = Bitmap.createBitmap(scaledW, scaledH, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(out);
            // The fill must come first, because the image is then drawn on top. The color shows
            // only where the image is fully or partly transparent.
            canvas.drawColor(color);
            Paint paint = new Paint();
            // The rect below matches the bitmap exactly, so the CLAMP edge modes never stretch
            // edge pixels.
            BitmapShader bitmapShader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            paint.setShader(bitmapShader);
            paint.setAntiAlias(true);
            RectF rect = new RectF(0, 0, scaledW, scaledH);
            canvas.drawRect(rect, paint);
            return out;
        }

        out = mBitmapPool.get(w, h, Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, w, h);
        canvas.drawRect(rect, paint);
        return out;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The id is the simple class name followed by the color's decimal int. Opaque black gives
        // "GlideBackgroundTransform-16777216".
        String id = getClass().getSimpleName() + color;
        messageDigest.update(id.getBytes());
    }

    public String getTransformId() {
        return getClass().getName();
    }
}

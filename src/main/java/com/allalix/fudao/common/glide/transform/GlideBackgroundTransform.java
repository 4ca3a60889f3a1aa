/*
 * Draws the source bitmap on top of a solid fill in the configured color, so transparent or
 * translucent pixels show that color. The output follows the source size, not the requested size,
 * except that a source whose longer side exceeds 4096 pixels is first scaled down so that side is
 * 4096. Any exception is logged and the input bitmap is returned unchanged. The disk cache key
 * holds the class name and the color, so each color is cached separately.
 */
package com.allalix.fudao.common.glide.transform;

import android.content.Context;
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

public class GlideBackgroundTransform extends BitmapTransformation {
    private int color;

    public GlideBackgroundTransform(Context context, @ColorInt int color) {
        this.color = color;
    }

    public static GlideBackgroundTransform create(Context context, @ColorInt int color) {
        return new GlideBackgroundTransform(context, color);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        try {
            return createBackgroundBitmap(pool, toTransform);
        } catch (Exception e) {
            Timber.e(e);
        }
        return toTransform;
    }

    private Bitmap createBackgroundBitmap(BitmapPool pool, Bitmap source) throws Exception {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap bitmap;

        // The longer side decides the scale, so aspect ratio is kept: for example, 8000x2000 gives
        // scale 4096/8000 = 0.512, and the result is 4096x1024.
        int compressSize = Math.max(width, height);
        if (compressSize > 4096) {
            float scale = (float) 4096 / compressSize;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Produces a new filtered, scaled copy and rebinds the local to it, so the shader and
            // the output size below both use the reduced dimensions.
            source = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            width = source.getWidth();
            height = source.getHeight();
            // Reuses a same-size ARGB_8888 bitmap from Glide's pool, and allocates a new one only
            // when the pool gives back null.
            bitmap = pool.get(width, height,
                    Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // The color goes down first so the image drawn next is blended over it, and alpha in
            // the source lets the background show through.
            canvas.drawColor(color);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            // The rectangle matches the bitmap exactly, so the shader maps pixels one to one and
            // CLAMP only affects the outermost edge.
            canvas.drawRect(new RectF(0, 0, width, height), paint);
        } else {
            bitmap = pool.get(width, height,
                    Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            canvas.drawRect(new RectF(0, 0, width, height), paint);

        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two instances with the same color produce identical key bytes and share cached output.
        messageDigest.update((GlideBackgroundTransform.class.getName() + ":" + color)
                .getBytes(Charset.forName("UTF-8")));
    }
}

/*
 * Converts Android bitmaps to and from encoded forms (PNG bytes, Base64 text, a compressed JPEG
 * file) and builds new bitmaps by scaling, cropping, merging, recoloring and masking existing
 * ones. All methods are static and share no mutable state. The two rectangle calculators feed
 * scaleToFit. mergeBitmapsVertically falls back on limitBitmapSize and finishes with
 * addBackgroundColor, and resizeBitmap goes through averageDownscale, which reads pixels via
 * getPixelArray. COMPRESS_LEVEL sets encoder quality, and MAX_MAP_SIZE caps the longest side in
 * the merge and limit paths.
 */
package com.allalix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ImageUtils {
    /**
     * CROP fills the whole destination with a centered slice of the source. FIT keeps all of the
     * source and shrinks the output to the source's aspect ratio. Each calculator returns a full
     * rectangle when the logic is not the one it handles.
     */
    public enum ScalingLogic {
        CROP,
        FIT
    }

    /**
     * Encodes losslessly as PNG into memory; the PNG encoder ignores the quality value. A null
     * bitmap throws NullPointerException.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_LEVEL, baos);
        return baos.toByteArray();
    }

    /**
     * Delegates to toBase64, so a null bitmap gives null rather than an exception.
     */
    public static String toJpegBase64(Bitmap bitmap) {
        return toBase64(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Compresses at COMPRESS_LEVEL into memory and encodes with NO_WRAP, giving a single line with
     * no newlines. A null bitmap or an IOException leaves the result null.
     */
    public static String toBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        String result = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;

            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(format, COMPRESS_LEVEL, baos);
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes and the second close in finally is harmless.
                baos.flush();
                baos.close();
                result = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Calculates the destination rectangle for the scaled image.
     *
     * @param srcWidth     Width of source area to be scaled
     * @param srcHeight    Height of source area to be scaled
     * @param dstWidth     Width of destination area
     * @param dstHeight    Height of destination area
     * @param scalingLogic Logic to use to avoid image stretching
     * @see ScalingLogic
     */
    public static Rect calculateFitRect(int srcWidth, int srcHeight,
                                        int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect rect = null;
        // Only FIT keeps the source aspect: the dominant side is pinned to the destination and the
        // other side is scaled. Example: a 400x200 source (aspect 2) into 100x100 (aspect 1) takes
        // the first branch and gives 0,0,100,50. A 200x400 source takes the else branch and gives
        // 0,0,50,100.
        if (scalingLogic == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;
            if (srcAspect > dstAspect) {
                rect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            } else {
                rect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
            }
        } else {
            // CROP or a null logic fills the destination completely; the rectangle always starts
            // at 0,0.
            rect = new Rect(0, 0, dstWidth, dstHeight);
        }
        return rect;
    }

    /**
     * Compression quality parameter. Should be in the range [0-100]
     */
    private static final int COMPRESS_LEVEL = 100;

    /**
     * Calculates the part of the source image that is drawn.
     *
     * @param srcWidth     Width of source area to be scaled
     * @param srcHeight    Height of source area to be scaled
     * @param dstWidth     Width of destination area
     * @param dstHeight    Height of destination area
     * @param scalingLogic Logic to use to avoid image stretching
     * @see ScalingLogic
     */
    public static Rect calculateCropRect(int srcWidth, int srcHeight,
                                         int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect finalRect = null;
        // CROP cuts a centered region of the source with the destination's aspect ratio, trimming
        // the excess on whichever axis is too long. Example: a 400x200 source into 100x100 gives
        // width 200*1 = 200 and left (400-200)/2 = 100, so Rect(100,0,300,200).
        if (scalingLogic == ScalingLogic.CROP) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;
            if (srcAspect > dstAspect) {
                final int srcRectWidth = (int) (srcHeight * dstAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                finalRect = new Rect(srcRectLeft, 0, srcRectLeft
                        + srcRectWidth, srcHeight);
            } else {
                // Taller source: keep the full width and center vertically. For example, 200x400
                // into 100x100 gives height 200 and top 100.
                final int srcRectHeight = (int) (srcWidth / dstAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                finalRect = new Rect(0, scrRectTop, srcWidth, scrRectTop
                        + srcRectHeight);
            }
        } else {
            // FIT or a null logic reads the whole source.
            finalRect = new Rect(0, 0, srcWidth, srcHeight);
        }
        return finalRect;
    }

    /**
     * 按屏幕尺寸降采样、按角度旋转后压缩为 JPEG，返回输出文件路径
     */
    public static String compressImageFile(String filePath,
                                           int compressQulity, Context ctx) {
        final int maxOutHeight = CommonUtils.getScreenHeight(ctx);
        final int maxOutWidth = CommonUtils.getScreenWidth(ctx);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight without
        // allocating pixels, so the sample size can be chosen before the real decode.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        final int orignalHeight = options.outHeight;
        final int orignalWidth = options.outWidth;
        int initialSize = 1;

        // The longer side (height on ties) is divided by the matching screen dimension and
        // rounded. Example: a 3000x4000 photo on a 1080x2160 screen gives round(4000/2160) =
        // round(1.85) = 2. Rounding, and the decoder's rounding of inSampleSize to a power of two,
        // can leave the output larger than the screen.
        if (orignalHeight >= orignalWidth) {
            initialSize = Math.round(((float) orignalHeight / maxOutHeight));
        } else {
            initialSize = Math.round(((float) orignalWidth / maxOutWidth));
        }
        Bitmap bitmap;
        // A ratio under 0.5 rounds to 0, so it is replaced by 1, which means full resolution.
        if (initialSize < 1) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } else {
            options.inJustDecodeBounds = false;
            options.inSampleSize = initialSize;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }

        int degree = 0;

        // A file the decoder cannot read yields a null bitmap, and therefore a null path.
        if (bitmap == null) {
            return null;
        }
        // Output goes to a new temporary file from FileUtil.createTempJpgFile; without that file
        // there is nothing to write to.
        File file = FileUtil.createTempJpgFile(ctx);
        if (file == null || !file.exists()) {
            return null;
        }
        BufferedOutputStream bos = null;
        try {
            // The bitmap is rotated by the degrees FileUtil.getImageRotation returns for the
            // source path, using createBitmap with filtering. At 0 degrees the matrix is the
            // identity.
            degree = FileUtil.getImageRotation(filePath);
            Matrix m = new Matrix();

            m.postRotate(degree);
            Bitmap rotatedBitmap = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true);
            bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // The caller's quality goes straight to the JPEG encoder, which expects 0 to 100.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, compressQulity, bos);
            bos.flush();
            rotatedBitmap.recycle();
        } catch (IOException e) {
            // A write failure deletes the partly written temp file, so no path to a broken JPEG is
            // returned.
            file.delete();
            return null;
        } finally {
            // Runs on every path once the temp file exists: it closes the stream, tolerating null,
            // and frees the decoded pixels.
            IOUtils.closeQuietly(bos);
            bitmap.recycle();
        }

        return file.getAbsolutePath();
    }

    /**
     * 方法名： base64ToBitmap 传入参数： @param base64Data 方法说明： Base64 转
     * bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Bytes that decode from Base64 but are not an image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Scales a bitmap to the requested destination dimensions using the given
     * scaling logic.
     *
     * @param unscaledBitmap 原bitmap
     * @param dstWidth       Width of destination area
     * @param dstHeight      Height of destination area
     * @param scalingLogic   Logic to use to avoid image stretching
     * @return new Scaled Bitmap with requested Width and Height
     */
    public static Bitmap scaleToFit(Bitmap unscaledBitmap, int dstWidth,
                                    int dstHeight, ScalingLogic scalingLogic) {

        // The crop rectangle picks the region of the source to read, and the fit rectangle gives
        // the output size, matching drawBitmap's source-then-destination arguments. Example: for a
        // 400x200 bitmap to 100x100, CROP reads Rect(100,0,300,200) into a 100x100 output, and FIT
        // reads the whole bitmap into a 100x50 output.
        Rect dstRect = calculateCropRect(unscaledBitmap.getWidth(),
                unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
        Rect srcRect = calculateFitRect(unscaledBitmap.getWidth(),
                unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);

        Bitmap scaledBitmap = Bitmap.createBitmap(srcRect.width(),
                srcRect.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaledBitmap);
        // FILTER_BITMAP_FLAG smooths the scaling with bilinear sampling instead of picking nearest
        // pixels.
        canvas.drawBitmap(unscaledBitmap, dstRect, srcRect, new Paint(
                Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Drawable转换成Bitmap
     *
     * @param drawable Drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (null == drawable) {
            return null;
        }

        // Needs positive intrinsic sizes, since createBitmap rejects a width or height of 0 or
        // less. Opaque drawables get RGB_565, which stores no alpha and uses half the memory of
        // ARGB_8888.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds makes the drawable paint over the whole bitmap; it also changes the drawable's
        // own bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * 得到bitmap颜色矩阵
     *
     * @param bitmap 可变图像
     * @return 颜色矩阵
     */
    public static int[] getPixelArray(Bitmap bitmap) {
        // Pixels are ARGB ints in row-major order, and a stride equal to the width leaves no gaps
        // between rows. A 3x2 bitmap gives 6 entries, with row 1 starting at index 3.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        return pixels;
    }

    /**
     * 合并图片，竖直排放
     *
     * @param bitmaps Bitmap
     * @return Bitmap
     */
    public static Bitmap mergeBitmapsVertically(List<Bitmap> bitmaps) {
        // Null or empty input gives null. A single bitmap is only size-limited, so it gets no
        // white background.
        if (ListUtils.isEmpty(bitmaps)) {
            return null;
        }

        if (bitmaps.size() == 1) {
            return limitBitmapSize(bitmaps.get(0));
        }

        // The first pass sets the output width to the widest input and the height to the sum of
        // all heights. The pixel config comes from the first bitmap.
        int max_width = 0;
        int max_height = 0;
        int index = 0;
        Bitmap.Config config = null;
        Iterator<Bitmap> itor = bitmaps.iterator();
        while (itor.hasNext()) {
            Bitmap bitmap = itor.next();
            max_width = Math.max(max_width, bitmap.getWidth());
            max_height += bitmap.getHeight();
            if (index == 0) {
                config = bitmap.getConfig();
            }
            index++;
        }

        // One factor shrinks both axes so the larger of total width and total height fits in
        // MAX_MAP_SIZE. Example: three 1000x2000 bitmaps give 1000x6000, a factor of 4096/6000 ≈
        // 0.683, and an output of about 682x4096.
        int total = Math.max(max_width, max_height);
        float scale_factor = 1;
        if (total > MAX_MAP_SIZE) {
            scale_factor = (float) MAX_MAP_SIZE / total;
        }

        int dest_width = (int) (scale_factor * max_width);
        int dest_height = (int) (scale_factor * max_height);

        Bitmap bitmap = null;
        // A canvas too large for memory returns null instead of propagating OutOfMemoryError.
        try {
            bitmap = Bitmap.createBitmap(dest_width, dest_height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        Rect src = null;
        Rect dest = null;
        int top = 0;
        int left_offset = 0;
        int dest_top = 0;
        itor = bitmaps.iterator();
        while (itor.hasNext()) {
            Bitmap bmp = itor.next();
            src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            // Each bitmap is centered horizontally by half the unscaled width gap, then scaled.
            // Top positions accumulate in unscaled pixels and are scaled per bitmap, so truncation
            // does not build up from row to row.
            left_offset = (int) (((max_width - bmp.getWidth()) >>> 1) * scale_factor);
            dest_top = (int) (top * scale_factor);
            dest = new Rect(left_offset,
                    dest_top,
                    (int) (bmp.getWidth() * scale_factor) + left_offset,
                    (int) (bmp.getHeight() * scale_factor) + dest_top);
            canvas.drawBitmap(bmp, src, dest, null);
            top += bmp.getHeight();
        }
        // Fills areas not covered by narrower or transparent bitmaps with white, producing another
        // new bitmap.
        bitmap = addBackgroundColor(bitmap, Color.WHITE);

        return bitmap;
    }

    /**
     * 放大或缩小图片
     *
     * @param src   Bitmap
     * @param scale 放大或缩小倍数
     * @return Bitmap
     */
    public static Bitmap zoomBitmap(Bitmap src, float scale) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale); // 长和宽放大缩小的比例
        // With filter set to false, pixels are sampled from the nearest source pixel rather than
        // smoothed. With scale 1 and an immutable source, createBitmap can return the source
        // itself.
        Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, width, height,
                matrix, false);
        if (resizeBmp.equals(src)) {
            src = null;
        }
        return resizeBmp;
    }

    /**
     * 限制原始图片的大小
     */
    public static Bitmap limitBitmapSize(Bitmap bitmap) {
        Bitmap newBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Only the longest side is checked, and both axes scale by the same factor to keep the
        // aspect ratio. Example: 8192x2048 gives a factor of 0.5 and 4096x1024. Bitmaps already
        // within the limit are returned as the same object, not copied.
        int max_length = Math.max(width, height);
        if (max_length > MAX_MAP_SIZE) {
            float scale_factor = (float) MAX_MAP_SIZE / max_length;
            Matrix matrix = new Matrix();
            matrix.postScale(scale_factor, scale_factor);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } else {
            newBitmap = bitmap;
        }

        return newBitmap;
    }

    /**
     * 给图片添加背景色
     *
     * @param source    Bitmap
     * @param bg_actor  背景颜色
     * @return Bitmap
     */
    public static Bitmap addBackgroundColor(Bitmap source, int bg_actor) {
        Paint bgpaint = new Paint();
        bgpaint.setAntiAlias(true);
        bgpaint.setColor(bg_actor);

        Bitmap result_bitmap = null;
        // The copy matches the source's size and config. Filling it with the color before drawing
        // the source makes transparent or translucent source pixels show that color. The source is
        // left unchanged and the new bitmap is returned.
        result_bitmap = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), source.getConfig());
        if (result_bitmap != null) {
            Canvas canvas = new Canvas(result_bitmap);
            canvas.drawRect(0, 0, source.getWidth(), source.getHeight(),
                    bgpaint);
            canvas.drawBitmap(source, 0, 0, bgpaint);
            source = result_bitmap;
        }

        return source;
    }

    public static Bitmap toRoundedCorners(final Bitmap source, final float pixels) {
        // ARGB_8888 is needed so the cut-off corners can be transparent.
        final Bitmap roundedCornersBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(roundedCornersBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        final RectF rectf = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears to fully transparent, then draws an opaque rounded rectangle as a mask; pixels is
        // the corner radius on both axes.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectf, pixels, pixels, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so corners outside the rounded
        // rectangle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return roundedCornersBitmap;
    }

    /**
     * 颜色平均降采样
     *
     * @param source 源图像
     * @param scaleX 降采样x，范围(0~1]，===1时，宽不变
     * @param scaleY 降采样y，范围(0~1]，===1时，高不变
     * @return 压缩过的图片
     */
    public static Bitmap averageDownscale(Bitmap source, float scaleX, float scaleY) {
        // Upscaling is refused: any factor above 1 returns null.
        if (scaleX > 1 || scaleY > 1) {
            return null;
        }
        // fetch and step are the block width and height in source pixels, truncated to whole
        // pixels in the loops. Example: scaleX = scaleY = 0.5 gives fetch = step = 2 and stepCount
        // = 4, so each channel is averaged over a 2x2 block.
        float fetch = 1 / scaleX;
        float step = 1 / scaleY;
        int stepCount = (int) (fetch * step);
        int w = source.getWidth();
        int h = source.getHeight();
        // Output sizes truncate. For example, a 101-pixel width at 0.5 gives 50, dropping the last
        // source column.
        int newW = (int) (w * scaleX);
        int newH = (int) (h * scaleY);
        int[] pixels = getPixelArray(source);
        int[] newPixelArray = new int[newW * newH];
        int index, tempA, tempR, tempG, tempB;
        for (int y = 0; y < newH; y++) {
            for (int x = 0; x < newW; x++) {
                tempA = tempR = tempG = tempB = 0;
                for (int stepY = 0; stepY < (int) step; stepY++) {
                    for (int stepX = 0; stepX < (int) fetch; stepX++) {
                        index = (int) (y * step + stepY) * w + (int) (x * fetch + stepX);
                        tempA += Color.alpha(pixels[index]);
                        tempR += Color.red(pixels[index]);
                        tempG += Color.green(pixels[index]);
                        tempB += Color.blue(pixels[index]);
                    }
                }
                // Each channel's sum is divided by stepCount and packed back into ARGB positions.
                // Example: red values 100, 200, 100 and 200 in a 2x2 block give 600 / 4 = 150.
                newPixelArray[y * newW + x] =
                        ((tempA / stepCount) << 24) |
                                ((tempR / stepCount) << 16) |
                                ((tempG / stepCount) << 8) |
                                tempB / stepCount;
            }
        }
        return Bitmap.createBitmap(newPixelArray, newW, newH, Bitmap.Config.ARGB_8888);
    }

    /**
     * bitmap降采样
     *
     * @param source Bitmap
     * @param width  ouput's width
     * @param height ouput's height
     * @return new Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap source, int width, int height) {
        float scaleX = 0;
        float scaleY = 0;
        // Target sizes become factors for averageDownscale, so a target larger than the source on
        // either axis gives a factor above 1 and a null result. Example: 200x100 to 100x50 gives
        // 0.5 and 0.5.
        scaleX = (float) width / source.getWidth();
        scaleY = (float) height / source.getHeight();
        return averageDownscale(source, scaleX, scaleY);
    }

    /**
     * drawable获取resize过的
     *
     * @param drawable 原drawable
     * @param width    新宽度
     * @param height   新高度
     * @return scaled的bitmap
     */
    public static Drawable resizeDrawable(Drawable drawable, int width, int height) {
        // Null drawables and non-positive target sizes give null.
        if (null == drawable || width <= 0 || height <= 0) {
            return null;
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        // The rendered bitmap is scaled from the intrinsic size to the target with filtering.
        // Example: a 48x48 drawable to 96x24 uses scaleX 2 and scaleY 0.5.
        float scaleX = ((float) width) / w;
        float scaleY = ((float) height) / h;
        matrix.postScale(scaleX, scaleY);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, w, h, matrix, true);
        return new BitmapDrawable(newbmp);
    }

    /**
     * 合并或限制图片大小时允许的最大边长
     */
    private static final int MAX_MAP_SIZE = 4096;
}

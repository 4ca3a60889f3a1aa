/*
 * Static helpers for Android bitmaps: gray conversion of pixel arrays and bitmaps, size in
 * kilobytes, vertical flip, drop shadow, sampled decoding from a file, scaling to fit a box and
 * saving to a file. decodeSampledFile relies on calculateSampleSize to pick a power-of-two sample
 * size, scaleBitmap on calculateScale for the exact factor, and saveBitmap on getBitmapSizeKb to
 * decide how many compress attempts to allow. Several methods recycle the bitmap passed in, so
 * callers must keep only the returned one.
 */
package com.allalix.fudaoutil.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class ImageUtils {
    private ImageUtils() {
    }

    /**
     * The array is row-major and must hold at least width * height entries; each entry is replaced
     * by grayPixel of itself.
     */
    public static void grayscalePixels(int[] pixels, int width, int height) {
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) {
                int index = y * width + x;
                int p = pixels[index];
                p = grayPixel(p);
                pixels[index] = p;
            }
    }

    /**
     * Integer division truncates, e.g. a 1000x1000 ARGB_8888 bitmap takes 4,000,000 bytes and
     * gives 3906.
     */
    public static int getBitmapSizeKb(Bitmap bitmap) {
        int ret;
        if (Build.VERSION.SDK_INT >= 19) {
            ret = bitmap.getAllocationByteCount() / 1024;
        } else if (Build.VERSION.SDK_INT >= 12) {
            ret = bitmap.getByteCount() / 1024;
        } else {
            ret = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
        return ret;
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors the image top to bottom; createBitmap applies the matrix with
        // filtering.
        matrix.setScale(1, -1);
        Bitmap ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return ret;
    }

    public static Bitmap addShadow(Bitmap src) {
        int shadowPadding = 8;

        int width = src.getWidth();
        int height = src.getHeight();

        // The background is 8 pixels wider and taller so the shadow, blurred by 5 and offset by 3,
        // has room at the right and bottom.
        int bgWidth = width + shadowPadding;
        int bgHeight = height + shadowPadding;

        Bitmap.Config config = Bitmap.Config.ARGB_4444;
        Bitmap bg = Bitmap.createBitmap(bgWidth, bgHeight, config);

        Canvas canvas = new Canvas(bg);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setShadowLayer(5f, 3f, 3f, Color.BLACK);
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawRect(rect, paint);
        canvas.drawBitmap(src, 0, 0, null);

        // The source is recycled, so the caller must use only the returned bitmap.
        src.recycle();

        return bg;

    }

    /**
     * Averages red, green and blue and repeats the result in all three channels, with alpha forced
     * to opaque; e.g. 0x80FF0000 gives (255 + 0 + 0) / 3 = 85, so 0xFF555555.
     */
    private static int grayPixel(int p) {
        int blue = (p & 0x000000FF);
        int green = (p & 0x0000FF00) >> 8;
        int red = (p & 0x00FF0000) >> 16;

        int alpha = 0xFF000000;

        int ave = (blue + green + red) / 3;
        ave = ave | (ave << 16) | (ave << 8) | alpha;

        return ave;
    }

    public static Bitmap toGrayscale(Bitmap bmp) {
        if (bmp == null)
            return null;

        int width, height;
        height = bmp.getHeight();
        width = bmp.getWidth();

        boolean createNew = false;
        Bitmap bmpGrayscale = bmp;
        // A mutable bitmap is filtered in place; an immutable one is drawn into a new RGB_565
        // bitmap and then recycled.
        if (!bmp.isMutable()) {
            createNew = true;
            bmpGrayscale = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);

        }
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every color to its luminance, giving gray output through the paint's
        // filter.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(bmp, 0, 0, paint);

        if (createNew) {
            bmp.recycle();
            System.gc();
        }

        return bmpGrayscale;
    }

    public static Bitmap decodeFile(String filePath) {
        // Limits of -1 make calculateSampleSize return 1, so the file is decoded at full size.
        return decodeSampledFile(filePath, -1, -1);
    }

    public static Bitmap decodeSampledFile(String filePath, int maxWidth,
                                           int maxHeight) {

        System.out.println(filePath + "--thread:" + Thread.currentThread());
        Bitmap ret = null;
        boolean outOfMemory = false;

        if (filePath == null) {
            Timber.d("filePath == null!!!!!!!!!!!!");
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        final int minImageSize = 8;
        // The first pass reads only the dimensions, so a sample size can be chosen before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth >= minImageSize && options.outHeight >= minImageSize) {
            int sampleSize = calculateSampleSize(options.outWidth,
                    options.outHeight, maxWidth, maxHeight);
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
            // RGB_565 uses two bytes per pixel and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                ret = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError err) {
                Timber.e(err);

                // One retry after a gc; a second OutOfMemoryError leaves ret null, but the file
                // is kept.
                System.gc();
                try {
                    ret = BitmapFactory.decodeFile(filePath, options);
                } catch (OutOfMemoryError err2) {
                    Timber.e(err2);
                    outOfMemory = true;
                }
            }
        }

        // an undecodable or too small image file is removed
        if (ret == null && !outOfMemory) {
            File f = new File(filePath);
            if (f.exists())
                f.delete();
        }

        return ret;
    }

    public static Bitmap scaleBitmap(Bitmap origin, int maxWidth, int maxHeight) {
        float scale = calculateScale(origin.getWidth(), origin.getHeight(),
                maxWidth, maxHeight);
        // A zero limit makes the float division in calculateScale give infinity, not an exception,
        // and this check then returns the original bitmap.
        if (scale <= 1 || maxHeight <= 0 || maxWidth <= 0)
            return origin;
        // E.g. 2000x1000 into 500x500: scale is 4, giving 500x250.
        int width = (int) (origin.getWidth() / scale);
        int height = (int) (origin.getHeight() / scale);
        origin = Bitmap.createScaledBitmap(origin, width, height, true);

        return origin;
    }

    /**
     * Halves both sides until they fit, doubling the sample size each time; e.g. 4000x3000 into
     * 1000x1000 goes through 2000x1500 and 1000x750, giving 4.
     */
    private static int calculateSampleSize(int width, int height, int maxWidth,
                                           int maxHeight) {
        int sampleSize = 1;

        if (maxHeight > 0 && maxWidth > 0) {
            int scaledWidth = width;
            int scaledHeight = height;

            while ((scaledWidth > maxWidth) || (scaledHeight > maxHeight)) {
                sampleSize *= 2;
                scaledWidth /= 2;
                scaledHeight /= 2;
            }
        }
        return sampleSize;
    }

    private static float calculateScale(int width, int height, int maxWidth,
                                        int maxHeight) {
        float scale = 1;
        if (height <= maxHeight && width <= maxWidth)
            return scale;

        int useWidth = width;
        int useHeight = height;

        int maxUseWidth = maxWidth;
        int maxUseHeight = maxHeight;

        float widthScale = (float) useWidth / maxUseWidth;
        float heightScale = (float) useHeight / maxUseHeight;

        // The larger ratio wins so both sides fit, and it is never below 1, so this never
        // enlarges.
        scale = (widthScale > heightScale) ? widthScale : heightScale;
        scale = (scale < 1.0f) ? 1.0f : scale;

        return scale;
    }

    public static void saveBitmapAsPng(File file, Bitmap bitmap) {
        saveBitmap(file, bitmap, Bitmap.CompressFormat.PNG);
    }

    public static void saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (file == null || bitmap == null)
            return;

        FileOutputStream fs = null;
        BufferedOutputStream bs = null;
        try {
            fs = new FileOutputStream(file);
            bs = new BufferedOutputStream(fs);
            boolean succeed = false;
            int tryTime = 1;
            // Bitmaps over 512 KB get three compress attempts, others one.
            if (getBitmapSizeKb(bitmap) > 512)
                tryTime = 3;
            while (!succeed && tryTime > 0) {
                // Quality 100; PNG is lossless and ignores the quality value.
                succeed = bitmap.compress(format, 100, bs);
                tryTime--;
                if (!succeed && tryTime > 0) {
                    bs = new BufferedOutputStream(fs);
                    // Between attempts the file is cut back to zero bytes so a retry starts from
                    // an empty file.
                    fs.getChannel().truncate(0);
                }
            }
            if (!succeed) {
                Timber.e("something wrong when save png file.");
            }
        } catch (FileNotFoundException e) {
            Timber.e(e);
            Timber.e("something wrong when save png file.");
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            try {
                if (bs != null)
                    bs.close();
                if (fs != null)
                    fs.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Masks the byte to 0..255 and copies it into red, green and blue with full alpha; e.g. 0x40
     * gives 0xFF404040 and -1 gives 0xFFFFFFFF.
     */
    public static int byteToPixel(byte value) {
        return ((value & 0xFF) << 16) + 0xFF000000 + ((value & 0xFF) << 8) + (value & 0xFF);
    }

}

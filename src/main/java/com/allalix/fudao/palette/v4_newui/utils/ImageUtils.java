/*
 * Bitmap file helpers: two ways to write a bitmap to a file, decoding a file into a mutable
 * RGB_565 bitmap, and proportional downscaling to fit within maximum bounds. The write methods
 * return early on null arguments. They log IO errors instead of throwing and close their streams
 * in finally blocks. saveBitmapAsPng compresses into memory and then writes through a
 * memory-mapped file. savePng streams the PNG directly and retries up to three times when
 * compression fails.
 */
package com.allalix.fudao.palette.v4_newui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.v4_newui.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import timber.log.Timber;

public class ImageUtils {

    /**
     * save png
     *
     * @param pngFile         the file saved
     * @param outputBitmap    the bitmap to save
     * @param compressFormat  format
     */
    public static void saveBitmapAsPng(File pngFile,
                                       Bitmap outputBitmap,
                                       Bitmap.CompressFormat compressFormat) {
        if (pngFile == null || outputBitmap == null) {
            return;
        }
        RandomAccessFile file = null;
        ByteArrayOutputStream byteStream = null;
        try {
            // An existing file is reused. A missing one is created, and if creation returns false
            // nothing is written.
            if (pngFile.exists() || pngFile.createNewFile()) {
                byteStream = new ByteArrayOutputStream();
                // Compressing into memory first means the file is touched only after compression
                // succeeds. Quality 100 is ignored by lossless formats such as PNG.
                boolean result = outputBitmap.compress(compressFormat, 100, byteStream);
                if (result) {
                    file = new RandomAccessFile(pngFile, "rw");
                    // The mapped region is exactly the compressed data length, and the file is
                    // set to that length so no older trailing bytes remain.
                    long size = byteStream.size();
                    file.setLength(size);
                    MappedByteBuffer byteBuffer = file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size);
                    byteBuffer.put(byteStream.toByteArray());
                    // force flushes the mapped bytes to the storage device before the file is
                    // closed.
                    byteBuffer.force();
                    byteBuffer.load();
                }
            }
        } catch (IOException e) {
            Timber.e(e);
            Logger.logError("something wrong when save png file.");
        } finally {
            // Each resource is closed in its own try block, so a failure closing the file still
            // lets the byte stream close.
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
            try {
                if (byteStream != null) {
                    byteStream.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }


    /**
     * save png
     *
     * @param png          the file saved to
     * @param outputBitmap the bitmap to save
     */
    public static void savePng(File png, Bitmap outputBitmap) {
        if (png == null || outputBitmap == null) {
            return;
        }
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferStream = null;
        try {
            if (png.exists() || png.createNewFile()) {
                // A FileOutputStream opened without append mode truncates an existing file, so old
                // content does not remain.
                outputStream = new FileOutputStream(png);
                bufferStream = new BufferedOutputStream(outputStream);
                boolean result = false;
                int retryCount = 3;
                // Up to 3 attempts are made. Before a retry the file is emptied and the buffer
                // replaced, so partial bytes from a failed compress are discarded.
                while (!result && retryCount > 0) {
                    if (retryCount < 3) {
                        outputStream.getChannel().truncate(0);
                        bufferStream = new BufferedOutputStream(outputStream);
                    }
                    result = outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferStream);
                    --retryCount;
                }
                if (!result) {
                    Logger.logError("something wrong when save png file.");
                }
            }
        } catch (
                IOException e) {
            Timber.e(e);
            Logger.logError("something wrong when save png file.");
        } finally {

            try {
                // Closing the buffered stream flushes its pending bytes to the file, so the buffer
                // must close first.
                if (bufferStream != null) {
                    bufferStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * decode bitmap
     */
    public static Bitmap decodeBitmapFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true; //内存回收制
        opt.inInputShareable = true;
        // RGB_565 uses 2 bytes per pixel and has no alpha channel. inMutable allows a Canvas to
        // draw onto the decoded bitmap. decodeFile returns null when the file cannot be decoded.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inMutable = true;
        bitmap = BitmapFactory.decodeFile(filePath, opt);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float fRatio = calcScaleRatio(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        // The original instance is returned when no shrinking is needed. A non-positive bound
        // yields an infinite ratio from float division rather than an exception, and then also
        // returns the original.
        if (fRatio <= 1 || maxHeight <= 0 || maxWidth <= 0) {
            return bitmap;
        }

        // Both sides are divided by the same ratio and truncated, so the aspect ratio is kept
        // within rounding. For example, 2000x1000 with a 1000x1000 limit gives ratio 2 and a
        // 1000x500 result.
        int width = (int) (bitmap.getWidth() / fRatio);
        int height = (int) (bitmap.getHeight() / fRatio);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return scaledBitmap;
    }

    /**
     * The ratio is the larger of the two over-limit factors, so both sides end up within bounds.
     * It is clamped to at least 1, so images are never enlarged.
     */
    private static float calcScaleRatio(int rawWidth, int rawHeight, int maxWidth, int maxHeight) {
        float fRatio = 1;
        if (rawHeight > maxHeight || rawWidth > maxWidth) {
            float curRatioX = ((float) rawWidth) / maxWidth;
            float curRatioY = ((float) rawHeight) / maxHeight;
            fRatio = (curRatioX > curRatioY) ? curRatioX : curRatioY;
        }
        if (fRatio < 1) {
            fRatio = 1;
        }
        return fRatio;
    }
}

/*
 * Writes bitmaps to files, decodes files into mutable bitmaps, and shrinks bitmaps to fit a size.
 * Both save methods return quietly on a null file or bitmap, or when the file cannot be created.
 * They log IOExceptions instead of throwing, so callers get no failure signal. scaleBitmap gets
 * one factor from calculateScale and applies it to both sides, which keeps the aspect ratio.
 */
package com.allalix.fudao.palette.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allalix.fudao.palette.Logger;
import com.allalix.fudao.palette.cache.PaletteBitmapFactory;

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
     * Compresses the whole bitmap into memory first at quality 100, then copies those bytes into
     * the file through a memory-mapped region.
     */
    public static void saveBitmapToFile(File file, Bitmap srcBitmap, Bitmap.CompressFormat pressFormat) {
        if (file == null ||
                srcBitmap == null) {
            return;
        }

        RandomAccessFile out = null;
        ByteArrayOutputStream bas = null;
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            }
            bas = new ByteArrayOutputStream();
            if (srcBitmap.compress(pressFormat, 100, bas)) {
                out = new RandomAccessFile(file, "rw");
                // The mapped size is the compressed length, and the file is set to that length.
                long size = bas.size();
                // Setting the length before mapping makes the region exist and drops any old bytes
                // beyond the new image.
                out.setLength(size);
                MappedByteBuffer buf = out.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size);
                buf.put(bas.toByteArray());
                /** Force writes any changes to the contents of the mapped buffer to
                 * the content of the mapped file storage device */
                buf.force();
                /** Loads this buffer's content into physical memory */
                buf.load();
            }

        } catch (IOException e) {
            Timber.e(e);
            Logger.error("something wrong when save png file.");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
            if (bas != null) {
                try {
                    bas.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Streams the bitmap as PNG straight to the file, retrying up to three times while compress
     * reports failure.
     */
    public static void savePng(File file, Bitmap mBitmapShown) {
        if (file == null ||
                mBitmapShown == null) {
            return;
        }

        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            int tries = 3;
            boolean success = false;
            while (!success && tries > 0) {
                bos.flush();
                // Flushing the buffer and then truncating to zero drops the bytes of an earlier
                // failed attempt, so each try starts from an empty file.
                fos.getChannel().truncate(0);
                success = mBitmapShown.compress(Bitmap.CompressFormat.PNG, 100, bos);
                tries--;
            }
            if (!success) {
                Logger.error("something wrong when save png file.");
            }

        } catch (IOException e) {
            Timber.e(e);
            Logger.error("something wrong when save png file.");
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 uses two bytes per pixel and has no alpha channel, and inMutable lets the result
        // be drawn on. BitmapFactory returns null when the file cannot be decoded.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float ratio = calculateScale(bitmap.getWidth(), bitmap.getHeight(), width, height);
        // A ratio of 1 or less means the bitmap already fits, and a non-positive target also
        // leaves the bitmap unchanged.
        if (ratio <= 1F || height <= 0 || width <= 0) {
            return bitmap;
        }
        // For a 2000x1000 bitmap and an 800x800 target, the ratio is 2.5, giving 800x400.
        int newWidth = (int) (bitmap.getWidth() / ratio);
        int newHeight = (int) (bitmap.getHeight() / ratio);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private static float calculateScale(int sourceWidth,
                                        int sourceHeight,
                                        int resultWidth,
                                        int resultHeight) {

        float ratio = 1F;

        //no need to scale
        if (sourceHeight <= resultHeight && sourceWidth <= resultWidth) return ratio;

        // Taking the larger ratio lets the tighter side decide, so both sides end up within the
        // target.
        final float widthRatio = (float) sourceWidth / resultWidth;
        final float heightRatio = (float) sourceHeight / resultHeight;

        if (widthRatio > heightRatio) {
            ratio = widthRatio;
        } else {
            ratio = heightRatio;
        }

        if (ratio < 1F) ratio = 1F;
        return ratio;
    }
}

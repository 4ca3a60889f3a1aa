/*
 * Writes bitmaps to files and reads and downscales them. Both save methods compress into an
 * in-memory buffer first and only then write to the file. They return silently on null arguments
 * and log I/O failures instead of throwing. scaleBitmap relies on computeScale to decide whether
 * and how far to shrink.
 */
package com.allalix.fudao.palette.v4.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.v4.Logger;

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
     * Compresses at quality 100 into memory, sizes the file to exactly that many bytes, then
     * copies them through a read-write memory mapping. If compression fails, the method returns
     * before the file is opened.
     */
    public static void saveBitmapMapped(File saveFile, Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        if (saveFile == null || bitmap == null) return;
        RandomAccessFile raf = null;
        ByteArrayOutputStream baos = null;
        try {
            if (saveFile.exists() || saveFile.createNewFile()) {
                baos = new ByteArrayOutputStream();
                if (!bitmap.compress(compressFormat, 100, baos)) {
                    return;
                }
                raf = new RandomAccessFile(saveFile, "rw");
                long fileSize = baos.size();
                // Setting the length first truncates any longer earlier content, so no stale bytes
                // remain after the new image.
                raf.setLength(fileSize);
                MappedByteBuffer mappedByteBuffer = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0L, fileSize);
                mappedByteBuffer.put(baos.toByteArray());
                // force pushes the mapped changes out to the file on storage.
                mappedByteBuffer.force();
                mappedByteBuffer.load();
            }
        } catch (IOException e) {
            Timber.e(e);
            Logger.logError("something wrong when save png file.");
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Opening the FileOutputStream truncates the file before compression runs. If all three
     * compression attempts fail, an empty file is left behind.
     */
    public static void saveBitmapPng(File saveFile, Bitmap bitmap) {
        if (saveFile == null || bitmap == null) return;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if (saveFile.exists() || saveFile.createNewFile()) {
                fileOutputStream = new FileOutputStream(saveFile);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                int startCompressTime = 3;
                boolean isSuccess = false;
                ByteArrayOutputStream pngBytes = null;
                while (!isSuccess && startCompressTime > 0) {
                    // Each attempt uses a fresh buffer, so partial output from a failed attempt
                    // never reaches the file.
                    pngBytes = new ByteArrayOutputStream();
                    isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngBytes);
                    --startCompressTime;
                }
                if (!isSuccess) {
                    Logger.logError("something wrong when save png file.");
                } else {
                    pngBytes.writeTo(bufferedOutputStream);
                }
            }
        } catch (IOException e) {
            Timber.e(e);
            Logger.logError("something wrong when save png file.");
        } finally {
            try {
                // Closing the buffered stream first flushes its pending bytes into the file stream
                // and closes it. The second close then acts on an already-closed stream.
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * RGB_565 drops alpha and uses 2 bytes per pixel; the result is mutable, and it is null when
     * BitmapFactory cannot decode the file.
     */
    public static Bitmap decodeBitmapFile(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inMutable = true;
        Bitmap defaultFileIcon = BitmapFactory.decodeFile(path, options);
        return defaultFileIcon;
    }

    /**
     * Only shrinks, keeping aspect ratio: 800x600 into 400x400 gives ratios 2 and 1.5, scale 2,
     * result 400x300. Otherwise the same instance is returned.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int to_width, int to_height) { //scale by size
        float scale = computeScale(bitmap.getWidth(), bitmap.getHeight(), to_width, to_height);
        if (scale <= 1.0f || to_height <= 0 || to_width <= 0) { //scale = 1 if not need to shrink
            return bitmap;
        }
        int new_width = (int) (bitmap.getWidth()/scale);
        int new_height = (int) (bitmap.getHeight()/scale);
        return Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
    }

    /**
     * The larger of the two ratios is used so both dimensions fit the target. The clamp keeps the
     * result at least 1, which matters when a nonpositive target makes the ratios negative.
     */
    private static float computeScale(int src_width, int src_height, int to_width, int to_height) {
        float scale;
        if((src_height > to_height) || (src_width > to_width)) {
            float h_scale = src_width / (float)to_width;
            float v_scale = src_height / (float)to_height;
            scale = h_scale > v_scale ? h_scale : v_scale;
        } else {
            scale = 1.0f;
        }
        if (scale < 1.0f) {
            return 1.0f;
        }
        return scale;
    }

}

/*
 * Saves bitmaps to files, decodes them back, and shrinks them to a size limit. One save method
 * compresses into memory and then copies the bytes through a memory-mapped file channel. The other
 * streams PNG data through a buffered stream and retries compression when it reports failure. I/O
 * errors are logged through Timber and Logger rather than thrown, so callers get no sign that a
 * save failed. Decoding and scaling stand alone and use no shared state.
 */
package com.allalix.fudao.palette.v3.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.v3.Logger;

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
     * 将压缩后的图片通过内存映射写入文件
     *
     * @param file   目标文件
     * @param src    源图片
     * @param format 压缩格式
     */
    public static void saveMapped(File file, Bitmap src, Bitmap.CompressFormat format) {
        // A null file or bitmap returns at once and writes nothing.
        if (file == null || src == null) {
            return;
        }

        RandomAccessFile raf = null;
        FileChannel channel = null;
        MappedByteBuffer mappedByteBuffer = null;
        ByteArrayOutputStream baos = null;

        try {
            // If the file is missing and createNewFile returns false, nothing is written.
            if (file.exists() || file.createNewFile()) {
                baos = new ByteArrayOutputStream();
                // Compressing into memory first gives the exact byte length needed to size the
                // mapping; if compress returns false, the file is left untouched.
                if (src.compress(format, 100, baos)) {
                    //使用RandomAccessFile对文件进行随机读写
                    raf = new RandomAccessFile(file, "rw");
                    // The mapping is sized to the compressed length. Mapping READ_WRITE grows
                    // the file to this length.
                    long fileLength = baos.size(); //按压缩后数据长度开辟可写空间
                    //获取对应文件的nio通道
                    channel = raf.getChannel();
                    //获取共享缓冲区，即将文件内容直接映射到内存
                    mappedByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, fileLength);
                    // The mapped region is exactly as long as the compressed data, so the whole
                    // array fits starting at position 0.
                    mappedByteBuffer.put(baos.toByteArray());

                    // force() pushes the mapped changes out to the storage device.
                    mappedByteBuffer.force();
                    mappedByteBuffer.load();
                }
            }
        } catch (IOException e) {
            Timber.e(e);
            Logger.error("something wrong when save png file.");
        } finally {
            // Closing the RandomAccessFile also closes its channel; the mapping stays valid on its
            // own after that.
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

    public static void savePng(File file, Bitmap src) {
        if (file == null || src == null) {
            return;
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (file.exists() || file.createNewFile()) {
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);

                // Up to three compress attempts are made while compress keeps returning false.
                boolean saveSuccess = false; // compress 返回 false 时最多重试3次
                int tryCount = 3;
                while (!saveSuccess && tryCount > 0) {
                    if (tryCount < 3) {
                        // Truncating to zero also moves the channel position back to 0, so each
                        // retry writes into an empty file.
                        fos.getChannel().truncate(0);
                        bos = new BufferedOutputStream(fos);
                    }
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    saveSuccess = src.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    tryCount--;
                }
                if (!saveSuccess) {
                    Logger.error("something wrong when save png file.");
                }
            }
        } catch (IOException e) {
            Timber.e(e);
            Logger.error("something wrong when save png file.");
        } finally {
            try {
                // The buffered stream is closed first so its pending bytes are flushed into fos
                // before fos is closed.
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

    public static Bitmap decodeBitmap(String filePath) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1000x1000 image takes about 2 MB
        // instead of 4 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // A mutable result can be drawn on through a Canvas.
        options.inMutable = true;
        // decodeFile returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    // 超出限制尺寸时按比例缩小图片
    public static Bitmap scaleToLimit(Bitmap src, int limitWidth, int limitHeight) {
        // Example: a 4000x3000 bitmap with a 2000x2000 limit gives scale max(2, 1.5) = 2, so the
        // result is 2000x1500 and the aspect ratio is kept.
        float scale = calculateScale(src.getWidth(), src.getHeight(), limitWidth, limitHeight);
        // A zero limit makes the float division yield Infinity rather than throw; this check then
        // returns src unscaled.
        if (scale > 1 && limitHeight > 0 && limitWidth > 0) {
            return Bitmap.createScaledBitmap(src, (int) (src.getWidth() / scale), (int) (src.getHeight() / scale), true);
        }
        // When no scaling is needed, the same instance comes back, not a copy.
        return src;
    }

    private static float calculateScale(int originalWidth, int originalHeight, int limitWidth, int limitHeight) {
        float scale = 1f;

        // The larger of the two ratios is used so both dimensions end up within their limits.
        if (originalHeight > limitHeight || originalWidth > limitWidth) {
            scale = Math.max((float) originalWidth / limitWidth, (float) originalHeight / limitHeight);
        }

        // Keeps the scale at least 1, for example when a negative limit makes a ratio negative, so
        // the image is never enlarged.
        if (scale < 1) {
            scale = 1;
        }
        return scale;
    }
}

/*
 * Stores page images as files under a root cache directory, split into an "origin" and a
 * "thumbnail" subdirectory. Files are named by a caller-given uid, or by page number ("page_N" for
 * originals, just "N" for thumbnails). The directory fields stay null until initDirs sets them, so
 * it has to be called first. Thumbnails are written at 0.3 of the source size and read back by
 * page number. clearCache removes the whole tree, root included.
 */
package com.allalix.fudao.palette.v4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v4.utils.ImageUtils;

import java.io.File;

/**
 * 缓存目录下原图和缩略图文件的读写
 */

public class CacheManager {

    /**
     * 输出文件目录
     */
    private File cacheDir;

    /**
     * 原图文件目录
     */
    private File originDir;

    /**
     * 缩略图目录
     */
    private File thumbnailDir;

    /**
     * Used by saveOrigin for originals keyed by a free-form uid instead of a page number.
     */
    File originFile(String uid) {
        return new File(originDir, uid);
    }

    File originPageFile(int pageNum) {
        return new File(originDir, "page_" + pageNum);
    }

    private File thumbnailFile(String uid) {
        return new File(thumbnailDir, uid);
    }

    /**
     * Returns null when no thumbnail exists for the page, or when decoding throws anything;
     * catching Throwable also covers out-of-memory errors.
     */
    Bitmap loadThumbnail(int scaleWidth, int scaleHeight, int page) {
        File thumbnailFile = thumbnailFile("" + page);
        if (!thumbnailFile.exists()) {
            return null;
        }
        try {
            Bitmap bitmap = PaletteBitmapFactory.decodeBitmap(thumbnailFile.getAbsolutePath(), scaleWidth, scaleHeight);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    public void initDirs(String rootPath) {
        // Null or empty roots are rejected; the results of mkdirs are not checked.
        if (TextUtils.isEmpty(rootPath)) {
            throw new IllegalStateException("cache dir can not be null or empty");
        }
        cacheDir = new File(rootPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        originDir = new File(cacheDir, "origin");
        if (!originDir.exists()) {
            originDir.mkdirs();
        }
        thumbnailDir = new File(cacheDir, "thumbnail");
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }
    }

    /**
     * 缩小到 0.3 倍后保存为缩略图
     */
    void saveThumbnail(Bitmap thumbnail, String uid) {
        if (null == thumbnail) {
            return;
        }
        File thumbnailFile = thumbnailFile(uid);
        // The old file is removed first, so the new PNG is not written over stale content.
        if (thumbnailFile.exists()) {
            thumbnailFile.delete();
        }
        Bitmap scaled = null;
        double scale = 0.3;
        // The int casts truncate, so a 1001x750 source gives a 300x225 thumbnail.
        scaled = ImageUtils.scaleBitmap(thumbnail, (int) (thumbnail.getWidth() * scale), (int) (thumbnail.getHeight() * scale));
        ImageUtils.saveBitmapPng(thumbnailFile, scaled);
        // Only the scaled copy is recycled here; the passed-in thumbnail still belongs to the
        // caller.
        scaled.recycle();


    }

    /**
     * Writes the full-size bitmap to origin/page_N in the given format; null input is ignored and
     * the bitmap is not recycled.
     */
    void saveOriginPage(Bitmap origin, int pageNum, Bitmap.CompressFormat format) {
        if (null == origin) {
            return;
        }
        File originFile = originPageFile(pageNum);
        ImageUtils.saveBitmapMapped(originFile, origin, format);

    }

    /**
     * File.listFiles returns null when the path is not a readable directory, and its order is
     * unspecified.
     */
    public File[] listThumbnails() {

        return thumbnailDir.listFiles();
    }


    /**
     * Returns null when the file is missing; otherwise decodes it through
     * PaletteBitmapFactory.decodeFile at its stored size.
     */
    Bitmap loadThumbnailBitmap(int pageNum) {
        File f = thumbnailFile("" + pageNum);
        if (!f.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = PaletteBitmapFactory.decodeFile(f.getAbsolutePath());
        return bitmap;
    }


    void saveOrigin(Bitmap origin, String uid, Bitmap.CompressFormat format) {
        if (null == origin) {
            return;
        }
        File originFile = originFile(uid);
        ImageUtils.saveBitmapMapped(originFile, origin, format);
    }

    /**
     * The root directory is deleted too, so initDirs must run again before anything else is saved.
     */
    void clearCache() {
        deleteRecursively(cacheDir);
    }

    /**
     * listFiles returns null for a plain file, which is then deleted directly. Directories are
     * emptied depth-first before their own delete, because File.delete does not remove a non-empty
     * directory.
     */
    private static void deleteRecursively(File fileOrDirectory) {
        File[] subs = fileOrDirectory.listFiles();
        if (subs == null) {
            fileOrDirectory.delete();
            return;
        }
        for (File child : subs) {
            if (child.isDirectory()) {
                deleteRecursively(child);
            } else {
                child.delete();
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * 缩小到 0.3 倍后保存为缩略图，原图和缩略图都交回缓存池
     */
    void saveThumbnailPage(Bitmap thumbnail, int page, Bitmap.CompressFormat format) {
        if (null == thumbnail) {
            return;
        }
        File thumbnailFile = thumbnailFile("" + page);
        if (thumbnailFile.exists()) {
            thumbnailFile.delete();
        }
        Bitmap scaled = null;
        double scale = 0.3;
        scaled = ImageUtils.scaleBitmap(thumbnail, (int) (thumbnail.getWidth() * scale), (int) (thumbnail.getHeight() * scale));
        ImageUtils.saveBitmapMapped(thumbnailFile, scaled, format);
        // Both bitmaps go back to the pool after the write, so the caller must not use thumbnail
        // after this call.
        PaletteBitmapPool.recycle(thumbnail);
        PaletteBitmapPool.recycle(scaled);
    }


}

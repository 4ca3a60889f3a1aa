/*
 * Keeps a disk cache of page bitmaps under a root folder, with an "origin" subfolder for full
 * pages and a "thumbnail" subfolder for 30% copies. setCacheDir must run first, because every
 * other method builds its paths from the fields it sets. Files are written through ImageUtils and
 * read through PaletteBitmapFactory, and bitmaps the class is done with go to PaletteBitmapPool.
 * clearCache deletes the root as well, so setCacheDir must be called again before the next save.
 */
package com.allalix.fudao.palette;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.utils.ImageUtils;

import java.io.File;

public class CacheManager {
    private File cacheDir;
    private File originDir;
    private File thumbnailDir;

    /**
     * Rejects null or empty input, then creates any missing folders; for example, "/x/cache"
     * yields "/x/cache/origin" and "/x/cache/thumbnail".
     */
    public void setCacheDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            throw new IllegalStateException("cache dir can not be null or empty");
        }
        this.cacheDir = new File(dir);
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        this.originDir = new File(this.cacheDir, "origin");
        if (!this.originDir.exists()) {
            this.originDir.mkdirs();
        }
        this.thumbnailDir = new File(this.cacheDir, "thumbnail");
        if (!this.thumbnailDir.exists()) {
            this.thumbnailDir.mkdirs();
        }
    }

    /**
     * Returns null if the thumbnail folder is gone, for instance after clearCache.
     */
    public File[] listThumbnails() {
        return this.thumbnailDir.listFiles();
    }

    Bitmap loadThumbnail(int pageIndex) {
        File thumbnail = getThumbnailFile("" + pageIndex);
        if (!thumbnail.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return PaletteBitmapFactory.decodeFile(thumbnail.getAbsolutePath());
    }

    /**
     * Returns null when the file is missing, or when anything thrown during decoding or scaling is
     * caught, OutOfMemoryError included.
     */
    Bitmap loadThumbnail(int width, int height, int pageIndex) {
        File thumbFile = getThumbnailFile("" + pageIndex);
        if (!thumbFile.exists()) {
            return null;
        }

        try {
            Bitmap decoded = PaletteBitmapFactory.decodeFile(thumbFile.getAbsolutePath());
            Bitmap scaled = ImageUtils.scaleBitmap(decoded, width, height);
            // If scaleBitmap returned the same instance, releasing the decoded bitmap would hand
            // back the bitmap that is about to be returned.
            if (scaled != decoded) {
                PaletteBitmapPool.release(decoded);
            }
            return scaled;
        } catch (Throwable ignored) {
            // decoding failed, fall through to null
        }
        return null;
    }

    /**
     * Both the source and the thumbnail go back to the pool, so the caller must not use bitmap
     * afterwards.
     */
    void saveThumbnail(Bitmap bitmap, int pageIndex, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        File file = getThumbnailFile("" + pageIndex);
        if (file.exists()) {
            file.delete();
        }
        // A 1000 by 800 page gives a 300 by 240 thumbnail, and the int casts truncate any
        // fraction.
        double scale = 0.3;
        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);
        Bitmap thumbnail = ImageUtils.scaleBitmap(bitmap, width, height);
        ImageUtils.saveBitmapToFile(file, thumbnail, format);
        PaletteBitmapPool.release(bitmap);
        PaletteBitmapPool.release(thumbnail);
    }

    /**
     * Always writes PNG and recycles only the thumbnail. Both overloads share one folder, so the
     * name "3" overwrites the thumbnail of page 3.
     */
    void saveThumbnail(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File file = getThumbnailFile(name);
        if (file.exists()) {
            file.delete();
        }
        double scale = 0.3;
        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);
        Bitmap thumbnail = ImageUtils.scaleBitmap(bitmap, width, height);
        ImageUtils.savePng(file, thumbnail);
        thumbnail.recycle();
    }

    /**
     * The bitmap is not released here, so the caller keeps it.
     */
    void saveOriginPage(Bitmap bitmap, int pageIndex, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        ImageUtils.saveBitmapToFile(getPageFile(pageIndex), bitmap, format);
    }

    void saveOrigin(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        ImageUtils.saveBitmapToFile(getOriginFile(name), bitmap, format);
    }

    File getPageFile(int pageIndex) {
        return new File(originDir, "page_" + pageIndex);
    }

    File getOriginFile(String name) {
        return new File(originDir, name);
    }

    private File getThumbnailFile(String name) {
        return new File(thumbnailDir, name);
    }

    void clearCache() {
        deleteRecursively(this.cacheDir);
    }

    /**
     * listFiles gives null for a plain file, which is then deleted directly. Children go first
     * because File.delete fails on a folder that is not empty.
     */
    private static void deleteRecursively(File fileOrDirectory) {
        File[] childs = fileOrDirectory.listFiles();
        if (childs == null) {
            fileOrDirectory.delete();
            return;
        }
        for (File child : childs) {
            if (child.isDirectory()) {
                deleteRecursively(child);
            } else {
                child.delete();
            }
        }
        fileOrDirectory.delete();
    }
}

/*
 * Stores page images and thumbnails as files under a cache root that has an "origin" and a
 * "thumbnail" subfolder, and reads thumbnails back as bitmaps. setCacheDir must run first, because
 * every file path here is built from the directories it sets. Page images go to origin as
 * "page_<n>" and other images under a caller-given name. Thumbnails are shrunk to 30% per side and
 * stored under a page number or name. clearCache deletes the whole tree, including the root
 * itself.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v4.utils.ImageUtils;

import java.io.File;

public class CacheManager {
    private File cacheRoot;
    private File originDir;
    private File thumbnailDir;

    private File thumbnailFile(String name) {
        return new File(thumbnailDir, name);
    }

    /**
     * Returns null when no thumbnail file exists for the page, and also when decoding throws
     * anything, errors included; note that w is passed before h.
     */
    Bitmap loadThumbnail(int h, int w, int page) {
        File thumbnail = thumbnailFile("" + page);
        if (!thumbnail.exists()) {
            return null;
        }
        try {
            return PaletteBitmapFactory.decodeBitmap(thumbnail.getAbsolutePath(), w, h);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Throws on a null or empty path, then creates the root and both subfolders if they are
     * missing.
     */
    public void setCacheDir(String dir) {
        if (TextUtils.isEmpty(dir))
            throw new IllegalStateException("cache dir can not be null or empty");

        cacheRoot = new File(dir);
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }

        File originDir = new File(cacheRoot, "origin");
        this.originDir = originDir;
        if (!originDir.exists())
            originDir.mkdirs();

        File thumbnailDir = new File(cacheRoot, "thumbnail");
        this.thumbnailDir = thumbnailDir;
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }
    }

    /**
     * Any old file of that name is deleted first; the scaled copy is recycled after writing, while
     * the source bitmap stays with the caller.
     */
    void saveThumbnail(Bitmap bmp, String name) {
        if (bmp == null) {
            return;
        }

        File thumbnail = thumbnailFile(name);
        if (thumbnail.exists()) {
            thumbnail.delete();
        }
        // Each side is scaled by 0.3 and truncated, so 1000x800 becomes 300x240 and a side of 5
        // becomes 1.
        Bitmap target = ImageUtils.scaleBitmap(bmp, (int) (bmp.getWidth() * 0.3), (int) (bmp.getHeight() * 0.3));
        ImageUtils.saveBitmapPng(thumbnail, target);
        target.recycle();
    }

    void savePage(Bitmap bmp, int page, Bitmap.CompressFormat format) {
        if (bmp == null) {
            return;
        }

        File file = pageFile(page);
        ImageUtils.saveBitmapMapped(file, bmp, format);
    }


    public File[] listThumbnails() {
        return thumbnailDir.listFiles();
    }


    /**
     * Returns null if the file is missing; otherwise the whole file is decoded by
     * PaletteBitmapFactory.decodeFile from its path alone.
     */
    Bitmap loadThumbnailById(int id) {
        File thumbnail = thumbnailFile("" + id);
        if (!thumbnail.exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return PaletteBitmapFactory.decodeFile(thumbnail.getAbsolutePath());
    }

    void saveOrigin(Bitmap bmp, String name, Bitmap.CompressFormat format) {
        if (bmp == null) {
            return;
        }
        File file = originFile(name);
        ImageUtils.saveBitmapMapped(file, bmp, format);
    }

    File pageFile(int page) {
        return new File(originDir, "page_" + page);
    }

    /**
     * Shares the origin folder with pageFile, so originFile("page_3") names the same file as
     * pageFile(3).
     */
    File originFile(String name) {
        return new File(originDir, name);
    }

    void clearCache() {
        deleteRecursively(cacheRoot);
    }

    /**
     * listFiles gives null for a plain file, which is then deleted directly; a directory is
     * emptied depth-first before its own delete, since File.delete fails on a non-empty directory.
     */
    private static void deleteRecursively(File f) {
        File[] files = f.listFiles();
        if (files == null) {
            f.delete();
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            } else {
                file.delete();
            }
        }
        f.delete();
    }

    /**
     * Uses the page number as file name, the same one loadThumbnail(page) reads. Both the source
     * and the scaled copy go back to PaletteBitmapPool, so the caller must not use img afterwards.
     */
    void saveThumbnailImage(Bitmap img, int page, Bitmap.CompressFormat format) {
        if (img == null) {
            return;
        }

        File file = thumbnailFile("" + page);
        if (file.exists()) {
            file.delete();
        }
        Bitmap target = ImageUtils.scaleBitmap(img, (int) (img.getWidth() * 0.3), (int) (img.getHeight() * 0.3));
        ImageUtils.saveBitmapMapped(file, target, format);
        PaletteBitmapPool.recycle(img);
        PaletteBitmapPool.recycle(target);
    }
}

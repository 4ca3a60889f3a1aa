/*
 * Keeps page images and their thumbnails as files under one cache root. setCacheDir creates the
 * root and its origin and thumbnail subdirectories, and it must run first, because every other
 * method builds its paths from those fields. Pages are written to origin as page_{n} or under a
 * name the caller gives. Thumbnails go to thumbnail under the bare page number or a given name,
 * and can be read back, optionally scaled to a bound. clearCache removes the whole tree.
 */
package com.allalix.fudao.palette.v1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v1.utils.ImageUtils;

import java.io.File;

// 三个目录
// 根目录
//
// 原始数据
// {根目录}/origin/page_{n}
//
// 缩略图
// {根目录}/thumbnail
public class CacheManager {

    private File rootDir;
    private File originDir;
    private File thumbnailDir;

    /**
     * Throws IllegalStateException for null or empty input. Calling it again with another path
     * repoints all three fields, and files under the old root stay where they are.
     */
    public void setCacheDir(String cacheDir) {
        if (TextUtils.isEmpty(cacheDir)) {
            throw new IllegalStateException("cache dir can not be null or empty");
        }
        this.rootDir = new File(cacheDir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        this.originDir = new File(rootDir, "origin");
        if (!originDir.exists()) {
            originDir.mkdirs();
        }

        this.thumbnailDir = new File(rootDir, "thumbnail");
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }
    }

    /**
     * Returns the raw File.listFiles result, which is null when the thumbnail directory is missing
     * (for example after clearCache) or cannot be read.
     */
    public File[] listThumbnails() {
        return thumbnailDir.listFiles();
    }

    Bitmap loadThumbnail(int page) {
        // Thumbnails are keyed by the bare page number, so page 3 maps to thumbnail/3 while its
        // page image is origin/page_3.
        File file = thumbnailFile("" + page);
        if (!file.exists()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return PaletteBitmapFactory.a(file.getAbsolutePath());
    }

    Bitmap tryLoadThumbnail(int maxWidth, int maxHeight, int page) {
        File file = thumbnailFile("" + page);
        if (!file.exists()) {
            return null;
        }
        // Any Throwable, including an OutOfMemoryError while decoding, is swallowed and reported
        // as a null return, the same as a missing file.
        try {
            Bitmap decoded = PaletteBitmapFactory.a(file.getAbsolutePath());
            Bitmap scaled = ImageUtils.a(decoded, maxWidth, maxHeight);
            // When ImageUtils.a returns the same object, decoded is the returned bitmap and is
            // kept out of PaletteBitmapPool.a; only a distinct intermediate bitmap is passed
            // there.
            if (scaled != decoded) {
                PaletteBitmapPool.a(decoded);
            }
            return scaled;
        } catch (Throwable ex) {

        }
        return null;
    }

    void saveThumbnail(Bitmap bitmap, int page, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        File file = thumbnailFile("" + page);
        // Any earlier thumbnail for the page is deleted before the new one is written, so a failed
        // write cannot leave the old image behind.
        if (file.exists()) {
            file.delete();
        }
        // The target size is 30% of each side, truncated: a 1000x801 page gives 300 and 240.
        Bitmap thumbnail = ImageUtils.a(bitmap, (int) (bitmap.getWidth() * 0.3), (int) (bitmap.getHeight() * 0.3));
        ImageUtils.a(file, thumbnail, format);
        // Both the caller's bitmap and the scaled result are passed to PaletteBitmapPool.a after
        // writing, unlike the file-name overload.
        PaletteBitmapPool.a(bitmap);
        PaletteBitmapPool.a(thumbnail);
    }

    void saveThumbnail(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        File file = thumbnailFile(fileName);
        if (file.exists()) {
            file.delete();
        }
        Bitmap thumbnail = ImageUtils.a(bitmap, (int) (bitmap.getWidth() * 0.3), (int) (bitmap.getHeight() * 0.3));
        ImageUtils.a(file, thumbnail);
        // Here the scaled result is recycled directly, and the caller's bitmap is not passed to
        // the pool.
        thumbnail.recycle();
    }

    /**
     * Writes to origin/page_{n}. Unlike thumbnails, no existing file is deleted first.
     */
    void savePage(Bitmap bitmap, int page, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        ImageUtils.a(pageFile(page), bitmap, format);
    }

    void savePage(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        ImageUtils.a(pageFile(fileName), bitmap, format);
    }

    File pageFile(int page) {
        return new File(originDir, "page_" + page);
    }

    File pageFile(String fileName) {
        return new File(originDir, fileName);
    }

    private File thumbnailFile(String fileName) {
        return new File(thumbnailDir, fileName);
    }

    /**
     * Deletes the root itself too. The directory fields keep pointing at the removed paths until
     * setCacheDir recreates them.
     */
    void clearCache() {
        deleteRecursively(rootDir);
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which is then
        // deleted directly.
        File[] files = file.listFiles();
        if (files == null) {
            file.delete();
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteRecursively(f);
            } else {
                f.delete();
            }
        }
        // Runs after the children are gone because File.delete fails on a non-empty directory.
        file.delete();
    }
}

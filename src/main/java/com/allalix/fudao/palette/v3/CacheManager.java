/*
 * Stores page images and their thumbnails as files under one cache root, which setCacheDir splits
 * into an "origin" directory and a "thumbnail" directory. setCacheDir must run before any other
 * method, because the directory fields stay null until then. Thumbnails are named by the decimal
 * page index or a caller-given name and are saved at 30% of the source size. Full pages go into
 * the origin directory as "page_N", next to images saved by id. clearCache deletes the whole tree,
 * and only another setCacheDir recreates it.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v3.utils.ImageUtils;

import java.io.File;

public class CacheManager {
    /**
     * Root of the cache; stays null until setCacheDir, and clearCache deletes it from disk without
     * clearing this field.
     */
    private File cacheDir;
    private File originDir;
    private File thumbnailDir;

    /**
     * The tag is used verbatim as the file name, so page 7 is stored as "thumbnail/7".
     */
    private File thumbnailFile(final String tag) {
        return new File(thumbnailDir, tag);
    }

    /**
     * Decodes at the requested size through PaletteBitmapFactory. Any Throwable, including
     * OutOfMemoryError, gives null, the same result as a missing file.
     */
    Bitmap loadThumbnailSized(int width, int height, int pageIndex) {
        File thumbnailFile = thumbnailFile("" + pageIndex);
        if (!thumbnailFile.exists()) {
            return null;
        }
        try {
            Bitmap bitmap = PaletteBitmapFactory.decodeBitmap(thumbnailFile.getAbsolutePath(), width, height);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Rejects null or empty paths. Each directory is created only when absent, so calling this
     * again on an existing cache keeps its files.
     */
    public void setCacheDir(String cacheDir) {
        if (TextUtils.isEmpty(cacheDir)) {
            throw new IllegalStateException("cache dir can not be null or empty");
        }
        this.cacheDir = new File(cacheDir);
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        originDir = new File(this.cacheDir, "origin");
        if (!originDir.exists()) {
            originDir.mkdirs();
        }
        thumbnailDir = new File(this.cacheDir, "thumbnail");
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }
    }

    /**
     * Scales to at most 30% of each side, truncated, so a 1000x800 bitmap gets limits 300x240 and
     * a width of 333 gives 99. Only the scaled copy is recycled after saving as PNG, and the
     * caller keeps the source bitmap.
     */
    void saveThumbnail(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        final File thumbnail = thumbnailFile(fileName);
        if (thumbnail.exists()) {
            thumbnail.delete();
        }
        Bitmap small = ImageUtils.scaleToLimit(bitmap,
                (int) (bitmap.getWidth() * 0.3),
                (int) (bitmap.getHeight() * 0.3)
        );
        ImageUtils.savePng(thumbnail, small);
        small.recycle();
    }

    void savePage(Bitmap bitmap, int pageIndex, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        ImageUtils.saveMapped(pageFile(pageIndex), bitmap, format);
    }

    public File[] listThumbnails() {
        return thumbnailDir.listFiles();
    }


    /**
     * Decodes the whole file at its stored size and returns null when no thumbnail exists for the
     * index.
     */
    Bitmap loadThumbnail(int pageIndex) {
        File thumbnailFile = thumbnailFile("" + pageIndex);
        if (!thumbnailFile.exists()) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = PaletteBitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
        return bitmap;
    }

    void saveOrigin(Bitmap bitmap, String id, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        ImageUtils.saveMapped(originFile(id), bitmap, format);
    }

    /**
     * Pages share the origin directory with id-named images, so an id of "page_3" names the same
     * file as page 3.
     */
    File pageFile(int pageNum) {
        return new File(originDir, "page_" + pageNum);
    }

    File originFile(String id) {
        return new File(originDir, id);
    }

    /**
     * Removes the root directory itself, not only its contents.
     */
    void clearCache() {
        deleteRecursively(cacheDir);
    }

    /**
     * listFiles returns null for a plain file, which is then deleted directly. A directory's
     * children go first because File.delete fails on a non-empty directory. The delete results are
     * ignored, so a failure leaves files behind silently.
     */
    private static void deleteRecursively(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            file.delete();
        } else {
            for (File temp : files) {
                if (temp.isDirectory()) {
                    deleteRecursively(temp);
                } else {
                    temp.delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Unlike the name-based overload, this uses the given format and releases both the source and
     * the scaled bitmap to PaletteBitmapPool. The caller must not use the bitmap after this call.
     */
    void saveThumbnail(Bitmap bitmap, int pageIndex, Bitmap.CompressFormat compressFormat) {
        if (bitmap == null) {
            return;
        }
        final File thumbnail = thumbnailFile("" + pageIndex);
        if (thumbnail.exists()) {
            thumbnail.delete();
        }
        Bitmap small = ImageUtils.scaleToLimit(bitmap,
                (int) (bitmap.getWidth() * 0.3),
                (int) (bitmap.getHeight() * 0.3)
        );
        ImageUtils.saveMapped(thumbnail, small, compressFormat);
        PaletteBitmapPool.release(bitmap);
        PaletteBitmapPool.release(small);
    }
}

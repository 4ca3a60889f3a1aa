/*
 * Locates and manages the app's folders on external storage, and measures and clears its caches.
 * getRootDir is the shared base: it returns the dravotec folder, creating it on demand, or null
 * when storage is not mounted. The share and resource getters throw the two nested exceptions
 * instead of returning null, while the draw-cache getters fall back to an empty string. Clearing
 * and sizing walk the same three folders from getCacheDirs: the dravotec root, the internal cache
 * and the external cache.
 */
package com.allalix.fudao.v1;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.allalix.fudao.glide.pdf.PDFStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FileCacheUtil {

    public static final String ROOT_DIR_NAME = "dravotec";
    public static final String DRAW_CACHE_DIR_NAME = "draw_cache";
    public static final String RESOURCE_DIR_NAME = "/dravotec/resource";
    public static final String AUDIO_CACHE_DIR_NAME = "audio_cache";

    /**
     * Free-space threshold in bytes, compared against File.getFreeSpace in hasEnoughSpace.
     */
    public static final int MIN_FREE_SPACE = 55000000;

    public static final String PLAYBACK_DIR_NAME = "playback";

    public static final String SHARE_DIR_NAME = "share";

    public static class MakeDirException extends Exception {
        private static final long serialVersionUID = 712984902533645730L;
    }

    public static class ExternalStorageNotAbleException extends Exception {

        private static final long serialVersionUID = 7537824780464931266L;

    }

    /**
     * One Glide call is posted to the UI thread and the other runs on the caller's thread. Then
     * the PDF cache is cleared and the files under each cache folder are deleted. The dravotec
     * root is one of those folders, so its resource, playback and share subfolders are emptied
     * too.
     */
    public static void clearAllCache(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.b(activity).g();
            }
        });
        Glide.b(activity).h();
        PDFStore.INSTANCE.clearCache();
        List<File> cacheDirs = getCacheDirs(activity);
        for (File dir : cacheDirs) {
            // getCacheDirs can hold nulls when storage is unmounted or the external cache is
            // unavailable.
            if (dir != null) {
                clearDirectory(dir);
            }
        }
    }

    /**
     * Unlike getRootDir, this neither checks the storage state nor creates the folder.
     */
    public static File getPlaybackDir() {
        return new File(Environment.getExternalStorageDirectory(), ROOT_DIR_NAME + "/" + PLAYBACK_DIR_NAME);
    }

    public static void clearAudioCache() {
        File drawCacheDir = getRootDir();
        if (drawCacheDir == null) {
            return;
        }
        File cacheDir = new File(drawCacheDir, AUDIO_CACHE_DIR_NAME);
        if (!cacheDir.exists()) {
            return;
        }
        clearDirectory(cacheDir);
    }

    /**
     * Sums file sizes in bytes across the three cache folders and counts an absent folder as zero.
     */
    public static long getCacheSize(Context context) {
        long size = 0;
        List<File> cacheDirs = getCacheDirs(context);
        for (File dir : cacheDirs) {
            if (dir == null) {
                size += 0;
            } else {
                size += getDirSize(dir);
            }
        }
        return size;
    }

    private static List<File> getCacheDirs(Context context) {
        List<File> list = new ArrayList<>();
        list.add(getRootDir());
        list.add(context.getCacheDir());
        list.add(context.getExternalCacheDir());
        return list;
    }

    public static File getRootDir() {
        // Returns null rather than throwing, so every caller must handle a missing root.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File rootDir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR_NAME);
        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                return null;
            }
        }
        return rootDir;
    }

    public static boolean hasEnoughSpace() {
        long freeSpace = 0;
        try {
            File resourceDir = new File(FileCacheUtil.getResourcePath());
            freeSpace = resourceDir.getFreeSpace();
        } catch (ExternalStorageNotAbleException e) {
            Timber.e(e);
        } catch (FileCacheUtil.MakeDirException e) {
            Timber.e(e);
        }

        // If the resource path could not be resolved, freeSpace stays 0 and the result is false.
        return freeSpace > MIN_FREE_SPACE;
    }

    private static long getDirSize(File dir) {
        // Precondition: dir must be a directory; a plain file throws IllegalAccessError.
        if (!dir.isDirectory()) {
            throw new IllegalAccessError();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return size;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size += getDirSize(files[i]);
            } else {
                size += files[i].length();
            }
        }
        return size;
    }

    private static void clearDirectory(File dir) {
        // deleteRecursively removes every file in the tree but keeps the directories. The loop
        // then deletes the direct children of dir, and File.delete removes a directory only when
        // it is empty. dir itself is kept.
        deleteRecursively(dir);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static String getDrawCachePath() {
        File sdRootDir = getRootDir();
        // Returns an empty string when no external root is available; the draw_cache folder itself
        // is not created here.
        String path = "";
        if (sdRootDir != null) {
            path = new File(sdRootDir, DRAW_CACHE_DIR_NAME).getAbsolutePath();
        }
        return path;
    }

    public static String getDrawCachePathWithFallback(Context context) {
        File sdRootDir = getRootDir();
        if (sdRootDir == null) {
            // Falls back to the app's internal cache folder, so callers still get a path when
            // external storage is unmounted.
            sdRootDir = context.getCacheDir();
        }
        String path = "";
        if (sdRootDir != null) {
            path = new File(sdRootDir, DRAW_CACHE_DIR_NAME).getAbsolutePath();
        }
        return path;
    }

    public static String getSharePath() throws ExternalStorageNotAbleException, MakeDirException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new FileCacheUtil.ExternalStorageNotAbleException();
        }

        File root = getRootDir();
        File sharePath = new File(root + File.separator + SHARE_DIR_NAME);
        // A null root goes straight to MakeDirException; otherwise the share folder is created if
        // it is missing.
        if (root == null || !sharePath.exists() && !sharePath.mkdirs()) {
            Timber.e("can't make dir.");
            throw new FileCacheUtil.MakeDirException();
        }

        return sharePath.getAbsolutePath();
    }

    public static String getResourcePath() throws ExternalStorageNotAbleException, MakeDirException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new FileCacheUtil.ExternalStorageNotAbleException();
        }

        // Built from the storage path directly, not from getRootDir; mkdirs also creates the
        // dravotec parent.
        File resourcePath = new File(Environment.getExternalStorageDirectory() + RESOURCE_DIR_NAME);
        if (!resourcePath.exists()) {
            if (!resourcePath.mkdirs()) {
                Timber.e("can't make dir.");
                throw new FileCacheUtil.MakeDirException();
            }
        }

        return resourcePath.getAbsolutePath();
    }

    public static String getResourceFilePath(String fileName) throws ExternalStorageNotAbleException, MakeDirException {
        // fileName is appended as given, and the file itself is not created.
        return new File(getResourcePath() + File.separator + fileName).getAbsolutePath();
    }

    private static void deleteRecursively(File f) {
        if (f == null) {
            return;
        }
        // A missing path or a plain file is passed straight to delete. A directory is only emptied
        // and is never deleted itself.
        if (!f.exists() || !f.isDirectory()) {
            f.delete();
            return;
        }

        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
    }
}

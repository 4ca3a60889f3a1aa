/*
 * Locates the app's folders under a fixed root directory on external storage, creates them on
 * demand, measures their total size and deletes them. The getXxxDir accessors only build a File,
 * without checking storage or creating anything. getRootDir and the getXxxPath methods check the
 * mount state and create the folder, reporting failure by null or "" or by the two nested
 * exceptions. listCacheFiles gathers the set of folders that getCacheSize sums through getFileSize
 * and that clearAllCaches deletes through deleteFileTree, so a folder added there affects both.
 * clearAllCaches also clears Glide's caches and releases PDFStore.
 */
package com.allalix.fudaoutil.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.allalix.fudao.glide.pdf.PDFStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * 缓存工具
 */
public class FileCacheUtil {
    public static final String rootDirName = "dravotec";
    public static final String playbackDirName = "playback";
    public static final String resourceDirName = "resource";
    public static final String audioCacheDirName = "audio_cache";
    public static final String drawCacheDirName = "draw_cache";
    public static final String shareDirName = "share";
    public static final String contractDirName = "contract";
    public static final String homeworkDirName = "homework";
    public static final String paletteDirName = "palette";
    /**
     * Byte threshold for hasEnoughFreeSpace: 55,000,000 bytes, about 52.5 MiB.
     */
    public final static int minFreeSpace = 55_000_000;

    /**
     * 清除缓存
     */
    public static void clearAllCaches(final Activity activity) {
        // Glide's clearMemory must run on the main thread, so it is posted there. clearDiskCache
        // runs on the calling thread, and Glide requires that to be a background thread, so
        // callers must invoke this method off the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(activity).clearMemory();
            }
        });
        Glide.get(activity).clearDiskCache();
        PDFStore.INSTANCE.releaseAll();

        // Null entries are skipped because context.getCacheDir() is added to the list as returned.
        List<File> cacheFiles = listCacheFiles(activity);
        for (File cacheFile : cacheFiles) {
            if (cacheFile != null) {
                deleteFileTree(cacheFile);
            }
        }
    }

    public static File getAudioCacheDir() {
        return new File(Environment.getExternalStorageDirectory(), rootDirName + "/" + audioCacheDirName);
    }

    public static File getContractDir() {
        return new File(Environment.getExternalStorageDirectory(), rootDirName + "/" + contractDirName);
    }

    /**
     * Unlike getContractDir, this checks that storage is mounted and creates the folder, throwing
     * instead of returning an unusable path.
     */
    public static String getContractDirPath() throws ExternalStorageNotAbleException, MakeDirException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new ExternalStorageNotAbleException();
        }
        File dir = new File(getRootDir() + File.separator + contractDirName);
        if (!dir.exists() && !dir.mkdirs()) {
            Timber.e("can't make dir.");
            throw new MakeDirException();
        }
        return dir.getAbsolutePath();
    }

    public static File getDrawCacheDir() {
        return new File(Environment.getExternalStorageDirectory(), rootDirName + "/" + drawCacheDirName);
    }

    /**
     * Reports an unmounted storage or a failed mkdirs by returning "" rather than throwing, so
     * callers must check for an empty string.
     */
    public static String getDrawCacheDirPath() {
        File root = getRootDir();
        if (root != null) {
            File dir = new File(root, drawCacheDirName);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return "";
                }
            }
            return dir.getAbsolutePath();
        }
        return "";
    }

    public static File getHomeworkDir() {
        return new File(Environment.getExternalStorageDirectory(), rootDirName + "/" + homeworkDirName);
    }

    public static File getCameraDir() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/" + "Camera");
    }

    public static File getPaletteDir() {
        return new File(Environment.getExternalStorageDirectory(), rootDirName + "/" + paletteDirName);
    }

    public static File getPlaybackDir() {
        return new File(Environment.getExternalStorageDirectory(), rootDirName + "/" + playbackDirName);
    }

    public static File getResourceDir() {
        return new File(Environment.getExternalStorageDirectory(), rootDirName + "/" + resourceDirName);
    }

    public static String getResourceDirPath() throws ExternalStorageNotAbleException, MakeDirException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new ExternalStorageNotAbleException();
        }
        File dir = new File(Environment.getExternalStorageDirectory(), rootDirName
                + "/" + resourceDirName);
        if (!dir.exists() && !dir.mkdirs()) {
            Timber.e("can't make dir.");
            throw new MakeDirException();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns null when external storage is not mounted or the root folder can neither be found
     * nor created; callers null-check it.
     */
    public static File getRootDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;
        File dir = new File(Environment.getExternalStorageDirectory(), rootDirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static File getShareDir() {
        return new File(Environment.getExternalStorageDirectory(), rootDirName + "/" + shareDirName);
    }

    /**
     * Throws MakeDirException both when the root is unavailable and when the share folder cannot
     * be created.
     */
    public static String getSharePath() throws ExternalStorageNotAbleException, MakeDirException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new ExternalStorageNotAbleException();
        }
        File root = getRootDir();
        File dir = new File(root + File.separator + shareDirName);
        if (root == null || !dir.exists() && !dir.mkdirs()) {
            Timber.e("can't make dir.");
            throw new MakeDirException();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 检查剩余空间
     */
    public static boolean hasEnoughFreeSpace() {
        // Stays 0 if the resource folder cannot be reached or created, making the result false.
        long freeSpace = 0L;

        try {
            freeSpace = new File(getResourceDirPath()).getFreeSpace();
        } catch (ExternalStorageNotAbleException ex) {
            Timber.e(ex);
        } catch (MakeDirException ex) {
            Timber.e(ex);
        }

        // Uses a strict comparison, so exactly minFreeSpace free bytes counts as not enough.
        return freeSpace > minFreeSpace;
    }


    /**
     * Folders that do not exist contribute 0 through getFileSize, so the total covers only what is
     * actually on disk.
     */
    public static long getCacheSize(Context context) {
        long size = 0L;
        List<File> cacheFiles = listCacheFiles(context);
        for (File cacheFile : cacheFiles) {
            if (cacheFile == null) {
                continue;
            }
            size += getFileSize(cacheFile);
        }
        return size;
    }

    /**
     * A plain file passed in counts as its length, and plain files inside are summed by length. A
     * missing or unlistable directory counts as 0.
     */
    private static long getFileSize(File file) {
        if (file.exists()) {
            long size = 0;
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return 0L;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size = size + getFileSize(files[i]);
                    } else {
                        size = size + files[i].length();
                    }
                }
                return size;
            } else {
                return file.length();
            }
        }
        return 0L;
    }

    /**
     * clearDirectory first empties subfolders recursively. Any children still present are then
     * deleted, and finally the path itself. A plain file is handled as well, because
     * clearDirectory deletes non-directories directly.
     */
    private static void deleteFileTree(File file) {
        clearDirectory(file);
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files)
                child.delete();
        }
        if (file.exists())
            file.delete();
    }

    /**
     * Does nothing when the root is unavailable or the audio cache folder does not exist yet.
     */
    public static void clearAudioCache() {
        File root = FileCacheUtil.getRootDir();
        if (root == null) {
            return;
        }
        File dir = new File(root, FileCacheUtil.audioCacheDirName);
        if (!dir.exists()) {
            return;
        }
        deleteFileTree(dir);
    }

    /**
     * Falls back to the app's internal cache directory when the external root is unavailable.
     * Unlike getDrawCacheDirPath, it never creates the draw_cache folder.
     */
    public static String getFallbackDrawCachePath(Context appContext) {
        File root = FileCacheUtil.getRootDir();
        if (root == null) {
            root = appContext.getCacheDir();
        }
        if (root != null) {
            return new File(root, "draw_cache").getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Collects the fixed app folders, the internal cache directory and every top-level entry of
     * the external cache directory.
     */
    private static List<File> listCacheFiles(Context context) {
        List<File> files = new ArrayList<>();
        files.add(getPlaybackDir());
        files.add(getResourceDir());
        files.add(getAudioCacheDir());
        files.add(getDrawCacheDir());
        files.add(getShareDir());
        files.add(getContractDir());
        files.add(getPaletteDir());
        files.add(context.getCacheDir());
        File cacheDirExt = context.getExternalCacheDir();
        // log directories in the external cache are kept
        List<String> skipList = Arrays.asList(new File(context.getExternalCacheDir(), "bossLog").getAbsolutePath(), new File(context.getExternalCacheDir(), "rtLog").getAbsolutePath());
        if (cacheDirExt != null && cacheDirExt.exists()) {
            File cacheDir = cacheDirExt;
            // Entries are added one by one, so the external cache directory itself and the skipped
            // log folders survive clearAllCaches.
            for (File f : cacheDir.listFiles()) {
                if (!skipList.contains(f.getAbsolutePath())) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    /**
     * 返回课程的资源文件完整路径
     *
     * @param resourcePath 资源子路径
     * @return 课程的资源文件完整路径
     * @throws ExternalStorageNotAbleException 磁盘不可访问
     * @throws MakeDirException                无法创建目录
     */
    public static String getResourceFilePath(String resourcePath) throws ExternalStorageNotAbleException, MakeDirException {
        // resourcePath is appended as given after the separator; this throws under the same
        // conditions as getResourceDirPath.
        return new File(getResourceDirPath() + File.separator + resourcePath).getAbsolutePath();
    }

    /**
     * Empties the folder depth-first, because File.delete fails on a non-empty directory. A
     * missing path or a non-directory is deleted directly, and an unlistable folder is left
     * untouched.
     */
    private static void clearDirectory(File dir) {
        if (dir == null)
            return;
        if (!dir.exists() || !dir.isDirectory()) {
            dir.delete();
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; ++i) {
            if (files[i].isDirectory())
                clearDirectory(files[i]);
            files[i].delete();
        }
    }

    /**
     * Thrown without a message by the getXxxPath methods when external storage is not mounted.
     */
    public static class ExternalStorageNotAbleException extends Exception {
        private static final long serialVersionUID = 7537824780464931266L;
    }

    /**
     * Thrown without a message when a required folder neither exists nor can be created.
     */
    public static class MakeDirException extends Exception {
        private static final long serialVersionUID = 712984902533645730L;
    }
}

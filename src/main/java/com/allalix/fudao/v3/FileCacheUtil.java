/*
 * Resolves the app's folders on external storage, creating them when needed, and measures and
 * clears its caches and checks free space. listCacheDirs holds three cache locations: the root
 * folder on external storage, the app's internal cache and its external cache. That one list
 * drives both getCacheSize and clearAll, so changing it changes what is counted and what is
 * deleted. Methods that need external storage first check that it is mounted. Some report failure
 * by returning null or an empty string, others by throwing one of the two nested exceptions.
 */
package com.allalix.fudao.v3;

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
    public static final String RESOURCE_DIR_PATH = "/dravotec/resource";
    public static final String AUDIO_CACHE_DIR_NAME = "audio_cache";
    public static final String PLAYBACK_DIR_NAME = "playback";

    public static final String SHARE_DIR_NAME = "share";

    /**
     * Threshold in bytes for hasEnoughSpace. Free space must be strictly greater, so exactly
     * 55,000,000 bytes counts as not enough.
     */
    public static final int MIN_FREE_SPACE = 55000000;

    /**
     * Adds up sizeOf for each entry from listCacheDirs and skips null entries. sizeOf returns -1
     * for a folder it cannot list, so a readable 4096-byte folder plus one unreadable folder gives
     * 4095. A non-null entry that is not a directory makes sizeOf throw and ends the call.
     */
    public static long getCacheSize(Context context) {
        long cacheSize = 0L;
        List<File> cacheDirs = listCacheDirs(context);
        for (File dir : cacheDirs) {
            if (dir == null) {
                cacheSize += 0;
            } else {
                cacheSize += sizeOf(dir);
            }
        }
        return cacheSize;
    }


    public static class MakeDirException extends Exception {
        private static final long serialVersionUID = 712984902533645730L;
    }

    public static class ExternalStorageNotAbleException extends Exception {
        private static final long serialVersionUID = 7537824780464931266L;
    }

    /**
     * Builds the playback path only: it neither checks the mount state nor creates the folder,
     * unlike getResourceDir.
     */
    public static File getPlaybackDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR_NAME + File.separator + PLAYBACK_DIR_NAME);
        return dir;
    }

    /**
     * Creates the resource folder on demand and returns its absolute path. RESOURCE_DIR_PATH
     * begins with a separator, so plain string concatenation with the storage root gives a valid
     * path without going through getRootDir.
     */
    public static String getResourceDir() throws ExternalStorageNotAbleException, MakeDirException {
        String externalState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalState)) {
            File rootDir = new File(Environment.getExternalStorageDirectory() + RESOURCE_DIR_PATH);
            if (rootDir.exists() || rootDir.mkdirs()) {
                return rootDir.getAbsolutePath();
            } else {
                Timber.e("can't make dir.");
                throw new MakeDirException();
            }
        } else {
            throw new ExternalStorageNotAbleException();
        }
    }


    /**
     * The order and contents of this list decide what getCacheSize counts and what clearAll
     * deletes. getRootDir and getExternalCacheDir can yield null, so callers must test each entry.
     */
    private static List<File> listCacheDirs(Context context) {
        List<File> caches = new ArrayList<>();
        caches.add(getRootDir());
        caches.add(context.getCacheDir());
        caches.add(context.getExternalCacheDir());
        return caches;
    }


    /**
     * Returns the root folder, creating it if needed. Returns null when storage is not mounted or
     * mkdirs fails. clearAudioCache and both getDrawCacheDir methods test for that null.
     */
    public static File getRootDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File rootDir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR_NAME);
            if (rootDir.exists() || rootDir.mkdirs()) {
                return rootDir;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Resolves the share folder under the root and creates it on demand. The mount state is
     * checked here and again inside getRootDir.
     */
    public static String getShareDir() throws ExternalStorageNotAbleException, MakeDirException {
        String externalState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalState)) {
            File rootDir = new File(getRootDir() + File.separator + SHARE_DIR_NAME);
            if (rootDir.exists() || rootDir.mkdirs()) {
                return rootDir.getAbsolutePath();
            } else {
                Timber.e("can't make dir.");
                throw new MakeDirException();
            }
        } else {
            throw new ExternalStorageNotAbleException();
        }
    }

    /**
     * Checks the free space on the volume that holds the resource folder. If either exception is
     * thrown, availSpace stays 0 and the result is false, so an unmounted or unwritable volume
     * reads as not enough space.
     */
    public static boolean hasEnoughSpace() {
        long availSpace = 0;
        try {
            File dir = new File(getResourceDir());
            availSpace = dir.getFreeSpace();
        } catch (ExternalStorageNotAbleException e) {
            Timber.e(e);
        } catch (MakeDirException e) {
            Timber.e(e);
        }
        return availSpace > MIN_FREE_SPACE;
    }

    /**
     * Counts the bytes of regular files at any depth below directory; folder entries themselves
     * add nothing. The argument must be a directory, or an IllegalAccessError is thrown. A
     * subfolder whose listing fails adds -1 to its parent's sum.
     */
    private static long sizeOf(File directory) {
        if (!directory.isDirectory()) {
            throw new IllegalAccessError();
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return -1;
        }
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size += sizeOf(files[i]);
            } else {
                size += files[i].length();
            }
        }
        return size;
    }

    private static void clearDir(File dir) {
        deleteRecursively(dir);
        // deleteRecursively empties the tree below dir; this pass deletes any direct entries still
        // left. The directory itself is kept.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it. So the memory clear
     * is posted to the UI thread, and this method itself must run on a background thread. The
     * posted clear may run after the disk and folder clearing below.
     */
    public static void clearAll(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(activity).clearMemory();
            }
        });
        Glide.get(activity).clearDiskCache();
        // PDFStore releases what it holds before the folder pass below deletes files.
        PDFStore.INSTANCE.releaseAll();

        List<File> cacheDirs = listCacheDirs(activity);
        for (File dir : cacheDirs) {
            if (dir != null) {
                clearDir(dir);
            }
        }
    }


    /**
     * Empties the audio cache folder under the root but keeps the folder itself. Returns quietly
     * when the root is unavailable or the folder was never created.
     */
    public static void clearAudioCache() {
        File root = getRootDir();
        if (root == null) {
            return;
        }
        File audioCacheDir = new File(root, AUDIO_CACHE_DIR_NAME);
        if (!audioCacheDir.exists()) {
            return;
        }
        clearDir(audioCacheDir);
    }

    /**
     * Returns the draw cache path without creating that folder. Returns an empty string when the
     * root is unavailable, so callers must check for it.
     */
    public static String getDrawCacheDir() {
        File root = getRootDir();
        if (root != null) {
            File dir = new File(root, DRAW_CACHE_DIR_NAME);
            return dir.getAbsolutePath();
        }
        return "";
    }

    /**
     * Falls back to the internal cache folder when getRootDir returns null, so the empty string
     * comes back only if getCacheDir is also null. The draw cache folder is not created.
     */
    public static String getDrawCacheDir(Context context) {
        File root = getRootDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        if (root != null) {
            File dir = new File(root, DRAW_CACHE_DIR_NAME);
            return dir.getAbsolutePath();
        }
        return "";
    }

    /**
     * Joins fileName onto the resource folder, so a.pdf becomes <storage>/dravotec/resource/a.pdf.
     * The folder is created as a side effect, and both exceptions pass through.
     */
    public static String getResourcePath(String fileName) throws ExternalStorageNotAbleException, MakeDirException {
        File file = new File(getResourceDir() + File.separator + fileName);
        return file.getAbsolutePath();
    }

    /**
     * Deletes files and subdirectories at any depth but leaves the given directory in place; a
     * non-directory path is deleted directly.
     */
    private static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Each subfolder is emptied by recursion before delete is called on it,
                    // because File.delete fails on a folder that is not empty.
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    }
                    files[i].delete();
                }
            }
        } else {
            file.delete();
        }
    }

}

/*
 * Chooses a download directory: a Download folder under the external storage root, else an
 * appupdate folder in the external cache, else the internal cache. It remembers the external root
 * it used in storageRootPath, so getRelativeDirPath can show paths relative to that root.
 */
package com.zalnenia.checkupdate.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static final String appDirName = "appupdate";
    public static final String downloadDirName = "Download";
    public static String storageRootPath = "";

    /**
     * The file must have a parent, and the result depends on getExternalDownloadDir having set
     * storageRootPath. Example: root /storage/emulated/0 and file
     * /storage/emulated/0/Download/app.apk give /Download.
     */
    public static String getRelativeDirPath(File file) {
        String absolutePath = file.getParentFile().getAbsolutePath();
        return absolutePath.replace(storageRootPath, "");
    }

    /**
     * TextUtils.isEmpty also catches the null that getExternalDownloadDir returns when no external
     * location is usable.
     */
    public static String getDownloadDir(Context context){
        String dir = getExternalDownloadDir(context);
        if (TextUtils.isEmpty(dir))
            dir =  getCacheDirPath(context);
        return dir;
    }

    public static String getExternalDownloadDir(Context context) {
        if (isExternalStorageMounted()) {
            File rootDir = Environment.getExternalStorageDirectory();
            if (rootDir != null && rootDir.exists()){
                String dirPath = rootDir.getAbsolutePath() + File.separator + downloadDirName;
                storageRootPath = rootDir.getAbsolutePath();
                File destDir = new File(dirPath);
                if (!destDir.exists()) destDir.mkdirs();
                return dirPath;
            }

            // Reached when storage is mounted but the root directory is null or absent.
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                String dirPath = externalCacheDir.getAbsolutePath() + File.separator + appDirName;
                storageRootPath = externalCacheDir.getAbsolutePath();
                File destDir = new File(dirPath);
                if (!destDir.exists()) destDir.mkdirs();
                return dirPath;
            }
        }
        return null;
    }

    public static String getCacheDirPath(Context context){
        return context.getCacheDir().toString();
    }


    /**
     * Only MEDIA_MOUNTED counts; read-only or other states, and a null state, give false.
     */
    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        return storageState != null ? storageState.equals(Environment.MEDIA_MOUNTED) : false;
    }

}

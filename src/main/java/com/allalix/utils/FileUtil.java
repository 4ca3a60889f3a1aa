/*
 * Resolves the app's storage directories, preferring external app-specific storage when it is
 * mounted and otherwise falling back to the internal cache. It also saves bitmaps, Base64-encodes
 * files, sizes and deletes folders, creates temp or uniquely named files and maps extensions to
 * MIME types. Module subdirectory paths append the static appSubDir, so setAppSubDir must be
 * called before those getters or the path ends in the text "null". The static canReadExternal and
 * canWriteExternal flags reflect storage only as of the last updateStorageState call, which the
 * writable-storage helpers run first. Failures mostly come back as null, false or 0 rather than as
 * exceptions.
 */
package com.allalix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ToastHelper;

/**
 * File functions util
 */

public class FileUtil {

    public static final String TAG = "FileUtil";

    /**
     * picturesDirName and picturesFolderName hold the same Environment constant.
     */
    public final static String musicDirName = Environment.DIRECTORY_MUSIC; // 获取音乐数据
    public final static String picturesDirName = Environment.DIRECTORY_PICTURES; // 获取图片数据, 未包括手机一般相机拍摄的照片
    public final static String dcimDirName = Environment.DIRECTORY_DCIM;
    public final static String picturesFolderName = Environment.DIRECTORY_PICTURES; // 获取图片数据, 未包括手机一般相机拍摄的照片

    /**
     * 模块自己的目录名
     */
    public static String appSubDir;

    /**
     * Written only by updateStorageState and false until it first runs, so refresh the state
     * before reading them.
     */
    public static boolean canReadExternal = false; // 外部存储是否可读
    public static boolean canWriteExternal = false; // 外部存储是否可写

    /**
     * 获取模块在外部私有目录下的子目录
     *
     * @param categroyType 类型 Environment.DIRECTORY_DOWNLOADS
     * @return 模块在该类型目录下的子文件夹路径
     */
    public static String getExternalSubDirPath(Context context, String categroyType) {
        // Returns null when external storage is not mounted; otherwise it creates the folder if
        // missing and returns the path even if mkdirs fails.
        String subDirPath = null;
        if (isExternalStorageMounted()) {
            File itemFile = context.getExternalFilesDir(categroyType);
            subDirPath = itemFile.getAbsolutePath() + File.separator + appSubDir;
            File file = new File(subDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return subDirPath;
    }

    /**
     * 获取外部私有目录
     */
    public static File getAppFilesDir(Context context) {
        // Refreshes the flags first, so a card removed since the last check sends files to the
        // internal cache.
        updateStorageState();
        if (canWriteExternal) {
            return context.getExternalFilesDir(null);
        }
        return context.getCacheDir();
    }

    // 获取外部私有目录下的模块子目录
    public static String getExternalAppFilesPath(Context context) {
        String pathTemp = null;
        if (isExternalStorageMounted()) {
            // Same as getExternalSubDirPath with no type, i.e. the root external files directory
            // plus appSubDir.
            String subDirPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + appSubDir;
            File file = new File(subDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            pathTemp = subDirPath;
        }
        return pathTemp;
    }

    // 获取应用audio目录
    public static File getMusicDir(Context context) {
        return getStorageDir(context, musicDirName);
    }

    // 获取应用pictures目录
    public static File getPicturesStorageDir(Context context) {
        return getStorageDir(context, picturesDirName);
    }

    // 获取应用缓存目录
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().toString();
    }

    // 获取二级缓存目录
    public static String getExternalCacheSubDir(Context context) {
        String subDirPath = null;
        if (isExternalStorageMounted()) {
            File cacheFile = context.getExternalCacheDir();
            // getExternalCacheDir can return null while storage is unavailable, so that case
            // returns null before a path is built.
            if (cacheFile == null) {
                return null;
            }
            subDirPath = cacheFile.getAbsolutePath() + File.separator + appSubDir;
            File file = new File(subDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return subDirPath;
    }

    /**
     * 设置用户分配的子目录名
     */
    public static void setAppSubDir(String subDirName) {
        appSubDir = subDirName;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state != null) {
            return state.equals(Environment.MEDIA_MOUNTED);
        }
        return false;
    }

    /**
     * Reads freshly updated state rather than the flag as last stored.
     */
    public static boolean isSdCardWritable() {
        updateStorageState();
        return canWriteExternal;
    }

    // 将图片以PNG格式保存到模块子目录中
    public static String saveBitmapAsPng(Context context, Bitmap bitmap, String fileName) {
        // With no writable storage, the user sees a short toast and the caller gets null.
        updateStorageState();
        if (!canWriteExternal) {
            Toast.makeText(context, "无SD卡", Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            File f = new File(getExternalAppFilesPath(context) + "/" + fileName);
            // 确保父目录存在
            f.getParentFile().mkdirs();
            if (!f.exists() && !f.createNewFile()) {
                return null;
            }
            // FileOutputStream truncates an existing file, so it is overwritten; the quality value
            // 100 has no effect for lossless PNG.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                // close runs in finally, so the stream is released even when compress or flush
                // throws; the IOException then becomes a null result.
                bos.close();
            }
            return f.getPath();
        } catch (IOException e) {
            return null;
        }

    }

    public static boolean saveBitmapToFile(Bitmap bm, File tempFile) {
        // Compresses the whole image into memory before opening the file; returns true only if
        // opening, writing and flushing all succeed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bytes = baos.toByteArray();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(bytes);
            fos.flush();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    public static String getFilePathFromUri(Context context, Uri dataUri) {
        if (dataUri == null) {
            return null;
        }

        // For content URIs, the path comes from the MediaStore DATA column. A provider without
        // that column, or a failed query, ends in null through the catch, and try-with-resources
        // closes the cursor.
        if ("content".equalsIgnoreCase(dataUri.getScheme())) {

            try (Cursor cursor = context.getContentResolver().query(dataUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    return path;
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }
        // File URIs already carry the path; any other scheme gives null.
        if ("file".equalsIgnoreCase(dataUri.getScheme())) {
            return dataUri.getPath();
        }
        return null;
    }

    public static String encodeFileToBase64(File path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // The buffer is sized from the file length and filled by a single read call;
            // Base64.DEFAULT breaks the encoded output into lines.
            byte[] buffer = new byte[(int)path.length()];
            fis.read(buffer);
            fis.close();
            String encodedString = Base64.encodeToString(buffer, Base64.DEFAULT);
            return encodedString;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }finally {
            try {
                if(fis != null){
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static byte[] bitmapToJpegBytes(Bitmap outImg, int quality){
        if (outImg == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // quality runs from 0 to 100 as Bitmap.compress defines it; a null bitmap gives null
        // rather than an empty array.
        outImg.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    /**
     * Mounted sets both flags, read-only sets only the read flag, and any other state clears both.
     */
    public static void updateStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the any dir.
            canWriteExternal = true;
            canReadExternal = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the any dir.
            canReadExternal = true;
            canWriteExternal = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            canWriteExternal = false;
            canReadExternal = false;
        }
    }

    // 获取应用存储dir
    public static File getStorageDir(Context context, String dir) {
        updateStorageState();
        if (canWriteExternal) {
            // When storage is writable, each type gets its own external directory; otherwise all
            // types share the one internal cache directory.
            return context.getExternalFilesDir(dir);
        } else {
            return context.getCacheDir();
        }
    }

    // 删除指定目录下的所有文件
    public static void deleteDirectoryContents(File dir) {
        // Deletes every file in the tree but keeps all directories, including dir itself; e.g. for
        // dir/a/b.txt, b.txt is removed while dir and a remain.
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectoryContents(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * Get pictures cache dir
     */
    public static File getPicturesDir(Context context) {
        File file = null;
        File cache = null;
        // Builds the Pictures path under the external cache when mounted, else under the internal
        // cache; the folder is not created here.
        if (isExternalStorageMounted()) {
            cache = context.getExternalCacheDir();
            if (cache == null) {
                return null;
            }
            file = new File(cache, Environment.DIRECTORY_PICTURES);
        } else {
            cache = context.getCacheDir();
            if (cache == null) {
                return null;
            }
            file = new File(cache, Environment.DIRECTORY_PICTURES);
        }
        return file;
    }

    /**
     * Get total picture size
     */
    public static String getPicturesSizeText(Context context) {
        // A missing pictures folder counts as 0 bytes, because File.length returns 0 for a file
        // that does not exist, giving "0 B".
        return formatFileSize(getFolderSize(getPicturesDir(context)));
    }

    /**
     * 返回字节大小字符串
     *
     * @param size 文件大小，单位字节
     */
    public static String formatFileSize(long size) {
        // Uses 1024-based units and drops the decimal above 100 of a unit: 1536 gives "1.5 KB",
        // 157286400 gives "150 MB" and 500 gives "500 B". String.format uses the default locale,
        // so the decimal separator can be a comma.
        if (size >= 1024 * 1024 * 1024) {
            // 格式化为GB字符串
            float gigaByte = size / (1024 * 1024 * 1024f);
            return String.format("%.1f GB", gigaByte);
        } else if (size >= 1024 * 1024) {
            float megaByte = size / (1024 * 1024f);
            if (megaByte > 100) {
                return String.format("%.0f MB", megaByte);
            }
            return String.format("%.1f MB", megaByte);
        } else if (size >= 1024) {
            float kiloByte = size / 1024f;
            if (kiloByte > 100) {
                return String.format("%.0f KB", kiloByte);
            }
            return String.format("%.1f KB", kiloByte);
        } else {
            return String.format("%d B", size);
        }
    }

    public static File createTempFileIn(String extension, File dirFile) {
        // A null directory shows a toast and returns null; a missing directory is created first.
        if (dirFile == null) {
            ToastHelper.show("Dir can not be null!");
            return null;
        }

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File tempFile = null;
        try {
            // createTempFile adds its own random digits after the "fx_" plus millisecond prefix
            // and uses extension as the suffix, so callers pass the leading dot, as the .amr and
            // .jpg helpers do.
            tempFile = File.createTempFile("fx_" + System.currentTimeMillis(), extension, dirFile);
            return tempFile;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 创建唯一的文件名
     */
    public static File createUniqueFile(String title, String extension, int nameNo, File containFoder) {
        // Tries "title.extension" first, then numbered names by recursion until one does not
        // exist; a nameNo of 1 or less means no number. With photo.jpg and photo (2).jpg present,
        // a call with nameNo 1 returns photo (3).jpg. The file is only named here, not created.
        String tempFileName;
        if (nameNo > 1) {
            tempFileName = title + " (" + nameNo + ")" + "." + extension;
        } else {
            tempFileName = title + "." + extension;
        }

        File file = new File(containFoder, tempFileName);
        if (file.exists()) {
            return createUniqueFile(title, extension, nameNo + 1, containFoder);
        } else {
            return file;
        }
    }

    /**
     * 清空目录所有文件
     */
    public static void clearDirectory(File dir) {
        // Deletes direct children only; File.delete fails on a non-empty subdirectory, so such
        // folders and their contents stay.
        if (dir.exists() && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                child.delete();
            }
        }
    }

    /**
     * 递归删除
     */
    public static void deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed before their directory because File.delete removes only empty
        // directories; for a plain file, the trailing delete runs again and simply returns false.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            for (int i = 0; i < childFiles.length; i++) {
                deleteFileOrDirectory(childFiles[i]);
            }
        }
        file.delete();
    }

    // 创建录音临时文件
    public static File createAmrTempFile(Context context) {
        // The directory comes from getStorageDir, so it is the internal cache whenever storage is
        // not writable.
        return createTempFileIn(".amr", getStorageDir(context, musicDirName));
    }

    // 获取拍照临时文件
    public static File createTempJpgFile(Context context) {
        return createTempFileIn(".jpg", getStorageDir(context, picturesDirName));
    }

    /**
     * Sums file lengths recursively; a plain file returns its own length and a null argument
     * returns 0.
     */
    public static long getFolderSize(File file) {
        if(file == null){
            return 0;
        }
        long size = 0;
        if (!file.isDirectory()){
            return file.length();
        }
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    public static String getFileExtension(String url, String mimeType) {
        String ext = null;
        // Keeps the text after the last slash, then after the last dot; with no dot, the whole
        // name comes back, so "a/photo.jpg" gives "jpg" and "a/readme" gives "readme".
        int idx = url.lastIndexOf('/');
        if (idx != -1) {
            url = url.substring(idx + 1);
        }
        int idx_1 = url.lastIndexOf('.');
        ext = url.substring(idx_1 + 1);
        return ext;
    }

    @SuppressLint("DefaultLocale")
    public static String getMimeType(String ext) {
        // Matching ignores case, so "JPG" maps like "jpg", and unrecognised extensions give an
        // empty string; the annotation silences the lint check on the default-locale toLowerCase.
        ext = ext.toLowerCase();
        if ("jpg".equals(ext)) {
            return "image/jpeg";
        } else if ("jpeg".equals(ext)) {
            return "image/jpeg";
        } else if ("bmp".equals(ext)) {
            return "image/bmp";
        } else if ("doc".equals(ext)) {
            return "application/msword";
        } else if ("docx".equals(ext)) {
            return "application/msword";
        } else if ("html".equals(ext)) {
            return "text/html";
        } else if ("htm".equals(ext)) {
            return "text/html";
        } else if ("pdf".equals(ext)) {
            return "application/pdf";
        } else if ("png".equals(ext)) {
            return "image/png";
        } else if ("ppt".equals(ext)) {
            return "application/vnd.ms-powerpoint";
        } else if ("pptx".equals(ext)) {
            return "application/vnd.ms-powerpoint";
        } else if ("txt".equals(ext)) {
            return "text/plain";
        } else if ("xls".equals(ext)) {
            return "application/vnd.ms-excel";
        } else if ("xlsx".equals(ext)) {
            return "application/vnd.ms-excel";
        } else if ("zip".equals(ext)) {
            return "application/zip";
        } else if ("rar".equals(ext)) {
            return "application/zip";
        } else if ("avi".equals(ext)) {
            return "video/x-msvideo";
        } else if ("mp3".equals(ext)) {
            return "audio/mpeg";
        } else if ("rmvb".equals(ext)) {
            return "video/x-msvideo";
        } else if ("rar5".equals(ext)) {
            return "application/zip";
        } else if ("wav".equals(ext)) {
            return "audio/x-wav";
        } else if ("wps".equals(ext)) {
            return "application/vnd.ms-works";
        } else if ("null".equals(ext)) {
            return "";
        } else if ("mp4".equals(ext)) {
            return "video/mp4";
        } else {
            return "";
        }
    }

    /** 获取流媒体时长*/
    public static int getAudioDuration(File file){
        // Returns the length in milliseconds as MediaPlayer reports it, or 0 when the file is
        // missing or cannot be prepared; the player is released in every case.
        int duration = 0;
        if (file.exists()) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
            } catch (Exception e) {
                duration = 0;
            } finally {
                mediaPlayer.release();
            }
        }
        return duration;
    }


    /** 获取图片旋转角度*/
    public static int getImageRotation(String imagePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
        }

        if (exifInterface != null) {
            // "Orientation" is ExifInterface's orientation tag, and 3, 6 and 8 are its
            // ORIENTATION_ROTATE_180, ROTATE_90 and ROTATE_270 values. The result is the clockwise
            // rotation needed to show the image upright; unreadable files, a missing tag or any
            // other orientation give 0.
            int orientation = exifInterface.getAttributeInt("Orientation", -1);
            if (orientation != -1) {
                switch(orientation) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            }
        }
        return 0;
    }
}

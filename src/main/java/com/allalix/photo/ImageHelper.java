/*
 * Image file utilities. compressImage decodes a picture at reduced size through
 * decodeSampledBitmap, turns it by its EXIF angle from readExifRotation, writes it as JPEG into a
 * new file from createImageFileWithSuffix and returns that file's path. The file helpers put
 * temporary images in the app's Pictures directory when external storage is mounted, or in the
 * cache directory otherwise. loadInto shows a local image file through Glide with a placeholder.
 */
package com.allalix.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    /**
     * 压缩相册图片
     */
    public static String compressImage(String srcFilePath, int quality, Context context) {
        // Null is returned on every failure: an empty path, an image that cannot be decoded, no
        // output file, or a write error, which also deletes the partly written file.
        if (TextUtils.isEmpty(srcFilePath)) {
            return null;
        }

        Bitmap bitmap = decodeSampledBitmap(context, srcFilePath);
        if (bitmap == null) {
            return null;
        }

        File compressedFile = ImageHelper.createImageFileWithSuffix(context, ".jpg");
        if (compressedFile == null || !compressedFile.exists()) {
            return null;
        }

        try {
            int rotate = readExifRotation(srcFilePath);
            Matrix matrix = new Matrix();
            // A zero angle leaves the matrix as identity, so the copy is not turned.
            matrix.postRotate(rotate);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(compressedFile));
            try {
                // quality is the JPEG level from 0 to 100 that Bitmap.compress takes.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            rotatedBitmap.recycle();
        } catch (IOException e) {
            compressedFile.delete();
            return null;
        } finally {
            // The decoded bitmap is freed on every path through the try, including failure.
            bitmap.recycle();
        }

        return compressedFile.getAbsolutePath();
    }

    /**
     * 压缩
     * 按尺寸比压缩
     */
    public static Bitmap decodeSampledBitmap(Context context, String filePath) {
        int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        //计算压缩比
        int inSampleSize;
        // The ratio uses the longer side. For example, a 3000x4000 image on a 1080x2340 screen
        // gives round(4000/2340) = 2, while a 4000x3000 image gives round(4000/1080) = 4.
        if (outHeight >= outWidth) {
            inSampleSize = Math.round((float) outHeight / (float) displayHeight);
        } else {
            inSampleSize = Math.round((float) outWidth / (float) displayWidth);
        }

        Bitmap bitmap;
        //不压缩
        if (inSampleSize < 1) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } else {
            //压缩
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }

        // Null when the file cannot be decoded as an image.
        if (bitmap == null) {
            return null;
        }

        int rotateValue = readExifRotation(filePath);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxLength = 1500;
        Matrix matrix = new Matrix();
        if (rotateValue != 0) {
            matrix.postRotate(rotateValue);
        }

        // Caps the longer side at 1500 px. A 2000x1500 bitmap gives scale 0.75 and becomes
        // 1500x1125, while a 1000x750 bitmap gives 1.5 and is returned as it is.
        float scale = (float) maxLength / Math.max(width, height);
        if (scale > 1) {//此图片小于1500不做缩放处理
            return bitmap;//直接返回原图片
        }
        //按比例缩放原图
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * 获取 {@link File} 存储目录
     * <p>
     * - {@link Environment#DIRECTORY_PICTURES} : Android/data/[app_package_name]/files/Pictures
     * </p>
     */
    public static File getStorageDir(Context context, String type) {
        File dir;
        // Both directories belong to the app; createTempImageFile rejects a null directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir() --> SDCard/Android/data/your-app-package/files/Pictures
            dir = context.getExternalFilesDir(type);
        } else {
            // getCacheDir() --> /data/data/your-app-package/cache
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * 读取图片属性:旋转的角度
     */
    public static int readExifRotation(String imgPath) {
        // Returns 0 when the file cannot be read, the tag is missing or the orientation is normal
        // or mirrored. Only the three plain rotations map to 90, 180 and 270.
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imgPath);
        } catch (IOException e) {
            // Do nothing
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }

    /**
     * 创建一个临时图片文件
     */
    public static File createTempImageFile(String suffix, File dir) {
        if (dir == null) {
            Log.e("ImageHelper", "Dir can not be null!");
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // createTempFile adds random characters after this prefix and creates the empty file, so
        // two calls in the same millisecond still get separate files.
        String imageFileName = "fx_" + System.currentTimeMillis();
        File tempFile;
        try {
            tempFile = File.createTempFile(imageFileName, suffix, dir);
            return tempFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means the file could not be created.
        return null;
    }

    /**
     * 按照默认配置创建一个临时图片文件
     */
    public static File createDefaultImageFile(Context context) {
        return ImageHelper.createTempImageFile(".png", ImageHelper.getStorageDir(context, Environment.DIRECTORY_PICTURES));
    }

    /**
     * 按照指定后缀创建图片文件
     *
     * @param suffix 文件后缀名
     */
    public static File createImageFileWithSuffix(Context context, String suffix) {
        // A null or empty suffix falls back to .png.
        return ImageHelper.createTempImageFile(TextUtils.isEmpty(suffix) ? ".png" : suffix, ImageHelper.getStorageDir(context, Environment.DIRECTORY_PICTURES));
    }

    public static void loadInto(Context context, String url, ImageView imageView, RequestListener<Drawable> listener) {
        // url is treated as a local file path. A failed load shows the same drawable as the
        // placeholder, and the listener receives Glide's load outcome.
        Glide.with(context).load(new File(url))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(ContextCompat.getDrawable(context, R.drawable.bg_place_holder))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.bg_place_holder)))
                .listener(listener).into(imageView);
    }
}

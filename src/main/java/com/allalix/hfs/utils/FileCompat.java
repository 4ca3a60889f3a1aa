/*
 * Turns files into shareable URIs and launches viewer or share intents for them. From Android N
 * on, getFileUri uses this app's FileProvider; before that it returns a file URI. openFile and
 * shareFile add the matching read-permission or new-task flag. getImageContentUri looks an image
 * up in MediaStore by path and inserts a row when none exists.
 */
package com.allalix.hfs.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.allalix.utils.FileUtil;

import java.io.File;

import unnamed.MissingFileHandler;

/**
 * FileProvider
 */

public class FileCompat {

    public static Uri getFileUri(Context context,File file) {
        if(file != null){
            Uri uri=null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider declared in the manifest; a file outside its configured paths makes
                // getUriForFile throw.
                uri = FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider",file);
            }else{
                uri=Uri.fromFile(file);
            }
            return uri;
        }else{
            // A null file goes to MissingFileHandler.onMissingFile, and null is returned.
            MissingFileHandler.onMissingFile();
        }
        return null;
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[] { filePath }, null);
        // Reuses the existing MediaStore row whose DATA column equals the file's absolute path.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) cursor.close();
            // Inserts a new row only when the file exists on disk; otherwise returns null.
            if(imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static void openFile(Context context,File file,String message){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is looked up from the text after the last dot, so "/x/report.pdf" gives
        // "pdf"; with no dot, lastIndexOf is -1 and the whole path is used.
        String type = FileUtil.getMimeType(file.getPath().substring(file.getPath().lastIndexOf(".")+1));
        intent.setDataAndType(getFileUri(context,file), type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the viewer read access to the content URI; before N the viewer is instead
            // started in a new task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            // When no app handles the type, message is shown as a long toast.
            Toast.makeText(context,message,Toast.LENGTH_LONG).show();
        }
    }


    public static void shareFile(Context context,File file,String message) {

        // Nothing is shared when ShieldUtil.checkH5Shield returns true.
        if(ShieldUtil.checkH5Shield(context)) {
            return;
        }
        String type = FileUtil.getMimeType(file.getPath().substring(file.getPath().lastIndexOf(".")+1));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context,file));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // message becomes the chooser title.
        context.startActivity(Intent.createChooser(intent, message));


    }

}

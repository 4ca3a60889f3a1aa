package com.allalix.fudaoutil.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider

import java.io.File

object UriUtils {
    /**
     * Try to return the absolute file path from the given Uri
     *
     * @param context
     * @param uri
     * @return the file path or null
     */
    fun getFilePathFromUri(context: Context, uri: Uri?): String? {
        // Content URIs are resolved through the DATA column and file URIs return their path. Other
        // schemes, no row, or a failed query give null.
        if (uri == null) {
            return null
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            try {
                // A provider that rejects or lacks the DATA column may throw here; the catch below
                // turns that into null.
                val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                cursor.use {
                    if (cursor != null && cursor.moveToFirst()) {
                        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                        return path
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }
    fun getUriForFile(context: Context, file: File): Uri {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.applicationInfo.packageName + ".fileprovider", file)
        } else {
            return Uri.fromFile(file)
        }
    }

    /**
     * Returns the image's content URI for a given image File path.
     * If the image is not found in the media store but the file exists,
     * it is inserted and the new content URI is returned; otherwise null
     *
     * @param context
     * @param file
     * @return
     */
    fun getImageUriFromFile(context: Context, file: File?): Uri? {
        val projection = arrayOf(MediaStore.Images.ImageColumns._ID)
        var uri: Uri? = null

        if (file == null)
            return null

        val absPath = file.absolutePath


        // Check if the media store already has information about this image
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", arrayOf(absPath), null)
        // The lookup matches the exact absolute path. If several rows match, the first one's id is
        // used.
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
            // If the ID is found, then build and return the content URI for
            // this image
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), id.toString() + "")
        } else if (file.exists()) {
            // Otherwise if the file exists and the media store doesn't know about it, then add it
            val values = ContentValues()
            // Only DATA is set, so the existing file is registered by path. insert may itself
            // return null.
            values.put(MediaStore.Images.ImageColumns.DATA, absPath)
            uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
        cursor?.close()
        return uri

    }
}

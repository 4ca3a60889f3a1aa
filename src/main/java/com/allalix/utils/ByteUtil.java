/*
 * Moves bytes between assets, files and streams, and all reads go through readStreamBytes. Errors
 * are never thrown to the caller. Readers return null or an empty string instead, and writers
 * return false.
 */
package com.allalix.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtil {
    public static InputStream openAssetStream(Context context, String assetName) {
        InputStream inputStream = null;
        try {
            // The stream is handed to the caller to close. If the asset cannot be opened, the
            // IOException is dropped and null is returned.
            inputStream = context.getResources().getAssets().open(assetName, AssetManager.ACCESS_RANDOM);
        } catch (IOException e) {
        }

        return inputStream;

    }

    /**
     * Returns null if the file cannot be opened or read.
     */
    public static byte[] readFileBytes(File file) {
        byte[] content = null;

        try {
            FileInputStream fis = new FileInputStream(file);
            content = readStreamBytes(fis);
            fis.close();
        } catch (IOException e) {

        }

        return content;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, so 2500 bytes arrive as 1024,
     * 1024 and 452. It leaves the input stream open and lets IOException propagate.
     */
    public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int read = 0;
        byte[] buffer = new byte[1024];
        while ((read = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, read);
        }

        // The snapshot is taken before close. Closing a ByteArrayOutputStream has no effect on
        // data already written.
        byte[] content = bos.toByteArray();

        bos.flush();
        bos.close();

        return content;
    }

    /**
     * 从assets资源文件读取text
     *
     * @param context
     * @param assetName
     */
    public static String readAssetText(Context context, String assetName) {
        // The result stays empty if the asset cannot be opened, read or decoded.
        String text = "";
        try {
            InputStream inputStream = context.getResources().getAssets().open(assetName, AssetManager.ACCESS_RANDOM);
            try {
                byte[] content = readStreamBytes(inputStream);
                text = new String(content, "utf-8");
            } finally {
                // Closes the asset even when reading fails, before the outer catch discards the
                // error.
                inputStream.close();
            }
        } catch (IOException e) {

        }

        return text;
    }

    /**
     * Buffers the whole input in memory and then writes it, replacing any existing content.
     * Missing parent directories are created. The input stream is not closed here, and any
     * exception makes the result false.
     */
    public static boolean writeStreamToFile(String outFile, InputStream inputStream) {
        FileOutputStream fos = null;
        boolean succ = true;

        try {
            File file = new File(outFile);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so old content is replaced, not
            // appended.
            fos = new FileOutputStream(file);
            byte[] bytes = readStreamBytes(inputStream);
            fos.write(bytes);
        } catch (Exception e) {
            succ = false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return succ;

    }

    /**
     * Writes the text as UTF-8, with the same directory creation, truncation and
     * false-on-exception rules as writeStreamToFile.
     */
    public static boolean writeTextToFile(String outFile,String text) {
        FileOutputStream fos = null;
        boolean succ = true;

        try {
            File file = new File(outFile);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(text.getBytes("utf-8"));
        } catch (Exception e) {
            succ = false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return succ;

    }
}

/*
 * Byte and text I/O helpers. readAll drains a stream into memory in 1 KB chunks, and the other
 * methods build on it to read files or assets or to write strings and whole streams to files.
 * Failures are swallowed, so callers get an empty string, null or false instead of an exception.
 * Text is encoded and decoded as UTF-8.
 */
package com.allalix.commonlog.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtil {


    // >>>>>>>>>>>>>>>>字节流操作 <<<<<<<<<<<<<<<<<<<<<

    public static byte[] readAll(InputStream input) throws IOException {
        // Reads until read returns -1, so the stream must reach end of input; the caller's stream
        // is not closed here. Closing a ByteArrayOutputStream has no effect, so the array is
        // already complete once toByteArray returns.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        byte[] result = output.toByteArray();
        output.flush();
        output.close();
        return result;
    }

    /**
     * Returns "" if the asset cannot be opened or read; the finally closes the stream even when
     * reading or decoding throws.
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            InputStream inputStream = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
            try {
                byte[] content = ByteUtil.readAll(inputStream);
                return new String(content, "utf-8");
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.getMessage();
        }
        return "";
    }

    /**
     * Returns null when an IOException occurs, for example when the file does not exist.
     */
    public static byte[] readFileBytes(File file) {
        byte[] bytes = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            bytes = ByteUtil.readAll(fileInputStream);
            fileInputStream.close();
        } catch (IOException e) {
            e.getMessage();
        }
        return bytes;
    }

    /**
     * Creates missing parent directories and the file, then overwrites any existing content.
     * Returns true only after the write succeeds and false on any exception, with the stream
     * closed in both cases.
     */
    public static boolean writeTextFile(String path, String content) {
        FileOutputStream output = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            output = new FileOutputStream(file);
            output.write(content.getBytes("utf-8"));
            return true;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }

        return false;
    }

    /**
     * Same creation and overwrite rules as writeTextFile, but the whole input is buffered in
     * memory before writing, and the input stream is left open for the caller.
     */
    public static boolean writeStreamToFile(String fileName, InputStream is) {

        FileOutputStream output = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            output = new FileOutputStream(file);
            byte[] bytes = ByteUtil.readAll(is);
            output.write(bytes);
            return true;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
        return false;
    }


    /**
     * Returns null if the asset cannot be opened; the caller owns the returned stream and must
     * close it.
     */
    public static InputStream openAsset(Context context, String fileName) {
        try {
            return context.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
        } catch (IOException e) {
            e.getMessage();
        }
        return null;
    }
}

/*
 * Helpers for log file names shaped like "...&key-timestamp.ext", for finding a file in a
 * directory whose name ends in ".ing", and for decoding or reading a file. The substring helpers
 * expect their separators to be present and in order; a missing one gives index -1 and can throw
 * StringIndexOutOfBoundsException.
 */
package com.allalix.commonlog.utils;

import com.allalix.commonlog.YxLogger;
import com.allalix.commonlog.upload.decode.Decoder;
import com.allalix.commonlog.upload.decode.LogData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {


    /**
     * 获取key，最后一个&和最后一个-之间的字符串
     *
     * @param fileName 文件名
     */
    public static String parseFileKey(String fileName) {
        // Example: "a&b&abc-123.full" gives "abc". Without any "&", lastIndexOf returns -1, so the
        // key starts at index 0.
        return fileName.substring(fileName.lastIndexOf("&") + 1, fileName.lastIndexOf("-"));
    }

    public static String findRunningFile(String dir) {
        File directory = new File(dir);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return null;
            }
        }
        // Returns the first matching name in listing order, which the platform does not define.
        // Returns null if the directory cannot be created or listed, or if no name matches.
        File[] files = directory.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String name = file.getName();
            if (isRunningFile(name)) {
                return name;
            }
        }
        return null;
    }

    public static String stripExtension(String fileName) {
        // Example: "abc-123.full" gives "abc-123"; a name without "." throws.
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * 获取最后一个-和最后一个.之间的字符串
     *
     * @param fileName 文件名
     */
    public static String extractTimestamp(String fileName) {
        // Example: "a&abc-123.full" gives "123".
        return fileName.substring(fileName.lastIndexOf("-") + 1, fileName.lastIndexOf("."));
    }

    /**
     * 是否正在执行文件，即结尾是".ing"
     */
    private static boolean isRunningFile(String path) {
        return path.endsWith(".ing");
    }

    public static LogData decodeFile(File file, Decoder decoder) {
        return decoder.decode(file);
    }

    public static String readFileText(File file) {
        String result = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] bytes = ByteUtil.readAll(fis);
            fis.close();
            if (bytes != null)
                result = new String(bytes);
        } catch (IOException e) {
            if (YxLogger.getInstance().debug)
                e.getMessage();
        }
        return result;
    }
}

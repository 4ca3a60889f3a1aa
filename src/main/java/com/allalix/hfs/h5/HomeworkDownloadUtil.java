/*
 * Helpers for saving a homework file locally. parsePayload turns either a JSON object or a plain
 * string into a url and a file name, buildFileName derives the local name from both, and
 * getHomeworkCacheDir gives the folder under the app cache. buildFileName cleans the requested
 * name with sanitizeFileName, falls back to DEFAULT_FILE_NAME, and swaps in the extension found in
 * the url's last path segment.
 */
package com.allalix.hfs.h5;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

public final class HomeworkDownloadUtil {

    public static final String DEFAULT_FILE_NAME = "作业";

    public static final String CACHE_DIR_NAME = "HomeworkPDF";

    public static File getHomeworkCacheDir(Context context) {
        // Lives under the app cache directory, so the system may delete these files when storage
        // runs low.
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * A blank input gives two empty strings. A JSON object supplies url, falling back to fileUrl,
     * plus fileName, and missing or JSON-null keys read as empty. Input that does not parse as an
     * object, such as a bare link, keeps the whole string as the url with an empty name.
     */
    public static HomeworkDownloadPayload parsePayload(String jsonStr) {
        if (isBlank(jsonStr)) {
            return new HomeworkDownloadPayload("", "");
        }
        String url = jsonStr;
        String fileName = "";
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            url = getJsonString(jsonObject, "url");
            if (isBlank(url)) {
                url = getJsonString(jsonObject, "fileUrl");
            }
            fileName = getJsonString(jsonObject, "fileName");
        } catch (Exception e) {
            // not a JSON object: the raw string is kept as the url
        }
        return new HomeworkDownloadPayload(url, fileName);
    }

    /**
     * For rawFileName " math:final.doc " and url "/files/paper.pdf?v=2", sanitizing gives
     * "math_final.doc", the extension is ".pdf", and the result is "math_final.pdf". With no
     * extension in the url, the cleaned name is returned unchanged.
     */
    public static String buildFileName(String rawFileName, String rawUrl) {
        String fileName = sanitizeFileName(rawFileName);
        if (isBlank(fileName)) {
            fileName = DEFAULT_FILE_NAME;
        }

        String extension = getFileExtension(rawUrl);
        if (isBlank(extension)) {
            return fileName;
        }

        String baseName = removeExtension(fileName);
        return baseName + extension;
    }

    public static String getJsonString(JsonObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.get(key).isJsonNull()) {
            return "";
        }
        return jsonObject.get(key).getAsString();
    }

    public static String getFileExtension(String rawUrl) {
        if (isBlank(rawUrl)) {
            return "";
        }

        // Drops the query and fragment first, so "/a/b.pdf?x=1.2" yields ".pdf" and not a piece of
        // the query.
        String url = rawUrl.split("[?#]", 2)[0];
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        int dotIndex = fileName.lastIndexOf('.');
        // A dot at index 0 (".hidden") or at the end ("file.") counts as no extension; a returned
        // extension includes its dot.
        if (dotIndex <= 0 || dotIndex == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dotIndex);
    }

    /**
     * Uses the same dot rule as getFileExtension, so "report.v2.pdf" becomes "report.v2" while
     * ".pdf" and "notes." come back unchanged.
     */
    public static String removeExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex <= 0 || dotIndex == fileName.length() - 1) {
            return fileName;
        }
        return fileName.substring(0, dotIndex);
    }

    public static String sanitizeFileName(String rawFileName) {
        if (rawFileName == null) {
            return "";
        }
        // Order matters. Reserved and control characters become underscores, whitespace runs
        // collapse to one space, underscore runs collapse to one, and leading or trailing spaces
        // and dots are stripped last, so "a/b:c." becomes "a_b_c".
        return rawFileName.trim()
                .replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_")
                .replaceAll("\\s+", " ")
                .replaceAll("_+", "_")
                .replaceAll("^[\\s.]+|[\\s.]+$", "");
    }

    /**
     * Only null or zero length counts as blank; a string of spaces does not.
     */
    public static boolean isBlank(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Immutable pair returned by parsePayload, which fills both fields with non-null strings.
     */
    public static final class HomeworkDownloadPayload {
        public final String url;
        public final String fileName;

        public HomeworkDownloadPayload(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        public String getUrl() {
            return url;
        }

        public String getFileName() {
            return fileName;
        }
    }
}

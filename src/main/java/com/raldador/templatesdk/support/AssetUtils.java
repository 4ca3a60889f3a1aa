/*
 * Helpers that read a text asset into one string and merge two JSON objects key by key.
 */
package com.raldador.templatesdk.support;

import android.app.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssetUtils {

    /**
     * This returns null only when application is null. Lines are joined without separators, so
     * "a\nb" becomes "ab". On a read error it prints the stack trace and returns whatever text was
     * read so far, which may be empty.
     */
    public static String readAsset(Application application, String fileName) {
        StringBuilder result = new StringBuilder();
        if (application == null) {
            return null;
        }
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(application.getAssets().open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return result.toString();

    }

    /**
     * src is copied through its string form and each key of dst overwrites the copy. For example,
     * src {a:1,b:2} and dst {b:3} give {a:1,b:3}, and src itself is not modified.
     */
    public static JSONObject mergeJson(JSONObject src, JSONObject dst) throws JSONException {
        JSONObject merge = new JSONObject(src.toString());
        for (Iterator iterator = dst.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            merge.put(key, dst.get(key));
        }
        return merge;
    }
}

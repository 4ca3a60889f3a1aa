/*
 * Records ad material maps as timestamped JSON entries in one file under the app's external files
 * directory, or internal storage when that is unavailable. dumpMaterial and dumpMaterialList both
 * check isDebugEnabled first. Each then builds a header holding time, channel and scene, adds the
 * material and an empty flag, and passes the entry to appendToResultFile. Appending reads the
 * whole file, adds the entry to the stored JSON array and rewrites the file, all under one static
 * lock. Exceptions are logged and swallowed, so a failed dump never reaches the caller.
 */
package cn.jiguang.jgssp.adapter.toutiao.material;

import android.content.Context;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialDebugDumper {

    private static final String DEBUG_DIR = "adsuyi";
    /**
     * The file holds a single JSON array with one element per dump, oldest first.
     */
    private static final String RESULT_FILE = "material_debug_result.json";
    /**
     * Serialises the read-and-rewrite in appendToResultFile across threads. Without it, two dumps
     * could read the same array and the second write would drop the first entry.
     */
    private static final Object lock = new Object();

    public static void dumpMaterial(String channel, String scene, Map<String, Object> material) {
        try {
            // isDebugEnabled returns false as written, so this method returns here before building
            // anything.
            if (!isDebugEnabled()) {
                return;
            }
            JSONObject object = buildDumpHeader(channel, scene);
            // empty is true for a null map and for a map with no entries. material is then JSON
            // null for the null map and {} for the empty one.
            object.put("empty", material == null || material.isEmpty());
            object.put("material", material == null ? JSONObject.NULL : new JSONObject(material));
            // A null context from the SDK makes getDebugDir return null, and the entry is skipped
            // without a log line.
            appendToResultFile(ADJgSdk.getInstance().getContext(), object);
        } catch (Exception e) {
            ADJgLogUtil.e("ADSuyiMaterialDebug dump failed: " + e.getMessage());
        }
    }

    public static void dumpMaterialList(String channel, String scene, List<Map<String, Object>> materialList) {
        try {
            if (!isDebugEnabled()) {
                return;
            }
            JSONArray array = new JSONArray();
            // A null list gives an empty array. Null elements are kept as JSON null, so a list
            // holding only [null] has length 1 and is not flagged empty.
            if (materialList != null) {
                for (Map<String, Object> material : materialList) {
                    array.put(material == null ? JSONObject.NULL : new JSONObject(material));
                }
            }
            JSONObject object = buildDumpHeader(channel, scene);
            object.put("empty", array.length() == 0);
            object.put("material", array);
            appendToResultFile(ADJgSdk.getInstance().getContext(), object);
        } catch (Exception e) {
            ADJgLogUtil.e("ADSuyiMaterialDebug dump list failed: " + e.getMessage());
        }
    }

    /**
     * time is wall-clock milliseconds. A null channel or scene leaves that key out, because
     * org.json's put with a null value removes the mapping.
     */
    private static JSONObject buildDumpHeader(String channel, String scene) throws Exception {
        JSONObject object = new JSONObject();
        object.put("time", System.currentTimeMillis());
        object.put("channel", channel);
        object.put("scene", scene);
        return object;
    }

    private static void appendToResultFile(Context context, JSONObject object) throws Exception {
        synchronized (lock) {
            File dir = getDebugDir(context);
            if (dir == null) {
                return;
            }
            // mkdirs is tried only when the directory is missing. If it fails, the entry is
            // dropped quietly.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, RESULT_FILE);
            // An unreadable file, or one that is not a JSON array, comes back as an empty array.
            // The rewrite below then replaces the old contents with just this entry.
            JSONArray array = readResultArray(file);
            array.put(object);

            OutputStreamWriter writer = null;
            try {
                // Opening with append=false truncates the file, so every dump rewrites the full
                // array and the cost grows with each entry.
                writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
                writer.write(array.toString(2));
                writer.flush();
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    private static JSONArray readResultArray(File file) {
        if (file == null || !file.exists()) {
            return new JSONArray();
        }
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            // readLine drops line breaks. Joining lines without them is harmless, because
            // toString(2) only puts breaks between tokens and escapes any newline inside strings.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            // An existing but empty file reads as an empty array instead of a parse error.
            if (builder.length() == 0) {
                return new JSONArray();
            }
            return new JSONArray(builder.toString());
        } catch (Exception e) {
            ADJgLogUtil.e("ADSuyiMaterialDebug read result failed: " + e.getMessage());
            return new JSONArray();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * This is the gate for both dump methods. It always returns false.
     */
    public static boolean isDebugEnabled() {
        return false;
    }

    private static File getDebugDir(Context context) {
        if (context == null) {
            return null;
        }
        // getExternalFilesDir can return null when shared storage is not available. The internal
        // files directory is used in that case.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        if (base == null) {
            return null;
        }
        return new File(base, DEBUG_DIR);
    }

}

/*
 * Reads the x and y of an optional "anchor" object from a JSON parent, returning null if the
 * object is absent or either value cannot be read as a number.
 */
package com.raldador.templatesdk.re.layout;

import org.json.JSONObject;

public final class AnchorParser {

    public static Anchor parse(JSONObject parent) {
        JSONObject anchor = parent.optJSONObject("anchor");
        if (anchor != null) {
            try {
                return Anchor.of((float) anchor.getDouble("x"), (float) anchor.getDouble("y"));
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}

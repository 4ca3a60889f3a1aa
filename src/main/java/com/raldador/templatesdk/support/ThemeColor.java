/*
 * Pairs a light and a dark color string and picks one at call time from the shared ThemeManager
 * mode.
 */
package com.raldador.templatesdk.support;

import android.content.res.Configuration;
import android.graphics.Color;

import com.raldador.templatesdk.ad.api.RenderSDK;

import org.json.JSONObject;

public final class ThemeColor {
    public final String lightColor;
    public final String darkColor;

    public ThemeColor(String lightColor, String darkColor) {
        this.lightColor = lightColor;
        this.darkColor = darkColor;
    }

    /**
     * A JSON object must contain both normal and dark keys, or the result is null. A plain string
     * is used for both themes, and any other type returns null.
     */
    public static ThemeColor parse(Object data) {
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            if (jsonObject.has("normal") && jsonObject.has("dark")) {
                return new ThemeColor(jsonObject.optString("normal"),
                        jsonObject.optString("dark"));
            }
        } else if (data instanceof String) {
            String color = (String) data;
            return new ThemeColor(color, color);
        }
        return null;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
     * stored colors must be valid color strings.
     */
    public int resolve() {
        int mode = ThemeManager.getInstance().mode;
        // AUTO follows the system night mode, DARK always uses the dark color
        boolean dark = mode == ThemeMode.AUTO
                ? (RenderSDK.getApplication().getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                : mode == ThemeMode.DARK;
        if (dark) {
            return Color.parseColor(darkColor);
        }
        // Any mode other than AUTO or DARK, such as LIGHT, ends here.
        return Color.parseColor(lightColor);
    }
}

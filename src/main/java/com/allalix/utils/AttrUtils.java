/*
 * Resolves a theme attribute of the given Context into either a drawable resource ID or a string.
 * References are followed because resolveAttribute is passed true. When the attribute is not in
 * the theme, the user sees a toast and a sentinel value comes back.
 */
package com.allalix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;

import unnamed.ToastHelper;

public class AttrUtils {
    /**
     * 通过属性ID获取属性
     *
     * @param attrId
     */
    public static @DrawableRes int resolveAttrResourceId(Context context, @AttrRes int attrId) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        boolean resolved = theme.resolveAttribute(attrId, typedValue, true);
        if (resolved) {
            // This is the ID the reference chain ends at, not the attribute ID that was passed in.
            return typedValue.resourceId;
        } else {
            ToastHelper.show("未找到需要的属性，请检查XML文件");
            // A 0 result means the attribute was not found, so callers should test for it before
            // using the ID.
            return 0;
        }
    }

    /**
     * 通过id获取主题中的字符串
     *
     * @param context
     * @param attrId
     */
    public static String resolveAttrString(Context context, @AttrRes int attrId) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        boolean resolved = theme.resolveAttribute(attrId, typedValue, true);
        if (resolved) {
            // The resolved value's text is converted to a String.
            return typedValue.string.toString();
        } else {
            ToastHelper.show("未找到需要的属性，请检查XML文件");
            // Callers get null when the attribute is missing from the theme.
            return null;
        }
    }
}

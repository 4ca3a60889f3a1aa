/*
 * Callbacks an implementer supplies: one taking a context at start-up and one receiving a JSON
 * object of extras.
 */
package com.allalix.push;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface PushHandler {
    void onStart(@NotNull Context context);

    void onMessage(@NotNull Context context, @NotNull JSONObject extra);
}

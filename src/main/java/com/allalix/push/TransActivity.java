/*
 * Screen-less entry point for an opened push notification. It reads the notification payload from
 * the launching intent, reports the open to JPush, extracts the notification extras, hands them to
 * YxPush and finishes at once. The payload comes from the data URI when one is present and from
 * the JMessageExtra extra otherwise. When toJsonObject returns null, YxPush is still called, with
 * an empty JSON object.
 */
package com.allalix.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class TransActivity extends AppCompatActivity {

    public HashMap viewCache;

    public final void reportOpened(JSONObject msg) {
        // rom_type is narrowed to a byte; the opt methods return defaults instead of throwing when
        // a key is missing.
        JPushInterface.reportNotificationOpened(this, msg.optString("msg_id"), (byte) msg.optInt("rom_type"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Called first, so YxPush is set up before handleNotificationOpened below uses it.
        YxPush.INSTANCE.ensureInitialized();
        // The payload comes either from the intent's data URI or from the JPush extra
        String payload;
        if (getIntent().getData() != null) {
            Intent intent = getIntent();
            intent.getClass();
            Uri data = intent.getData();
            String dataString;
            if (data != null) {
                dataString = data.toString();
            } else {
                dataString = null;
            }

            payload = dataString;
        } else {
            Intent intent = getIntent();
            intent.getClass();
            Bundle extras = intent.getExtras();
            String messageExtra;
            if (extras != null) {
                messageExtra = extras.getString("JMessageExtra");
            } else {
                messageExtra = null;
            }

            payload = messageExtra;
        }

        JSONObject extra;
        resolve:
        {
            JSONObject message = Utils.INSTANCE.toJsonObject(payload);
            if (message != null) {
                // The open is reported whenever the payload parses, even if n_extras is missing.
                reportOpened(message);
                JSONObject notificationExtras = message.optJSONObject("n_extras");
                if (notificationExtras != null) {
                    extra = notificationExtras;
                    break resolve;
                }
            }

            // This fallback keeps extra non-null for YxPush when either the parsed payload or its
            // n_extras is absent.
            extra = new JSONObject();
        }

        Logger.trace("TransActivity extra=" + extra);
        YxPush yxPush = YxPush.INSTANCE;
        Context applicationContext = this.getApplicationContext();
        applicationContext.getClass();
        // isTaskRoot tells YxPush whether this activity is the first in its task, meaning no other
        // activity of the app lies beneath it.
        yxPush.handleNotificationOpened(applicationContext, extra, this.isTaskRoot());
        // Finished right after dispatch, so no UI stays on screen.
        this.finish();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Looks a view up with findViewById once and keeps it in viewCache under its id; a view that
     * is not found is searched again on each call, because a stored null reads as a miss.
     */
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}

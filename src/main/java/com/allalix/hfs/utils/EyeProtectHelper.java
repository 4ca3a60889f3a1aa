/*
 * Adds one full-screen translucent overlay view, inflated from layout_eye_protect, over other
 * windows through WindowManager, and removes it again. The showing flag stops the view from being
 * added twice. init must run before addOverlay, since the view and window manager are only set
 * there.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.allalix.hfs.R;

import org.jetbrains.annotations.NotNull;

public class EyeProtectHelper {

    public static final String TAG = "EyeProtectHelper";

    public static EyeProtectHelper instance;

    public static EyeProtectHelper getInstance() {
        if(instance == null) {
            instance = new EyeProtectHelper();
        }
        return instance;
    }

    public View view;
    public WindowManager windowManager;

    public boolean showing = false;

    public EyeProtectHelper() {

    }

    public void init(@NotNull Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_eye_protect, null, false);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void addOverlay() {
        if(showing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;

        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE; both
        // need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else{
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable and not touchable, so key and touch input pass through to the windows
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.addView(view, params);
        showing = true;
    }

    public void removeOverlay() {
        if(showing && null != view) {
            windowManager.removeView(view);
            showing = false;
        }
    }
}

/*
 * Shows or hides a full-screen overlay view that init inflates once, and stores whether it should
 * be on in the eye_protect shared preferences. init must run before showOverlay, hideOverlay,
 * toggle or applySavedState, because the view and WindowManager are lateinit. The isProtecting
 * flag stops the view being added twice or removed when it is not attached. The preference records
 * the wanted state: toggle flips both the overlay and the preference, and applySavedState brings
 * the overlay in line with the stored value.
 */
package com.allalix.fudao.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.allalix.fudao.api.R

@SuppressLint("StaticFieldLeak")
object EyeProtectHelper {
    private const val PREF_KEY = "KEY_EYE_PROJECT_MODE"
    private lateinit var mWindow: WindowManager
    private lateinit var mEyesProtectView: View
    var isProtecting: Boolean = false

    private fun showOverlay() {
        if (isProtecting) return
        val param = WindowManager.LayoutParams()
        param.format = PixelFormat.TRANSLUCENT
        // Android O and later use TYPE_APPLICATION_OVERLAY for app overlays, and older releases
        // fall back to the system overlay type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            param.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
        }
        // Not focusable and not touchable, so key and touch input goes to the windows below the
        // overlay.
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        // MATCH_PARENT makes the overlay cover the whole screen in both dimensions.
        param.width = WindowManager.LayoutParams.MATCH_PARENT
        param.height = WindowManager.LayoutParams.MATCH_PARENT
        mWindow.addView(mEyesProtectView, param)
        isProtecting = true
    }

    fun hideOverlay() {
        if (!isProtecting) return
        mWindow.removeViewImmediate(mEyesProtectView)
        isProtecting = false
    }

    fun init(mContext: Context) {
        mEyesProtectView = LayoutInflater.from(mContext).inflate(R.layout.layout_eye_protect, null, false)
        mWindow = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    fun toggle(context: Context): Boolean {
        val sp = context.getSharedPreferences("eye_protect", Context.MODE_PRIVATE)
        val currentValue = sp.getBoolean(PREF_KEY, false)
        if (currentValue) {
            hideOverlay()
            sp.edit().putBoolean(PREF_KEY, false).apply()
        } else {
            showOverlay()
            sp.edit().putBoolean(PREF_KEY, true).apply()
        }
        return !currentValue
    }

    fun isEnabled(context: Context): Boolean {
        return context.getSharedPreferences("eye_protect", Context.MODE_PRIVATE).getBoolean(PREF_KEY, false)
    }

    /**
     * Only writes the preference, and the overlay changes on the next applySavedState; a later
     * toggle reads this value to decide which way to flip.
     */
    fun setEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences("eye_protect", Context.MODE_PRIVATE).edit().putBoolean(PREF_KEY, enabled).apply()
    }

    fun applySavedState(context: Context) {
        if (isEnabled(context)) {
            showOverlay()
        } else {
            hideOverlay()
        }
    }
}

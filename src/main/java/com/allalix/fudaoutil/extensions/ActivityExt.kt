/*
 * Activity helpers for window chrome, phone calls and full-screen dialogs. translucentStatusBar
 * and immersionOn only change flags on KitKat and later and do nothing below that. makeCall asks
 * for CALL_PHONE through Granter. When granted it tries a direct call, then the dialer, then a
 * toast; when denied it falls back to dialPhone, which needs no permission.
 * makeTransparentAndFullScreenDialog builds a dialog without showing it and runs the caller's
 * options last.
 */
package com.allalix.fudaoutil.extensions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.permission.Granter

@SuppressLint("InlinedApi")
fun Activity.translucentStatusBar(enable: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val window = window
        val winParams = window.attributes
        if (enable) {
            // OR sets only the translucent bit and AND with its inverse clears only that bit,
            // leaving other window flags intact.
            winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        } else {
            winParams.flags = winParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        }
        // Assigning attributes back is what makes the window apply the change.
        window.attributes = winParams
    }
}

fun Activity.immersionOn() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val decorView = window.decorView
        val flags: Int
        // 保持布局稳定性和全屏显示模式
        flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // Hide navigation bar
            View.SYSTEM_UI_FLAG_FULLSCREEN or  // 全屏
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Assignment replaces every existing system UI bit rather than adding to them. With
        // IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide again.
        decorView.systemUiVisibility = flags
    }
}

fun Activity.makeCall(phoneNumber: String) {
    // The first block runs when permission is granted; the trailing block is the denied listener.
    Granter.create(this).request(Manifest.permission.CALL_PHONE).startWithDeniedListener({
        val uri = Uri.parse("tel:$phoneNumber")
        val intent = Intent(Intent.ACTION_CALL, uri)
        if (isIntentAvailable(intent)) {
            try {
                startActivity(intent)
                // Returning from the lambda skips the remaining fallbacks. A thrown exception is
                // reported to Bugly and control falls through to the dial intent or the toast.
                return@startWithDeniedListener
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
        val dialIntent = Intent(Intent.ACTION_DIAL, uri)
        if (isIntentAvailable(dialIntent)) {
            try {
                startActivity(dialIntent)
                return@startWithDeniedListener
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
        Toast.makeText(this@makeCall, "设备不支持拨号", Toast.LENGTH_SHORT).show()
    }) {
        dialPhone(this@makeCall, phoneNumber)
    }
}

/**
 * Opens the dialer with the number (no permission needed); a device without one gets a toast.
 */
fun dialPhone(context: Context, phone: String) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    // Needed because context may not be an Activity, and starting an activity from a non-Activity
    // context requires a new task.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    if (context.isIntentAvailable(intent)) {
        context.startActivity(intent)
    } else {
        Toast.makeText(context, "设备不支持拨号", Toast.LENGTH_SHORT).show()
    }
}

/**
 * 获取一个铺满全屏的透明背景的对话框
 * @param contentView 对话框内容 View
 * @param options 对该对话框的配置(配置方法将在返回该对话框之前被调用)
 */
fun Activity.makeTransparentAndFullScreenDialog(contentView: View, options: Dialog.() -> Unit = {}): Dialog {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    dialog.window?.run {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置成铺满全屏的大小
        attributes = attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // 隐藏状态栏和命令栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Status and navigation bars become translucent. On older versions FLAG_FULLSCREEN
            // only hides the status bar.
            setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
        } else {
            setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Clears the decor view's default padding so the content reaches the screen edges.
        decorView.setPadding(0, 0, 0, 0)
    }

    // Runs after all defaults, so options can override any of them.
    dialog.options()

    return dialog
}

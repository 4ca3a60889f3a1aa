/*
 * Builds a permission request fluently: create, then withPermissions and optionally
 * withShowRationale, then checkPermissions or checkPermissionsWithDialog. Before Android M, or
 * when every listed permission is already granted, the granted callback runs at once. Otherwise a
 * dialog lists one explanation per denied permission, and only its positive button hands the whole
 * permission list to Granter, whose result drives the granted or denied callback.
 */
package com.allalix.fudao.common.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.allalix.permission.Granter
import com.allalix.yxdnaui.afdDialog

class GranterUtils(val activity: Activity) {

    /**
     * Maps each permission to the text shown in the explanation dialog; a permission missing here
     * is still checked and requested but adds no text.
     */
    private val permissionMessages = mapOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE to "\u4e3a\u4e86\u5bf9\u56fe\u7247/\u8bd5\u5377\u7b49\u8d44\u6599\u6587\u4ef6\u8fdb\u884c\u4e0b\u8f7d\u3001\u4e0a\u4f20\u3001\u5220\u9664\u7b49\u64cd\u4f5c\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u624b\u673a\u5b58\u50a8\u6743\u9650\u3002",
            Manifest.permission.READ_EXTERNAL_STORAGE to "\u4e3a\u4e86\u5bf9\u56fe\u7247/\u8bd5\u5377\u7b49\u8d44\u6599\u6587\u4ef6\u8fdb\u884c\u4e0b\u8f7d\u3001\u4e0a\u4f20\u3001\u5220\u9664\u7b49\u64cd\u4f5c\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u624b\u673a\u5b58\u50a8\u6743\u9650\u3002",
            Manifest.permission.CALL_PHONE to "\u4f7f\u7528\u8054\u7cfb\u5ba2\u670d\uff0c\u70b9\u51fb\u62e8\u6253\u5ba2\u670d\u7535\u8bdd\u65f6\u3001\u62a5\u540d\u8bfe\u7a0b\u6210\u529f\u54a8\u8be2\u8001\u5e08\u529f\u80fd\u65f6\uff0c\u9700\u8981\u8c03\u7528\u60a8\u7684\u62e8\u6253\u7535\u8bdd\u6743\u9650\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u62e8\u6253\u7535\u8bdd\u6743\u9650\u3002",
            Manifest.permission.RECORD_AUDIO to "\u4e3a\u4fdd\u969c\u8bfe\u7a0b\u3001\u5ba2\u670d\u54a8\u8be2\u7b49\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u6388\u6743\u83b7\u53d6\u60a8\u7684\u624b\u673a\u5f55\u97f3\u6743\u9650\u3002",
            Manifest.permission.CAMERA to "\u4e3a\u4f7f\u7528\u4fee\u6539\u5934\u50cf\u3001\u62cd\u7167\u4e0a\u4f20\u7b49\u529f\u80fd\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u624b\u673a\u6444\u50cf\u5934\u6743\u9650\u3002",
            Manifest.permission.READ_PHONE_STATE to "\u4f7f\u7528\u5728\u7ebf\u8bfe\u7a0b\u8f85\u5bfc\u65f6\uff0c\u9700\u8981\u68c0\u6d4b\u60a8\u5f53\u524d\u662f\u5426\u5904\u4e8e\u62e8\u6253\u7535\u8bdd\u72b6\u6001\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u4fee\u6539\u6216\u67e5\u770b\u62e8\u53f7\u6743\u9650\u3002",
            Manifest.permission.READ_CALENDAR to "\u4f7f\u7528\u672c\u4ea7\u54c1\u4e2d\u4e0a\u8bfe\u670d\u52a1\u65f6\uff0c\u9700\u8981\u8c03\u7528\u60a8\u7684\u65e5\u5386\u6743\u9650\u4ee5\u4e3a\u60a8\u751f\u6210\u8bfe\u7a0b\u8868\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u624b\u673a\u65e5\u5386\u6743\u9650\u3002",
            Manifest.permission.WRITE_CALENDAR to "\u4f7f\u7528\u672c\u4ea7\u54c1\u4e2d\u4e0a\u8bfe\u670d\u52a1\u65f6\uff0c\u9700\u8981\u8c03\u7528\u60a8\u7684\u65e5\u5386\u6743\u9650\u4ee5\u4e3a\u60a8\u751f\u6210\u8bfe\u7a0b\u8868\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u624b\u673a\u65e5\u5386\u6743\u9650\u3002",
            Manifest.permission.ACCESS_FINE_LOCATION to "\u597d\u5206\u6570\u8f85\u5bfc\u60f3\u8bbf\u95ee\u60a8\u7684\u4f4d\u7f6e\uff0c\u4e3a\u4e86\u62cd\u7167\u65f6\u5c06\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f\u4fdd\u5b58\u5230\u7167\u7247\u4e2d\u3002",
            Manifest.permission.READ_SMS to "\u6ce8\u518c\u8d26\u53f7\u3001\u4fee\u6539\u5bc6\u7801\u7b49\u64cd\u4f5c\u65f6\uff0c\u4e3a\u4fdd\u969c\u60a8\u80fd\u987a\u5229\u5b8c\u6210\u64cd\u4f5c\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u624b\u673a\u77ed\u4fe1\u901a\u77e5\u6743\u9650\u3002",
            Manifest.permission.RECEIVE_SMS to "\u6ce8\u518c\u8d26\u53f7\u3001\u4fee\u6539\u5bc6\u7801\u7b49\u64cd\u4f5c\u65f6\uff0c\u4e3a\u4fdd\u969c\u60a8\u80fd\u987a\u5229\u5b8c\u6210\u64cd\u4f5c\uff0c\u8bf7\u6388\u6743\u83b7\u5f97\u60a8\u7684\u624b\u673a\u77ed\u4fe1\u901a\u77e5\u6743\u9650\u3002"
    )

    /**
     * Holds the vararg array from withPermissions; without that call it stays empty, so a check
     * finds nothing denied and reports granted.
     */
    private var permissions: Array<out String> = arrayOf()

    /**
     * Passed to Granter as setShowSettingDialog, so it governs Granter's settings dialog, not the
     * explanation dialog built here.
     */
    private var showRationale = true

    companion object {
        fun create(activity: Activity) = GranterUtils(activity)
    }

    fun withShowRationale(show: Boolean): GranterUtils {
        showRationale = show
        return this
    }

    /**
     * Replaces any earlier list rather than adding to it.
     */
    fun withPermissions(vararg permissions: String): GranterUtils {
        this.permissions = permissions
        return this
    }

    fun checkPermissions(onGrantedListener: () -> Unit) {
        // Uses an empty denied callback, so a refusal or a closed dialog is silently ignored.
        checkPermissionsWithDialog(onGrantedListener) {}
    }

    fun checkPermissionsWithDialog(onGrantedListener: () -> Unit, onDeniedListener: () -> Unit) {
        var permissionContent = ""
        // Below API 23 permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGrantedListener()
        } else {
            var hasDenied = false
            permissions.forEach {
                val isDenied = ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
                val msg = permissionMessages[it]
                // Entries with identical texts, such as the two storage permissions, add their
                // text only once: when both are denied, the dialog shows one line for them.
                if (msg != null && !permissionContent.contains(msg) && isDenied) {
                    // Messages after the first are joined with a newline.
                    permissionContent += if (permissionContent.isNotEmpty()) {
                        "\n" + msg
                    } else {
                        msg
                    }
                }
                // Any denied permission triggers the dialog, even one without a message, in which
                // case the dialog content can be empty.
                if (isDenied) {
                    hasDenied = true
                }
            }
            if (hasDenied) {
                // Explain the missing permissions first, then request them
                afdDialog(activity) {
                    setDialogTitle("权限申请")
                    setContent(permissionContent)
                    setNegativeButton("关闭") {
                        onDeniedListener()
                    }
                    setPositiveButton("下一步") {
                        // Requests every configured permission, including those already granted,
                        // and maps Granter's success and denial callbacks to the caller's
                        // listeners.
                        Granter.create(activity).request(*permissions).setShowSettingDialog(showRationale).startWithDeniedListener(
                                {
                                    onGrantedListener()
                                },
                                {
                                    onDeniedListener()
                                }
                        )
                    }
                    // Not cancelable, so leaving the dialog goes through one of its two buttons.
                    setCancelable(false)
                }.show()
            } else {
                // Every permission is already granted, so no dialog is shown.
                onGrantedListener()
            }
        }
    }
}

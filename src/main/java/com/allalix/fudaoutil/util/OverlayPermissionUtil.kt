/*
 * Reports and requests the permission to draw over other apps. hasOverlayPermission picks its
 * check by API level: the platform check from M on, a reflective AppOpsManager lookup from KITKAT,
 * and true below that. requestOverlayPermission only opens this app's page on the system settings
 * screen, so a caller has to call hasOverlayPermission again after the user comes back.
 */
package com.allalix.fudaoutil.util

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings

import java.lang.reflect.InvocationTargetException

import timber.log.Timber

object OverlayPermissionUtil {

    private const val OP_SYSTEM_ALERT_WINDOW: Int = 24

    /**
     * A true result is not always a confirmed grant, because levels below KITKAT return true with
     * no check and checkAppOp also returns true when its reflection fails.
     */
    fun hasOverlayPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkAppOp(context, OP_SYSTEM_ALERT_WINDOW)
        }
        return true
    }

    /**
     * Request the overlay permission
     * @param context
     */
    fun requestOverlayPermission(context: Context) {
        // The package: URI makes the settings screen open this app's own entry.
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // If context is not an Activity
        }
        // Devices with no screen for this action would make startActivity throw
        // ActivityNotFoundException, so the intent is resolved first.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Timber.d("")
        }
    }

    private fun checkAppOp(context: Context, operation: Int): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            try {
                // checkOp(int, int, String) is found by reflection, and each of the three caught
                // exceptions is logged and then falls through to the final return true.
                val method = AppOpsManager::class.java.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String::class.java)
                val result = method.invoke(manager, operation, Process.myUid(), context.packageName) as Int
                // Only MODE_ALLOWED counts as granted, so every other mode gives false.
                return result == AppOpsManager.MODE_ALLOWED
            } catch (e: NoSuchMethodException) {
                Timber.e(e)
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                Timber.e(e)
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                Timber.e(e)
                e.printStackTrace()
            }

        }
        return true
    }
}

/*
 * Tells whether the calling code runs in the app's main process, or in the process declared for a
 * given activity or service. Each check gets the current process name by matching this pid against
 * ActivityManager's running processes. It then compares that name with a process name read from
 * PackageManager metadata. A failed lookup, such as a missing package entry or an unregistered
 * component, gives false instead of an exception.
 */
package com.allalix.fudao.common

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Process

object MultiProcess {
    /**
     * Returns the object itself, so instance and MultiProcess are the same singleton.
     */
    val instance: MultiProcess
        get() = this


  /**
   * 判断运行于哪个进程
   */
  fun isMainProcess(context: Context): Boolean {
    val pm = context.packageManager
    var pi: PackageInfo

    try {
      pi = pm.getPackageInfo(context.packageName, PackageManager.GET_SERVICES)
    } catch (e: Exception) {
      // Any failure to read the package info is reported as not the main process.
      return false
    }

    val currentProcessName = getCurrentProcessName(context)
    val mainProcessName = pi.applicationInfo.processName
    return currentProcessName == mainProcessName
  }

  fun isServiceInCurrentProcess(context: Context, activityClass: Class<out Service>): Boolean {
    val serviceInfo = findServiceInfo(context, activityClass)
    return if (null != serviceInfo) {
      getCurrentProcessName(context) == serviceInfo.processName
    } else false
  }

  /**
   * 判断当前进程
   */
  private fun getCurrentProcessName(context: Context): String {
    val pid = Process.myPid()
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    for (info in am.runningAppProcesses ?: emptyList()) {
      if (info.pid == pid) {
        return info.processName
      }
    }
    // Reached when no running entry has this pid; the empty name then fails comparison against any
    // non-empty process name.
    return ""
  }

  private fun findActivityInfo(context: Context, activityClass: Class<out Activity>): ActivityInfo? {
    val pm = context.packageManager
    val cn = ComponentName(context, activityClass)
    try {
      return pm.getActivityInfo(cn, 0)
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return null
  }

  private fun findServiceInfo(context: Context, serviceClass: Class<out Service>): ServiceInfo? {
    val pm = context.packageManager
    val cn = ComponentName(context, serviceClass)
    try {
      return pm.getServiceInfo(cn, 0)
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return null
  }

  fun isActivityInCurrentProcess(context: Context, activityClass: Class<out Activity>): Boolean {
    val activityInfo = findActivityInfo(context, activityClass)
    return if (null != activityInfo) {
      getCurrentProcessName(context) == activityInfo.processName
    } else false
  }
}

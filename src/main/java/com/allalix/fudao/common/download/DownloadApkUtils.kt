/*
 * Opens one of three related client apps if it is installed; otherwise it asks for storage
 * permission and starts a download-and-install action. Each client type holds a display name, a
 * base package name, download URLs for debug and release, and a web download page. The debug flag
 * switches to the package with a .debug suffix for both the installed check and the launch. An app
 * counts as installed when its application info can be looked up.
 */
package com.allalix.fudao.common.download

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.common.util.GranterUtils

object DownloadApkUtils {

    /**
     * appName appears in messages shown to the user, and h5Url is the web page opened when a
     * download fails.
     */
    enum class HFSClientType(
        val appName: String,
        val packageName: String,
        val debugUrl: String,
        val releaseUrl: String,
        val h5Url: String
    ) {
        STUDENT("示例学生端", "com.allalix.haofenshu",
            "https://test-dl.example/dl/573c1fe70ada991a50f47ccf",
            "https://dl.example/dl/573c1fe70ada991a50f47ccf",
            "https://m.example/v2/download.html"),

        PARENT("示例家长端",
            "com.allalix.hfs4p",
            "https://test-dl.example/dl/57354ae61caeba387ada6ba3",
            "https://dl.example/dl/57354ae61caeba387ada6ba3",
            "https://m.example/v2/download.html"),

        FUDAO("示例辅导",
            "com.dravotec",
            "https://test-dl.example/dl/5962e92fb9375ceb9920ed43",
            "https://dl.example/dl/5962e92fb9375ceb9920ed43",
            "https://a.app.qq.com/o/simple.jsp?pkgname=com.dravotec&g_f=undefined"),
    }

    /**
     * Returns null for an empty package name, or when the package manager throws
     * NameNotFoundException, so callers treat both cases as not installed.
     */
    private fun findApplicationInfo(context: Context, packageName: String): ApplicationInfo? {
        if (TextUtils.isEmpty(packageName)) {
            return null
        }
        var info: ApplicationInfo? = null
        try {
            info = context.packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_UNINSTALLED_PACKAGES
            )
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return info
    }

    private fun getTargetPackage(debug: Boolean, clientType: HFSClientType): String {
        // Debug looks for the suffixed package, so com.dravotec becomes com.dravotec.debug.
        return if (debug) clientType.packageName + ".debug" else clientType.packageName
    }

    fun isInstalled(context: Context, debug: Boolean, clientType: HFSClientType): Boolean {
        val targetPackage = getTargetPackage(debug, clientType)
        return findApplicationInfo(context, targetPackage) != null
    }

    /**
     * Does nothing when the package has no launch intent; setting flags replaces any flags already
     * on the returned intent with the new-task flag.
     */
    fun launchApp(activity: YxBaseActivity, debug: Boolean, clientType: HFSClientType) {
        val targetPackage = getTargetPackage(debug, clientType)
        val intent = activity.packageManager.getLaunchIntentForPackage(targetPackage)
        intent?.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(this)
        }
    }

    fun openOrDownload(activity: YxBaseActivity, debug: Boolean, clientType: HFSClientType) {
        val installed = isInstalled(activity, debug, clientType)
        if (installed) {
            launchApp(activity, debug, clientType)
        } else {
            downloadAndInstall(activity, debug, clientType)
        }
    }

    /**
     * Write-storage permission is checked without a rationale dialog; DownloadAndInstallAction,
     * built from the activity, client type and debug flag, is passed to checkPermissions as its
     * callback.
     */
    fun downloadAndInstall(activity: YxBaseActivity, debug: Boolean, clientType: HFSClientType) {
        GranterUtils.create(activity)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withShowRationale(false)
            .checkPermissions(DownloadAndInstallAction(activity, clientType, debug))
    }
}

/*
 * Opens app-store pages, store searches or URLs through ACTION_VIEW intents, lists launcher and
 * market-handling activities through PackageManager queries, and offers an APK download. The
 * download path runs showDownloadDialog, then requestStoragePermissionAndDownload, then the
 * PermissionUtil callback, then runGranted and downloadApk. Store launches pick a target from an
 * explicit component, a brand-specific package and scheme, or the first installed store in a fixed
 * list. Most launch methods catch a failed startActivity and show a toast or log instead.
 */
package com.allalix.hfs.utils.market

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.allalix.hfs.DownloadTask
import com.allalix.hfs.R
import com.allalix.hfs.utils.PermissionUtil
import com.allalix.permission.callback.OnGrantedListener
import com.allalix.ui.dialog.DialogUtil
import com.allalix.utils.ToastUtils
import java.util.Locale
import java.util.TreeMap

object MarketUtil {

    /**
     * The case-insensitive comparator makes a lookup such as "Xiaomi" find the "xiaomi" entry.
     */
    val marketPackages = TreeMap<String, Array<String>>(String.CASE_INSENSITIVE_ORDER).apply {
        put("oppo".lowercase(), arrayOf("com.heytap.market", "com.oppo.market"))
        put("xiaomi", arrayOf("com.xiaomi.market"))
        put("vivo", arrayOf("com.bbk.appstore"))
        put("huawei".lowercase(), arrayOf("com.huawei.appmarket"))
    }

    fun downloadApk(context: Context, url: String) {
        DownloadTask(context, true, null).execute(url)
    }

    /**
     * dialog and which are not read. context must be a FragmentActivity or the cast throws, and
     * the download starts only when PermissionUtil invokes the checkPermissions callback.
     */
    fun requestStoragePermissionAndDownload(
        context: Context,
        url: String,
        dialog: DialogInterface?,
        which: Int
    ) {
        // runGranted calls this listener directly, so the download starts inside the permission
        // callback.
        val listener = OnGrantedListener { downloadApk(context, url) }
        PermissionUtil.create(context as FragmentActivity)
            .setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .checkPermissions { runGranted(listener) }
    }

    private fun runGranted(listener: OnGrantedListener) {
        listener.onGranted()
    }

    fun showDownloadDialog(context: Context, url: String) {
        // An empty url shows no dialog at all.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // The null listener on the negative button only dismisses the dialog; the positive button
        // goes on to the permission check.
        DialogUtil.createMessageOnlyBuilder(context, "即将为您下载小多伴学APP")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.download) { dialog, which ->
                requestStoragePermissionAndDownload(context, url, dialog, which)
            }
            .create()
            .show()
    }

    /**
     * 获取设备上所有可启动的应用
     *
     * @param context 上下文
     * @return 可启动应用集合（包名---Activity名）
     */
    fun getLauncherActivities(context: Context): ArrayMap<String, String> {
        //可启动应用集合
        val marketList = ArrayMap<String, String>()
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val packageManager = context.packageManager
        // Flag 0 applies no extra match filtering.
        val infos = packageManager.queryIntentActivities(intent, 0)
        if (infos.size != 0) {
            for (i in infos.indices) {
                val info = infos[i].activityInfo
                val packageName = info.packageName
                val activityName = info.name
                val marketName: CharSequence = info.loadLabel(context.packageManager)

                if (TextUtils.isEmpty(packageName)) {
                    continue
                }
                Log.e("admin--a", "$marketName----$packageName----$activityName")

                // Keyed by package name, so a package with several launcher activities keeps only
                // the last one in query order.
                marketList[packageName] = activityName//添加应用
            }
        }
        return marketList
    }

    /**
     * 设备上安装的应用市场
     *
     * @param context
     * @return 应用市场集合
     */
    fun getMarketActivities(context: Context): ArrayMap<String, String> {
        //应用市场集合
        val marketList = ArrayMap<String, String>()  //包名---Activity名
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The URI has an empty id, so this matches any activity that handles market detail links
        // in general.
        intent.data = Uri.parse("market://details?id=")
        val pm = context.packageManager
        val infos = pm.queryIntentActivities(intent, 0)
        if (infos.size != 0) {
            for (i in infos.indices) {
                var packageName = ""
                var activityName = ""
                var marketName: CharSequence = ""
                // If loadLabel throws after the names were read, the package is still added,
                // because the names were assigned before the failure.
                try {
                    val info = infos[i].activityInfo
                    packageName = info.packageName
                    activityName = info.name
                    marketName = info.loadLabel(context.packageManager)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (TextUtils.isEmpty(packageName)) {
                    continue
                }
                Log.e("admin--b", "$marketName----$packageName----$activityName")
                marketList[packageName] = activityName//添加应用
            }
        }
        return marketList
    }

    fun openMarketDetail(context: Context, packageName: String) {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val url = uri.toString()
            Toast.makeText(context, url, Toast.LENGTH_SHORT).show()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            ToastUtils.showShortText(context, "请先安装应用商城")
        }

    }

    /**
     * The store URL always carries the calling app's own package name; the two arguments only
     * choose an explicit component.
     */
    fun openSamsungStore(context: Context, packageName: String?, activityName: String?) {
        // 启动三星应用商店的指定页面
        val uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + context.packageName)
        val intent = Intent()
        // The component is set only when both names are non-empty; otherwise the intent carries
        // only the data URI.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
            intent.setClassName(packageName!!, activityName!!)
        }

        intent.data = uri

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context, """您的手机没有安装安卓应用市场""".trimIndent(), Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * The one hard-coded store package goes to openSamsungStore. Every other call opens the detail
     * page for the calling app's own package, and packageName only selects the handling component.
     */
    fun openAppStore(context: Context, packageName: String, activityName: String?) {

        if ("com.sec.android.app.samsungapps" == packageName) {
            // 启动三星应用商店的指定页面
            openSamsungStore(context, packageName, activityName)
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=" + context.packageName)

        //市场所在包名不为空的情况下，设置后打开
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
            intent.setClassName(packageName, activityName!!)
        }

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // A SecurityException, for example from a component that cannot be launched, retries
            // with empty names. The retry sends an implicit intent that any market handler may
            // take. Other exceptions show a toast.
            if (e is SecurityException) {
                openAppStore(context, "", "")
            } else {
                Toast.makeText(
                    context,
                    """您的手机没有安装安卓应用市场""".trimIndent(),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }

    }

    /**
     * Each call fetches and scans the full installed-package list.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        val installPackages = ArrayList<String>()
        for (packageInfo in packageInfoList) {
            installPackages.add(packageInfo.packageName)
        }
        return installPackages.contains(packageName)
    }

    /**
     * Only ActivityNotFoundException is caught, and it is reported with the same "install a store
     * first" toast that openMarketDetail uses.
     */
    fun openUrl(context: Context, url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            //如果activity不是在task栈启动，必须设置NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            ToastUtils.showShortText(context, "请先安装应用商城")
        }

    }

    fun openStoreForBrand(context: Context, pkgName: String) {
        try {
            val brand = Build.BRAND
            // Locale.ROOT keeps the lowercasing independent of device language. For example,
            // "HONOR" becomes "honor", which selects the appmarket scheme and package.
            val lowerCase = brand.lowercase(Locale.ROOT)
            var targetPkg: String = ""
            var uriString: String = ""
            Log.e("MarketUtil", "lowerCase: $lowerCase")
            // A brand not listed leaves both strings empty, so the generic market scheme is used
            // and no package is forced.
            when (lowerCase) {
                "huawei", "honor" -> {
                    targetPkg = "com.huawei.appmarket"
                    uriString = "appmarket://details?id="
                }
                "xiaomi", "redmi" -> {
                    //暂不跳转,搜索
                    searchInMarket(context, "小多伴学")
                    return
                }
                "oppo", "oneplus", "realme" -> {
                    // On Q and later the newer store package is chosen, and on older releases the
                    // older one.
                    targetPkg =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "com.heytap.market" else "com.oppo.market"
                    uriString = "oppomarket://details?packagename="
                }
                "vivo" -> {
                    targetPkg = "com.bbk.appstore"
                    uriString = "vivoMarket://details?id="
                }
            }
            if (TextUtils.isEmpty(uriString)) {
                uriString = "market://details?id="
            }
            val appStore = Intent(Intent.ACTION_VIEW)
            appStore.data = Uri.parse("$uriString$pkgName")
            // 找到相应的应用商店
            if (!TextUtils.isEmpty(targetPkg)) {
                // Restricting the intent to one package means that, if that store is missing,
                // startActivity throws. The outer catch then only logs.
                appStore.setPackage(targetPkg)
            }
            appStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The application context is used, and NEW_TASK, added above, is what lets it start an
            // activity.
            context.applicationContext
                .startActivity(appStore)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("MarketUtil", "手机无应用商店")
        }
    }

    /**
     * No NEW_TASK flag is added here, and any exception from the launch ends in a toast.
     */
    fun searchInMarket(context: Context, name: String) {
        try {
            val appStore = Intent(Intent.ACTION_VIEW)
            appStore.data = Uri.parse("market://search?q=$name")
            context.startActivity(appStore)
        } catch (e: Exception) {
            Toast.makeText(
                context,
                "您的手机没有安装Android应用市场",
                Toast.LENGTH_SHORT
            ).show()
            e.printStackTrace()
        }
    }

    fun showAppStoreOption(context: Context, pkgName: String) {
        //各大款知名应用市场包名
        val apkStore = object : ArrayList<String>() {
            init {

                add("com.xiaomi.market")           //小米
                add("com.huawei.appmarket")       //华为
                add("com.heytap.market")          //OPPO new
                add("com.oppo.market")          //OPPO
                add("com.bbk.appstore")          //VIVO
                add("com.sec.android.app.samsungapps")    //三星
                add("com.tencent.android.qqdownloader")    //应用宝

            }
        }

        //已经存在的应用市场集合
        val installApkStores = ArrayList<String>()
        for (i in apkStore.indices) {
            // Each check reloads the whole installed-package list, so one call performs seven full
            // queries.
            if (isPackageInstalled(context, apkStore[i])) {
                installApkStores.add(apkStore[i])
                Log.e("MarketUtil", "showAppStoreOption: ${apkStore[i]}")
            }
        }

        //todo 做判断 应用市场集合
        val uri = Uri.parse("market://details?id=$pkgName")
        val marketIntent = Intent(Intent.ACTION_VIEW, uri)
        // If none of the listed stores is installed, the intent stays implicit and the system
        // resolves any market handler.
        if (installApkStores.isNotEmpty()) {
            marketIntent.setPackage(installApkStores[0])
        }
        // setFlags replaces all flags. The startActivity call is not wrapped in a try, so a
        // missing handler throws ActivityNotFoundException to the caller.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(marketIntent)
    }


}

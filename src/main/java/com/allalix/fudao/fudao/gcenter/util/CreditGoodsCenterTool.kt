/*
 * Opens the credit mall. On the phone build of the score app it routes there directly, while on
 * other device types it shows a dialog that either launches the installed score app or downloads
 * and installs it.
 */
package com.allalix.fudao.fudao.gcenter.util

import androidx.fragment.app.FragmentActivity
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.common.download.DownloadApkUtils
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.yxdnaui.buildDialogView1a
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 打开跳转到学分商城
 * @param requireActivity FragmentActivity
 */
fun showCreditGoodsCenter(requireActivity: FragmentActivity){
    val appInfo: AppInfo = kodein().direct.instance()
    // The device type comes from the kodein container, and only ANDROID_HFS_PHONE can open the
    // mall inside this app.
    if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE) {
        //好分数
        ARouter.getInstance().build("/credit/activity/CreditMallActivity").withInt("index", 1).navigation()
        return

    } else {
        //辅导
        buildDialogView1a(requireActivity) {
            val activity = requireActivity
            val appContext = activity.applicationContext
            val pkgManager = activity.applicationContext.packageManager
            // A null launch intent means the package is not installed, and that decides both the
            // button label and its action.
            val launchIntent = pkgManager.getLaunchIntentForPackage("com.allalix.haofenshu")

            setContent("请在好分数App中进入商城")
            positiveButton(if (launchIntent == null) "下载好分数" else "打开好分数",
                    dismissOnClick = true) {
                if (launchIntent == null) {
                    Toast.makeText(appContext, "开始下载好分数App, 请稍等....",
                            Toast.LENGTH_SHORT).show()
                    // The cast requires the caller to be a YxBaseActivity; the mock-mode flag and
                    // the student client type are passed through to the downloader.
                    DownloadApkUtils.downloadAndInstall(requireActivity as YxBaseActivity,
                            GlobalConfig.instance.isMockMode,
                            DownloadApkUtils.HFSClientType.STUDENT)
                } else {
                    appContext.startActivity(launchIntent)
                }
            }
            setNegativeButton("取消", true)
        }.show()
    }

}

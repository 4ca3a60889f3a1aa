/*
 * Helpers that hand the user off to WeChat: opening its main screen, requesting a subscribe
 * message, launching a mini program, and copying text before a dialog sends the user on.
 * openWeChat and launchMiniProgram catch launch errors and show a toast, while copyAndOpenWeChat
 * falls back to an install dialog.
 */
package com.allalix.fudao

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.yxdnaui.dialog2b
import org.jetbrains.anko.runOnUiThread

object WxUtils {
    private fun showInstallWxDialog(activity: Activity) {
        activity.dialog2b {
            setContent("请先安装微信")
        }
                .show()
    }

    /**
     * Starts WeChat's launcher activity by explicit component. ActivityNotFoundException gets an
     * install message, and any other exception gets a generic failure toast.
     */
    fun openWeChat(mContext: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setComponent(cmp)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(mContext,
                    if (e is ActivityNotFoundException) "请确保手机安装微信客户端后再尝试点击" else "ops，失败了",
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Each call creates a new API instance and registers it with the app id before sending the
     * subscribe request for the given scene.
     */
    fun requestSubscribe(context: Context, scene: Int) {
        val wxApi = WXAPIFactory.createWXAPI(context, GlobalConfig.wechatAppId)
        if (!wxApi.isWXAppInstalled) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show()
        }
        wxApi.registerApp(GlobalConfig.wechatAppId)
        val req = SubscribeMessage.Req()
        req.scene = scene
        req.templateID = GlobalConfig.wechatSecret
        req.reserved = "hello"
        wxApi.sendReq(req)
    }

    fun launchMiniProgram(context: Context, userName: String, path: String) {
        // An empty userName returns silently, before any API instance is created.
        if (TextUtils.isEmpty(userName)) {
            return
        }
        val wxApi = WXAPIFactory.createWXAPI(context, GlobalConfig.wechatAppId)
        if (!wxApi.isWXAppInstalled) {
            val toast = Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        // An empty path leaves req.path unset rather than sending an empty value.
        if (!TextUtils.isEmpty(path)) {
            req.path = path
        }
        // The request always targets the release type of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        try {
            wxApi.sendReq(req)
        } catch (e: Exception) {
            // runOnUiThread lets this catch block show its toast even when the method runs off the
            // main thread. The exception is also reported to Bugly as a caught exception.
            context.runOnUiThread {
                val toast = Toast.makeText(context, "跳转微信小程序失败，请稍后重试", Toast.LENGTH_SHORT)
                toast.show()
            }
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Source-retained marker holding scene constants. describeScene maps SCENE_TYPE_FOLLOW (100)
     * to its label and gives a blank label for any other value.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SceneTypeDef {
        companion object {
            const val SCENE_TYPE_FOLLOW = 100 // 关注辅导公众号
            fun describeScene(scene: Int): String {
                return when (scene) {
                    SCENE_TYPE_FOLLOW -> "关注辅导公众号"
                    else -> ""
                }
            }
        }
    }

    /**
     * Copies a non-empty target to the clipboard. Only when the context is an Activity does it
     * then show a dialog whose positive button opens WeChat, and it shows the install dialog if
     * WeChat is missing. With a non-Activity context, only the copy happens.
     */
    fun copyAndOpenWeChat(context: Context, target: String) {
        if (!TextUtils.isEmpty(target)) {
            val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clip.primaryClip = ClipData.newPlainText("复制", target)
        }
        val intent = Intent(Intent.ACTION_MAIN)
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setComponent(cmp)
        (context as? Activity)?.let {
            it.dialog2b {
                setContent("公众号名称已复制到剪切板，请前往微信-添加朋友-添加公众号-粘贴-关注")
                setPositiveButton("好的", true) {
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        showInstallWxDialog(context as Activity)
                    }
                }
            }.show()
        }
    }
}

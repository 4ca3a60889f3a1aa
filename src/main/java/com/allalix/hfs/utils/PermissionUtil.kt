/*
 * Checks runtime permissions and, when any is missing, shows a dialog explaining them before
 * asking the system through Granter. The setters store the permission list and flags and return
 * this for chaining. onGranted picks requestWithRationale when showRationale is set, otherwise
 * checkPermissions, which runs requestWithSettings. Both request methods share one checking loop
 * and differ only after a denial: the first lets Granter show its settings prompt according to
 * showDialog, while the second shows its own prompt that can open the app's details page.
 */
package com.allalix.hfs.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.allalix.permission.Granter
import com.allalix.yxdnaui.showSimpleDialog

/**
 * 常用工具类
 */
class PermissionUtil {
    var activity: Activity

    /**
     * Defaults to empty, in which case the loop never runs, isGranted stays true and the granted
     * callback fires at once without a dialog.
     */
    private var permissions: Array<out String> = arrayOf<String>()
    private var showDialog = true
    private var showRationale = false

    /**
     * Explanations shown in the request dialog; both storage permissions share one text, so the
     * check below adds it only once when both are missing.
     */
    private var permissionMessages =mapOf(Manifest.permission.WRITE_EXTERNAL_STORAGE to "为了对图片/试卷等资料文件进行下载、上传、删除等操作，请授权获得您的手机存储权限。",
    Manifest.permission.READ_EXTERNAL_STORAGE to "为了对图片/试卷等资料文件进行下载、上传、删除等操作，请授权获得您的手机存储权限。",
    Manifest.permission.CAMERA to "为使用修改头像、拍照上传作业、上传在线考试答题内容等功能，请授权获得您的手机摄像头权限。",
    Manifest.permission.ACCESS_FINE_LOCATION to "将访问位置权限,以进行试卷推荐。")

    constructor(activity: Activity) {
        this.activity = activity
    }


    fun setPermissions(vararg permissions: String):PermissionUtil {
        this.permissions = permissions
        return this
    }


    fun setShowDialog(showDialog: Boolean):PermissionUtil {
        this.showDialog = showDialog
        return this
    }

    /**
     * Alias for setPermissions, returning the same instance for chaining.
     */
    fun permissions(vararg permissions: String) = setPermissions(*permissions)

    fun showRationale(showRationale: Boolean): PermissionUtil {
        this.showRationale = showRationale
        return this
    }

    /**
     * The failure callback passed here is an empty lambda, so a denial in the rationale flow ends
     * without any callback.
     */
    fun onGranted(onPermissionGrantedCallback: () -> Unit) =
            if (showRationale) requestWithRationale(onPermissionGrantedCallback) {} else checkPermissions(onPermissionGrantedCallback)

    fun requestWithRationale(onPermissionGrantedCallback: () -> Unit,onGetPermissionFailed:()->Unit): Unit{
        var isGranted = true
        var permissionMsg = ""
        // Below Android 6.0 permissions are granted at install, so no check or dialog is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionGrantedCallback.invoke()
            return
        }
        for (permission in permissions) {
            val permissionCheckSelf = ContextCompat.checkSelfPermission(activity, permission)
            // Despite its name, this is true when the permission is not granted.
            val hasPermission = permissionCheckSelf != PackageManager.PERMISSION_GRANTED
            // Appends the missing permission's text on a new line unless that text is already
            // present; for example, missing WRITE and READ storage plus CAMERA yields two lines.
            if (permissionMessages[permission] != null && !permissionMsg.contains(permissionMessages[permission]!!) && hasPermission) {
                permissionMsg += if (permissionMsg.isNotEmpty()) "\n" + permissionMessages[permission]
                else permissionMessages[permission]
            }
            // Once one permission is missing, isGranted stays false for the rest of the loop.
            isGranted = if (isGranted) {
                !hasPermission
            } else {
                false
            }
        }
        if (isGranted) {
            onPermissionGrantedCallback.invoke()
        } else {
            // setCancelable(false) is applied; 关闭 runs the failure callback, and 同意 starts the
            // system request for all stored permissions.
            activity.showSimpleDialog {
                this.setDialogTitle("权限申请")
                this.setContent(permissionMsg)
                this .setCancelButton("关闭"){
                    onGetPermissionFailed.invoke()
                }
                this .setOkButton("同意"){
                    // On this path a grant runs onPermissionGrantedCallback and a denial runs
                    // onGetPermissionFailed.
                    Granter.create(activity).request(*permissions).setShowSettingDialog(showDialog).startWithDeniedListener({
                        onPermissionGrantedCallback.invoke()
                    },{
                        onGetPermissionFailed.invoke()
                    })
                }
                this .setCancelable(false)
            }.show()
        }
    }

    /**
     * Uses the same check and first dialog as requestWithRationale, but Granter's own settings
     * prompt is switched off, and a denial leads to this method's settings dialog instead.
     */
    fun requestWithSettings(onPermissionGrantedCallback: () -> Unit,onGetPermissionFailed:()->Unit): Unit{
        var isGranted = true
        var permissionMsg = ""
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionGrantedCallback.invoke()
            return
        }
        for (permission in permissions) {
            val permissionCheckSelf = ContextCompat.checkSelfPermission(activity, permission)
            val hasPermission = permissionCheckSelf != PackageManager.PERMISSION_GRANTED
            if (permissionMessages[permission] != null && !permissionMsg.contains(permissionMessages[permission]!!) && hasPermission) {
                permissionMsg += if (permissionMsg.isNotEmpty()) "\n" + permissionMessages[permission]
                else permissionMessages[permission]
            }
            isGranted = if (isGranted) {
                !hasPermission
            } else {
                false
            }
        }
        if (isGranted) {
            onPermissionGrantedCallback.invoke()
        } else {
            activity.showSimpleDialog {
                this.setDialogTitle("权限申请")
                this.setContent(permissionMsg)
                this .setCancelButton("关闭"){
                    dialog->onGetPermissionFailed.invoke()
                }
                this .setOkButton("同意"){
                    dialog->Granter.create(activity).request(*permissions).setShowSettingDialog(false).startWithDeniedListener({
                        onPermissionGrantedCallback.invoke()
                    },{
                        // Failure is reported only if the user closes this dialog; choosing 去设置
                        // opens settings and calls neither callback.
                        activity.showSimpleDialog {
                            setContent("当前应用缺少必要权限。\n\n请到应用详情-权限-打开相关的权限。\n\n授权成功后返回即可。")
                            setCancelButton("关闭"){
                                onGetPermissionFailed.invoke()
                            }
                            setOkButton("去设置"){ settingsDialog ->
                                settingsDialog.dismiss()
                                val intent=Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // The package URI points the details screen at this app, and
                                // NEW_TASK lets it open in its own task.
                                intent.setData(Uri.parse("package:" + activity.packageName))
                                activity.startActivity(intent)
                            }
                            setCancelable(false)
                        }.show()
                    })
                }
                this .setCancelable(false)
            }.show()
        }
    }


    /**
     * Used by onGranted when showRationale is false; apart from the settings dialog, a denial
     * produces no callback.
     */
    fun checkPermissions(onPermissionGrantedCallback: () -> Unit) {
        requestWithSettings(onPermissionGrantedCallback){
        }
    }


    companion object {

        fun create(activity: Activity): PermissionUtil {

            return PermissionUtil(activity)
        }

        /**
         * Gives the same result as create.
         */
        fun with(activity: Activity) = PermissionUtil(activity)


    }

}

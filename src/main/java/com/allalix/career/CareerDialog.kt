/*
 * Builds the career dialogs: each setup function fills in a dialog view's text and buttons, and
 * the exposed function values and show helpers pass these to the shared dialog builders. A null
 * activity produces no dialog.
 */
package com.allalix.career

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.allalix.hfs.utils.ParentJumpUtil
import com.allalix.yxdnaui.DialogView1a
import com.allalix.yxdnaui.DialogView1b
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.showConfirmDialog
import com.allalix.yxdnaui.showSimpleDialog

class CareerDialog {
    companion object {
        /**
         * Function references are exposed as values, with JvmStatic for Java callers, so they can
         * be passed straight to showSimpleDialog or showConfirmDialog.
         */
        @JvmStatic
        val parentViewDialog: (DialogView1a) -> Unit = ::setupParentDialog

        @JvmStatic
        val webVersionDialog: (DialogView1b) -> Unit = ::setupUnavailableDialog

        @JvmStatic
        val policyDialog: (DialogView1b) -> Unit = ::setupPolicyDialog

        private fun setupPolicyDialog(view: DialogView1b) {
            view.apply {
                content = "应政策要求，暂不支持使用该功能"
                dialogTitle = "温馨提示"
                setOkButtonWithView("知道了", true, null)
            }
        }

        private fun setupUnavailableDialog(view: DialogView1b) {
            view.apply {
                content = "当前功能暂未开放，请到生涯网页版career-web.example"
                dialogTitle = "温馨提示"
                setOkButtonWithView("知道了", true, null)
            }
        }

        /**
         * The ok button opens the parent client download through ParentJumpUtil.
         */
        private fun setupParentDialog(view: DialogView1a) {
            view.apply {
                setContent("该功能暂未开放，可在家长端进行查看")
                setDialogTitle("温馨提示")
                setCancelButton("取消", true)
                setOkButtonWithView("跳转到家长端", true) { dialog, view ->
                    jumpToParentClient(dialog, view)
                }
            }
        }

        private fun DialogView1a.jumpToParentClient(dialog: Dialog, view: View) {
            ParentJumpUtil.openParentDownload(context)
        }

        /**
         * A non-null title replaces the default message, which embeds name; callback runs only
         * from the ok button.
         */
        @JvmStatic
        fun setupRegionDialog(title: String?, name: String, callback: () -> Unit, view: DialogView1a) {
            view.apply {
                setContent(title ?: "您选择的高考所在地区是${name}，设置之后不可修改，请谨慎设置！")
                setDialogTitle("温馨提示")
                setCancelButton("暂不设置", true)
                setOkButtonWithView("立即设置", true) { dialog, view ->
                    callback()
                }
            }
        }

        /**
         * Returns the shown dialog so that callers can apply applyTop to it, or null when activity
         * is null.
         */
        @JvmStatic
        fun createWebVersionDialog(activity: Activity?): NewDialog? {
            if (activity != null) {
                return showConfirmDialog(activity, webVersionDialog)
            }
            return null
        }

        /**
         * With the defaults, the default message is shown with an empty name.
         */
        @JvmOverloads
        @JvmStatic
        fun showRegionDialog(activity: Activity?, callback: () -> Unit, name: String = "", title: String? = null) {
            if (activity != null) {
                showSimpleDialog(activity) {
                    setupRegionDialog(title, name, callback, view = it)
                }.applyTop()
            }
        }
    }
}

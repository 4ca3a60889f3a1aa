/*
 * Declares the dialogs the classroom can raise: leaving, leaving with an extra action, a
 * long-session notice, a sync error and being kicked out. Every callback parameter defaults to an
 * empty lambda, so callers pass only the reactions they care about.
 */
package com.allalix.fudaoagora.corev4.fudao.alert

/**
 * In both leave dialogs, message has no default, and the extra variant also requires extraText and
 * confirmText.
 */
interface IClassroomDialogHelper {
    /**
     * 离开课堂对话框
     */
    fun showLeaveDialog(title: String = "提示",
                        message: String,
                        confirm: () -> Unit = {},
                        cancel: () -> Unit = {})


    /**
     * 离开课堂对话框
     */
    fun showLeaveDialogWithExtra(title: String = "提示",
                        message: String,
                        extraText: String,
                        extraConfirmAction: () -> Unit = {},
                        confirmText: String,
                        cancel: () -> Unit = {})

    /**
     * token 即将过期对话框
     */
    fun showTokenWillExpiredDialog(title: String = "温馨提示",
                                   message: String = "您保持在课堂时间很久了，注意保护眼睛哦！",
                                   buttonText: String = "我知道了",
                                   confirm: () -> Unit = {})

    /**
     * 同步出错对话框
     */
    fun showSyncErrorDialog(confirm: () -> Unit = {},
                            cancel: () -> Unit = {})

    /**
     * 被踢出课堂对话框
     */
    fun showKickedOutDialog(confirm: () -> Unit = {},
                            cancel: () -> Unit = {})
}

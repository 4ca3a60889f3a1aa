/*
 * Declares the dialogs a classroom screen must be able to show: a long-stay reminder, leave
 * confirmations, a sync-error prompt and a kicked-out notice. Implementers receive confirm and
 * cancel callbacks and invoke them from the dialog buttons; most parameters default to Chinese
 * texts or empty lambdas.
 */
package com.allalix.fudaoagora.corev3.fudao.alert

interface IClassroomDialogHelper {
    fun showTokenWillExpiredDialog(
            title: String = "温馨提示",
            content: String = "您保持在课堂时间很久了，注意保护眼睛哦！",
            confirmText: String = "我知道了",
            onConfirm: () -> Unit = {})

    fun showLeaveDialog(
            title: String = "提示",
            content: String,
            onConfirm: () -> Unit = {},
            onCancel: () -> Unit = {})

    /**
     * This overload also takes explicit button labels; because `confirmText` and `cancelText` have
     * no defaults, callers must pass them.
     */
    fun showLeaveDialog(
            title: String = "提示",
            content: String, confirmText: String,
            onConfirm: () -> Unit = {},
            cancelText: String,
            onCancel: () -> Unit = {})

    fun showSyncErrorDialog(
            onConfirm: () -> Unit = {},
            onCancel: () -> Unit = {})

    fun showKickedOutDialog(
            onConfirm: () -> Unit = {},
            onCancel: () -> Unit = {})
}

/*
 * Declares the classroom dialogs a helper must be able to show. Every confirm and cancel callback
 * defaults to doing nothing, so callers pass only the ones they need.
 */
package com.allalix.fudaoagora.corev1.fudao.alert

interface IClassroomDialogHelper {
    fun showLeaveDialog(title: String = "提示", content: String, onConfirm: () -> Unit = {}, onCancel: () -> Unit = {})

    /**
     * Every parameter has a default, so this confirm-only dialog can be called with no arguments.
     */
    fun showTokenWillExpiredDialog(title: String = "温馨提示",
                         content: String = "您保持在课堂时间很久了，注意保护眼睛哦！",
                         confirmText: String = "我知道了",
                         onConfirm: () -> Unit = {})

    /**
     * This overload sets the button texts. Content, confirmText and cancelText have no defaults,
     * so calls without them resolve to the first showLeaveDialog.
     */
    fun showLeaveDialog(title: String = "提示",
                        content: String,
                        confirmText: String,
                        onConfirm: () -> Unit  = {},
                        cancelText: String,
                        onCancel: () -> Unit = {})

    /**
     * 踢出课堂
     */
    fun showKickedOutDialog(onConfirm: () -> Unit = {}, onCancel: () -> Unit = {})

    /**
     * 状态同步出错
     */
    fun showSyncErrorDialog(onConfirm: () -> Unit = {},onCancel: () -> Unit = {})
}

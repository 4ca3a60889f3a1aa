package com.allalix.fudaoagora.core.fudao.alert

/**
 * Every callback defaults to a no-op, so callers pass only the ones they need. Content has no
 * default in either leave overload. A call that omits cancelText and confirmText resolves to the
 * first overload, because those two have no defaults.
 */
interface IClassroomDialogHelper {
    /**
     *  显示离开课堂信息提示，用户点击”我要离开“或者”再等一下“
     * @param title  弹框标题
     * @param content 弹框内容
     * @param onLeave 点击”离开“的关闭弹框的回调
     * @param onStay 点击”再等一会“关闭弹框的回调
     */
    fun showLeaveDialog(title: String = "提示",
                        content: String,
                        onLeave: () -> Unit = {},
                        onStay: () -> Unit = {})


    /**
     * 显示自定义文案的离开弹框，用户点击左右任一按钮
     * @param title  弹框标题
     * @param content 弹框内容
     * @param cancelText 取消按钮文本
     * @param onCancel 点击取消的回调
     * @param confirmText 确定按钮文本
     * @param onConfirm 点击确定
     */
    fun showLeaveDialog(title: String = "提示",
                        content: String,
                        cancelText: String,
                        onCancel: () -> Unit = {},
                        confirmText: String,
                        onConfirm: () -> Unit = {}
    )

    /**
     * token 过期的Dialog
     * @param title  弹框标题
     * @param content 弹框内容
     * @param confirmText 点击按钮的文本
     * @param onConfirm 点击确定
     */
    fun showTokenWillExpiredDialog(
            title: String = "温馨提示",
            content: String = "您保持在课堂时间很久了，注意保护眼睛哦！",
            confirmText: String = "我知道了",
            onConfirm: () -> Unit = {})

    /**
     * 被踢下线的Dialog
     * @param onConfirm 点击确定
     * @param onDismiss 弹框关闭的回调
     */
    fun showKickedOutDialog(onConfirm: () -> Unit = {},
                            onDismiss: () -> Unit = {})

    /**
     * 数据同步错误的dialog
     * @param onRetry 点击重试的回调
     * @param onCancel 点击取消的回调
     *
     */
    fun showSyncErrorDialog(onRetry: () -> Unit = {},
                            onCancel: () -> Unit = {})

}

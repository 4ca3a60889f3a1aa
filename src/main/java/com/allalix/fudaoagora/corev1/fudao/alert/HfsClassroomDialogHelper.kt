/*
 * Shows the classroom's modal alerts in one activity and keeps one reference for each of four
 * dialog kinds. Before showing, each public method checks whether the tracked dialogs are visible,
 * then either returns early or dismisses them. This sets a priority order: the token-expiry dialog
 * outranks all others, the kicked-out dialog outranks the leave and sync dialogs, and leave and
 * sync requests give way to anything already showing. The private builders turn off both
 * outside-touch cancel and cancelable.
 */
package com.allalix.fudaoagora.corev1.fudao.alert

import com.allalix.base.YxBaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b

class HfsClassroomDialogHelper(private val activity: YxBaseActivity) : IClassroomDialogHelper {
    /**
     * Shared by both showLeaveDialog overloads, so whichever ran last overwrites it; the other
     * show methods check or dismiss this reference.
     */
    private var confirmDialog: NewDialog? = null

    /**
     * Holds the token-expiry dialog; every show method returns early while it is showing,
     * including another token-expiry request.
     */
    private var singleButtonDialog: NewDialog? = null
    /**
     * Only the token-expiry path dismisses this one, and a second kicked-out request is dropped
     * while it is visible.
     */
    private var kickedOutDialog: NewDialog? = null
    private var boardSyncDialog: NewDialog? = null


    /**
     * Builds a single-button dialog whose button label is fixed. It returns without showing if any
     * of the four tracked dialogs is visible, so requests made while one is open are dropped, not
     * queued.
     */
    override fun showLeaveDialog(title: String, content: String, sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog()?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog()?.isShowing == true) {
            return
        }

        if (confirmDialog?.dialog()?.isShowing == true) {
            return
        }

        if (boardSyncDialog?.dialog()?.isShowing == true) {
            return
        }

        confirmDialog = createSingleButtonDialog(title, content, "退出旁听", sureAction)
        confirmDialog?.show()
    }

    /**
     * Same four-way guard as the other overload, but builds a two-button dialog with
     * caller-supplied labels.
     */
    override fun showLeaveDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog()?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog()?.isShowing == true) {
            return
        }

        if (confirmDialog?.dialog()?.isShowing == true) {
            return
        }

        if (boardSyncDialog?.dialog()?.isShowing == true) {
            return
        }

        confirmDialog = createTwoButtonDialog(title, content, sure, sureAction, cancel, cancelAction)
        confirmDialog?.show()
    }

    /**
     * For example, if the kicked-out dialog is showing, it is dismissed and this dialog replaces
     * it.
     */
    override fun showTokenWillExpiredDialog(title: String, content: String, sureBtn: String, sureAction: () -> Unit) {
        if (singleButtonDialog?.dialog()?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog()?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }

        if (confirmDialog?.dialog()?.isShowing == true) {
            confirmDialog?.dismiss()
        }

        if (boardSyncDialog?.dialog()?.isShowing == true) {
            boardSyncDialog?.dismiss()
        }

        singleButtonDialog = createSingleButtonDialog(title, content, sureBtn, sureAction)
        singleButtonDialog?.show()
    }

    /**
     * Yields to the token-expiry dialog or an existing kicked-out dialog, but replaces a visible
     * leave or sync dialog.
     */
    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {

        if (singleButtonDialog?.dialog()?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog()?.isShowing == true) {
            return
        }

        if (confirmDialog?.dialog()?.isShowing == true) {
            confirmDialog?.dismiss()
        }

        if (boardSyncDialog?.dialog()?.isShowing == true) {
            boardSyncDialog?.dismiss()
        }

        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
        kickedOutDialog?.show()
    }

    /**
     * The title, message and both labels are fixed; sureAction is bound to the first label and
     * cancelAction to the second.
     */
    override fun showSyncErrorDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog()?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog()?.isShowing == true) {
            return
        }

        if (confirmDialog?.dialog()?.isShowing == true) {
            return
        }

        if (boardSyncDialog?.dialog()?.isShowing == true) {
            return
        }

        boardSyncDialog =
                createTwoButtonDialog("提示", "画板历史内容同步失败，请重新同步画板数据", "退出课堂", sureAction, "继续同步", cancelAction)
        boardSyncDialog?.show()
    }

    /**
     * With cancelable and outside-touch cancel both off, the dialog is closed only through its
     * button's action.
     */
    private fun createSingleButtonDialog(title: String, content: String, sureBtn: String, sureAction: () -> Unit) =
            createDialog1b(activity) {
                setContent(content)
                setDialogTitle(title)
                dialog.setCanceledOnTouchOutside(false)
                setCancelable(false)

                sureButton(sureBtn) {
                    sureAction()
                }
            }


    private fun createTwoButtonDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String, cancelAction: () -> Unit) =
            createDialog1a(activity) {
                setContent(content)
                setDialogTitle(title)
                dialog.setCanceledOnTouchOutside(false)
                setCancelable(false)

                sureButton(sure) {
                    sureAction()
                }

                cancelButton(cancel) {
                    cancelAction()
                }
            }

    /**
     * The title, message and button label are all fixed text.
     */
    private fun createKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) = createDialog1b(activity) {
        setContent("其他设备登录了您的账号，请退出旁听重新进入，如不是本人操作需及时修改密码")
        setDialogTitle("提示")
        dialog.setCanceledOnTouchOutside(false)
        setCancelable(false)

        sureButton("退出旁听") {
            sureAction()
        }
    }
}

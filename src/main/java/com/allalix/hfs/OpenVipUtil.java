/*
 * Gates paid features by client type and shows the matching prompt dialogs. On the parent client
 * with payment hidden, the caller's action runs, or a policy notice appears if no action is given.
 * On the parent client with payment shown, the user is routed to the recharge page with a source
 * and an event id. On the child client, a notice points to the parent app instead. The dialog
 * helpers fall back to built-in messages when given empty text.
 */
package com.allalix.hfs;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.ParentJumpUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.DialogView1b;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class OpenVipUtil {

    public static final String FROM_KEY = "from";
    public static final String SUCCESS_VALUE = "SUC";

    /**
     * Cancelable policy notice with the default message and no callbacks.
     */
    public static void showPolicyBlockedDialog(BaseActivity activity) {
        showPolicyBlockedDialogWithCallbacks(activity, true, null, null);
    }

    public static void showPolicyBlockedDialogWithCallbacks(BaseActivity activity,
            boolean isCancelable,
            Function0<Unit> onConfirm,
            Function1<DialogInterface, Unit> onCancel) {
        showPolicyBlockedDialogWithMessage(activity, isCancelable, onConfirm, onCancel, "");
    }

    public static void showPolicyBlockedDialogWithMessage(BaseActivity activity,
            boolean isCancelable,
            Function0<Unit> onConfirm,
            Function1<DialogInterface, Unit> onCancel,
            String content) {
        AfdDialogsKt.createDialog1b(activity, (Function1<? super DialogView1b, Unit>) dialog -> {
            // Null or empty content falls back to the default policy message.
            String displayContent = TextUtils.isEmpty(content) ? "应政策要求，暂不支持使用该功能" : content;
            dialog.setContent(displayContent);
            dialog.setDialogTitle("温馨提示");
            // isCancelable controls touch-outside dismissal and is also passed as the OK button's
            // flag.
            dialog.dialog.setCanceledOnTouchOutside(isCancelable);
            // onCancel runs from the dismiss listener, so it fires on every dismissal, not only on
            // cancel.
            dialog.setOnDismissListener((Function1<? super DialogInterface, Unit>) d -> {
                if (onCancel != null) {
                    onCancel.invoke(d);
                }
                return Unit.INSTANCE;
            });
            dialog.setOkButtonWithView("知道了", isCancelable, (d, v) -> {
                if (onConfirm != null) {
                    onConfirm.invoke();
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }).show();
    }

    public static void showFeatureNotOpenDialog(BaseActivity activity, String customMessage) {
        AfdDialogsKt.createDialog1a(activity, dialogView1a -> {
            dialogView1a.setDialogTitle("温馨提示");

            // Null or empty text falls back to a message pointing to the parent app; confirming
            // opens the parent app download.
            String displayContent = TextUtils.isEmpty(customMessage) ? "该功能暂未开放，可在家长端进行查看" : customMessage;
            dialogView1a.setContent(displayContent);

            dialogView1a.setOkButtonWithView("确认", true, (dialogView, view) -> {
                ParentJumpUtil.openParentDownload(view.getContext());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }).show();
    }


    public static void checkVipAccessSimple(BaseActivity activity,
            Function0<Unit> onVipAllowed,
            String eventId,
            Boolean isShowMessage) {
        // Forwards to checkVipAccess with an empty source.
        checkVipAccess(activity, onVipAllowed, eventId, isShowMessage, "");
    }

    public static void checkVipAccess(BaseActivity activity,
            Function0<Unit> onVipAllowed,
            String eventId,
            Boolean isShowMessage,
            String from) {

        boolean isParentClient = HfsApp.getInstance().isParentClient();

        if (isParentClient) {
            // 家长端逻辑
            boolean isPayHidden = ShieldUtil.isParentPayHiddenForClient();
            // With payment hidden, access is granted directly when an action is given; without
            // one, the policy notice is shown.
            if (isPayHidden) {
                if (onVipAllowed != null) {
                    onVipAllowed.invoke();
                } else {
                    showPolicyBlockedDialog(activity);
                }
            } else {
                //其他的都走跳转到充值页面开通
                String targetFrom = TextUtils.isEmpty(from) ? "" : from;
                String targetEventId = TextUtils.isEmpty(eventId) ? "" : eventId;
                // Starts the recharge page for a result with request code 100, which comes back to
                // the calling activity's result handler.
                ARouter.getInstance().build("/user/activity/RechargeActivity")
                        .withString(FROM_KEY, targetFrom)
                        .withString("extra_event_id", targetEventId)
                        .navigation(activity, 100);
            }
        } else {
            // 孩子端：所有VIP功能都不开展；都提示功能未开通，请前去家长端操作。
            showFeatureNotOpenDialog(activity, "");
        }
    }


}

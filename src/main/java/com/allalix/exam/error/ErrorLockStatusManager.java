/*
 * Shows the dialog for a member-only feature. Cancel logs one event and dismisses. The open-member
 * button logs another event, records the purchase-path tag, then routes to /app/memberCenter
 * through ARouter. It also declares the callback type used when an unlock succeeds.
 */
package com.allalix.exam.error;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.R;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.yxrequest.wrongItems.entity.ErrorLockedDetailEntity;

public class ErrorLockStatusManager {

    /**
     * Builds and shows the dialog at once, so the context must be able to host a dialog and
     * resolve the cancel and open-member strings.
     */
    public static void showMemberDialog(final Context context) {
        DialogUtil.createOkAlertBuilder(context, "会员功能，请开通使用")
                .setNegativeButton(
                        context.getResources().getString(R.string.cancel),
                        (dialog, which) -> {
                            UmengEvent.onEvent(context, "exam_ctb_Rjsts1_Bqx");
                            dialog.dismiss();
                        })
                .setPositiveButton(
                        context.getResources().getString(R.string.open_member),
                        (dialog, which) -> {
                            UmengEvent.onEvent(context, "exam_ctb_Rjsts1_Bcwhy");
                            // The purchase-path tag is recorded before the route is followed.
                            BuyPathHelp.trackAndSetBase(context, "hy029");
                            ARouter.getInstance().build("/app/memberCenter").navigation();
                        })
                .create()
                .show();
    }

    /**
     * Implementers receive the ErrorLockedDetailEntity that the unlocking caller passes in.
     */
    public interface OnUnLockSubjectSuccessfullyListener {
        void onUnlockSuccess(ErrorLockedDetailEntity responseEntity);
    }

}

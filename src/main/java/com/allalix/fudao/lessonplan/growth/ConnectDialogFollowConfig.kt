/*
 * Fills a notice dialog that cannot be cancelled from the fragment's followInfo, which must be
 * non-null before invoke runs, or the !! reads throw. The dial button calls only when the phone is
 * non-empty and otherwise shows a toast.
 */
package com.allalix.fudao.lessonplan.growth

import android.text.TextUtils
import com.allalix.yxdnaui.DialogView1a

internal class ConnectDialogFollowConfig(private val fragment: GrowthFragment) : Function1<DialogView1a, Unit> {

    override fun invoke(dialog: DialogView1a) {
        dialog.apply {
            setCancelable(false)
            setDialogTitle("提示")
            setContent(
                "请联系你们的${if (fragment.followInfo!!.type == 1) "课程顾问" else "班主任"
                }${fragment.followInfo!!.name}\n${fragment.followInfo!!.phone}"
            )
            setPositiveButton("拨打") {
                if (!TextUtils.isEmpty(fragment.followInfo!!.phone)) {
                    fragment.callPhone(fragment.followInfo!!.phone)
                } else {
                    fragment.toast("拨打电话不能为空")
                }
            }
            setNegativeButton("取消", ConnectDialogFollowCancelAction)
        }
    }
}

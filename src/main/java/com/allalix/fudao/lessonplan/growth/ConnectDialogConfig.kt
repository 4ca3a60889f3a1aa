/*
 * Sets up a notice dialog that cannot be cancelled and shows a fixed contact number. Its positive
 * button passes that same number to the fragment's callPhone.
 */
package com.allalix.fudao.lessonplan.growth

import com.allalix.yxdnaui.DialogView1a

internal class ConnectDialogConfig(private val fragment: GrowthFragment) : Function1<DialogView1a, Unit> {
    override fun invoke(dialog: DialogView1a) {
        dialog.apply {
            setCancelable(false)
            setDialogTitle("提示")
            setContent("请联系示例学堂\n4000-123-456")
            setPositiveButton("拨打") {
                fragment.callPhone("4000-123-456")
            }
            setNegativeButton("取消", ConnectDialogCancelAction)
        }
    }
}

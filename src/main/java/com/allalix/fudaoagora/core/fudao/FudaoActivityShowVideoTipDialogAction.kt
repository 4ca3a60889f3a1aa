/*
 * One-argument callback that ignores the Dialog it receives: for a student it records, through the
 * presenter, that the video tip was shown for the class's teacher; teachers record nothing, and a
 * null classBasicInfo skips it.
 */
package com.allalix.fudaoagora.core.fudao

import android.app.Dialog
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class FudaoActivityShowVideoTipDialogAction(
        private val outer: FudaoActivityShowVideoTipDialog1
) : Lambda<Unit>(1), Function1<Dialog, Unit> {

    override fun invoke(dialog: Dialog) {
        if (!outer.activity.isTeacher()) { /*老师不需要记录*/
            outer.activity.classBasicInfo?.let {
                outer.activity.presenter.setVideoDialogShown(it.teacherId)
            }
        }
    }

}

/*
 * Dialog callback that, for students only, records through the presenter that the video tip dialog
 * was shown for the current teacher.
 */
package com.allalix.fudaoagora.corev1.fudao

internal class FudaoActivityShowVideoTipDialog11(val parent: FudaoActivityShowVideoTipDialog1): kotlin.jvm.internal.Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<android.app.Dialog, kotlin.Unit> {
            override fun invoke(dialog: android.app.Dialog) {
                    // The Dialog argument is ignored, and nothing is recorded for teachers or
                    // while classBasicInfo is null.
                    if (!this.parent.activity.isTeacher) {
                        this.parent.activity.classBasicInfo?.let {
                            this.parent.activity.presenter.setVideoDialogShown(it.teacherId)
                        }
                    }
            }
        }

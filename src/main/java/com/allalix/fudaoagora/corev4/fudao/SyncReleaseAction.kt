package com.allalix.fudaoagora.corev4.fudao

internal class SyncReleaseAction(private val activity: FudaoActivity) :
    () -> Unit {
    override fun invoke() {
        // Pairs with SyncResumeAction, which resumes the same session (ClassSession.pause stops the board sync).
        activity.classSession.pause()
    }
}

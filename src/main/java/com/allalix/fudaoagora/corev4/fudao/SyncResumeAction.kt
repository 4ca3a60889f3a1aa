/*
 * Resumes the activity's classSession when invoked, reading the property fresh at each call.
 */
package com.allalix.fudaoagora.corev4.fudao

internal class SyncResumeAction(private val activity: FudaoActivity) :
    () -> Unit {
    override fun invoke() {
        activity.classSession.resume()
    }

}

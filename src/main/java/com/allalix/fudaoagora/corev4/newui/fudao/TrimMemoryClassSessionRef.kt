/*
 * Works like SaveInstanceStateClassSessionRef: reads and writes go straight to the activity's
 * classSession property.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudao.v4.newui.NewUIClassSession

/**
 * Reference to the activity's classSession property.
 */
internal class TrimMemoryClassSessionRef internal constructor(private val activity: NewUIFudaoActivity) {
    val instance: NewUIClassSession?
        get() = activity.classSession

    /**
     * Takes only a non-null session, even though the getter can return null.
     */
    fun setInstance(v: NewUIClassSession) {
        activity.classSession = v
    }
}

/*
 * Picks a teacher's status icon by code; any code other than 2 or 3, such as 0 or 5, gets the
 * offline icon.
 */
package com.allalix.fudao.common.weight

import androidx.annotation.DrawableRes
import com.allalix.fudao.lesson.R

/**
 * 老师在线状态（TeacherOnlineStatusDef：2 空闲，3 上课中，其余离线）对应的状态图标
 */
@DrawableRes
fun getStateDrawable(state: Int): Int = when (state) {
    2 -> R.drawable.fd_teacher_state_idle
    3 -> R.drawable.fd_teacher_state_on_class
    else -> R.drawable.fd_teacher_state_offline
}

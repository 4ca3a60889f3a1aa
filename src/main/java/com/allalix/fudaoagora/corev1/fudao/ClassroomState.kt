/*
 * Lists the classroom lifecycle states, each with a fixed code from 1 to 6; FINISH is the terminal
 * state.
 */
package com.allalix.fudaoagora.corev1.fudao

enum class ClassroomState(val code: Int) {
    /**
     * 初始化
     */
    INIT(1),
    /**
     * 已经加入了房间
     */
    JOIN_ROOM(2),
    /**
     * 已经在上课中了
     */
    IN_CLASS(3),
    /**
     * 已离开房间
     */
    LEAVE_ROOM(4),
    /**
     * 已重新rejoin
     */
    RE_JOIN_ROOM(5),
    /**
     * 终态，课程已结束
     */
    FINISH(6)
}

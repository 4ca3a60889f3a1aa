/*
 * Keeps the current classroom's session, adapter and status flags in one process-wide object, so
 * other code can read them without holding the activity. The session and adapter are replaced
 * through the update methods, and reset returns every field to null or false before the next
 * classroom.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter

/**
 * Desc: 用于存放一些通用值
 *
 */
object NewUIClassSessionHolder {

    /**
     * 获取当前的NewUIClassSession
     */
    var classSession: NewUIClassSession? = null
        /**
         * Outside this module the session changes only through updateClassSession and reset.
         */
        internal set

    /**
     * 当前课程的adapter
     */
    var classAdapter: ClassAdapter? = null
        internal set

    /**
     * Unlike the session and adapter, this flag has a public setter and is written directly.
     */
    var sessionStarted: Boolean = false

    internal var whiteboardVisible: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * 记录课程结束
     */
    var classEnded: Boolean = false

    /**
     * 标记adapter是否已就绪
     */
    var adapterReady: Boolean = false

    fun updateClassSession(classSession: NewUIClassSession) {
        this.classSession = classSession
    }

    fun updateClassAdapter(classAdapter: ClassAdapter) {
        this.classAdapter = classAdapter
    }

    /**
     * 清空class的数据
     */
    fun reset() {
        // reset clears classAdapter as well. The next classroom's onCreate sets it again.
        classSession = null
        classAdapter = null
        whiteboardVisible = false
        classEnded = false
        adapterReady = false
        sessionStarted = false
    }
}

/*
 * Runs a classroom session on the teacher side for a software check, reusing FudaoActivity. A
 * caller starts it with room and class data packed as intent extras. initValues reads them back
 * under the same keys and sets room type 4. getResourceTool swaps in a software-check resource
 * tool built from the session and adapter.
 */
package com.allalix.fudaoagora.core.softwarecheck

import android.content.Context
import android.content.Intent
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.core.softwarecheck.tools.SoftwareCheckResourceFileTool

class SoftwareCheckActivity : FudaoActivity() {

    companion object {
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {

            Intent(context, SoftwareCheckActivity::class.java).apply {
                putExtra("classInfo", classInfo)
                putExtra("roomInfo", roomInfo)
            }.run { context.startActivity(this) }
        }
    }

    override fun isTeacher(): Boolean = true

    override fun initValues() {
        setRoomType(4)
        // as? yields null when the extra is absent or of another type.
        setJoinRoomResp((intent.getSerializableExtra("roomInfo") as? JoinRoomResp))
        setClassBasicInfo((intent.getSerializableExtra("classInfo") as? ClassBasicInfo))
    }

    override fun getResourceTool(): BaseResourceTool {
        return SoftwareCheckResourceFileTool(this, classSession, classAdapter)
    }
}

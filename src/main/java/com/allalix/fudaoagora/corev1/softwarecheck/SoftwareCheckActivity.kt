/*
 * Runs the software check as a teacher-side class screen: start packs room and class info into an
 * Intent, and initValues reads them back when the activity is created.
 */
package com.allalix.fudaoagora.corev1.softwarecheck

import android.content.Context
import android.content.Intent
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudaoagora.corev1.fudao.FudaoActivity
import com.allalix.fudaoagora.corev1.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev1.softwarecheck.tools.SoftwareCheckResourceFileTool

/**
 * 软件监测入口
 */
class SoftwareCheckActivity : FudaoActivity() {
    override val isTeacher: Boolean = true

    override fun initValues() {
        classMode = 4
        // The as? casts give null instead of throwing when an extra is missing or has another
        // type.
        joinRoomResp = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        classBasicInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
    }

    companion object {
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context,SoftwareCheckActivity::class.java)
            intent.putExtra("classInfo",classInfo)
            intent.putExtra("roomInfo",roomInfo)
            context.startActivity(intent)
        }
    }

    override fun getResourceTool(): BaseResourceTool {
        // Supplies the software check resource tool, built from this activity's session and
        // adapter.
        return SoftwareCheckResourceFileTool(this,classSession,classAdapter)
    }
}

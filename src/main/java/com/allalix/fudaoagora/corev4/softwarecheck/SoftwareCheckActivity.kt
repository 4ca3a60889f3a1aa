/*
 * Runs the FudaoActivity class screen in software check mode: start() packs room and class info
 * into the intent, initValues() reads them back, the user is always treated as teacher, and on
 * destroy the online state is reported again.
 */
package com.allalix.fudaoagora.corev4.softwarecheck

import android.content.Context
import android.content.Intent
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v4.api.UserStateService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.api.entity.OnlineReq
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudaoagora.corev4.fudao.FudaoActivity
import com.allalix.fudaoagora.corev4.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev4.softwarecheck.tools.SoftwareCheckResourceFileTool

class SoftwareCheckActivity : FudaoActivity() {

    private val userStateService: UserStateService by lazy {
        createService(sClass = UserStateService::class.java)
    }

    private val teacher: Boolean
        get() = true

    companion object {

        /**
         * The extra keys must match those read in initValues, or the fields end up null.
         */
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, SoftwareCheckActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            context.startActivity(intent)
        }
    }

    /**
     * The getter builds a new tool on every access.
     */
    override val resourceTool: BaseResourceTool get() = SoftwareCheckResourceFileTool(this, classSession, classAdapter)

    override fun initValues() {
        classType = 4
        // A missing or wrongly typed extra yields null instead of throwing.
        joinRoomResp = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        basicInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
    }

    override fun isTeacher(): Boolean {
        return teacher
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent after super.onDestroy with no result handling; the token and role come from
        // userInfoCache.
        userStateService.online(OnlineReq(userInfoCache.getToken(), resolveOnlineRole().value)).subscribe()
    }

    private fun resolveOnlineRole(): OnlineRole {
        return if (userInfoCache.getRole() == 11) OnlineRole.CONSULTANT else OnlineRole.PLANNER
    }
}

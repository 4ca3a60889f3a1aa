/*
 * Runs a software-check session as a FudaoActivity that always takes the teacher side. Callers
 * open it through the companion start, which puts the room and class info into the intent.
 * initValues reads them back under the same keys. When the screen is destroyed, it sends an online
 * request with the cached token and a role taken from the cached user role.
 */
package com.allalix.fudaoagora.corev3.softwarecheck

import android.content.Context
import android.content.Intent
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.UserStateService
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.api.entity.OnlineReq
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev3.softwarecheck.tools.SoftwareCheckResourceFileTool

class SoftwareCheckActivity : FudaoActivity() {

    companion object {
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, SoftwareCheckActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            context.startActivity(intent)
        }
    }

    private val teacher = true

    override val isTeacher get() = teacher

    override fun initValues() {
        roomType = 4
        // The as? casts leave the field null if the extra is missing or has another type, so later
        // code must handle null.
        joinRoomResp = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        classBasicInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
    }

    private val userStateServiceLazy = lazy {
        createService(clazz = UserStateService::class.java)
    }

    private val userStateService by userStateServiceLazy

    override fun onDestroy() {
        super.onDestroy()
        // subscribe() has no callbacks, so the result is ignored and any error goes to RxJava's
        // global error handler. The service is created here if nothing used it before.
        userStateService.online(OnlineReq(userInfoCache.getToken(), onlineRole.value)).subscribe()
    }


    // user type 11 is a consultant, every other type goes online as planner
    private val onlineRole
        get() = if (userInfoCache.getRole() == 11) {
            OnlineRole.CONSULTANT
        } else {
            OnlineRole.PLANNER
        }

    /**
     * This is a getter, so each access builds a new tool bound to the current classSession and
     * classAdapter.
     */
    override val resourceTool: BaseResourceTool get() = SoftwareCheckResourceFileTool(
        this,
        classSession,
        classAdapter
    )
}

/*
 * Confirms the version switch: records leave code 3004, logs the click, leaves the class, then
 * stores key_new_ui_entrance as true and logs the switch.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl

internal class SwitchVersionDialogConfirmAction(private val configurer: SwitchVersionDialogConfigurer) :
    () -> Unit {
    override fun invoke() {
        configurer.activity.leaveCode = 3004
        // The !! throws if ClassSessionHolder holds no session, and then none of the steps below
        // run.
        val session = ClassSessionHolder.classSession!!
        BossLogCollector.logWithModule(
            "sz_skjm_szxbj_click", "sz",
            session.roomInfo.sessionId.toString()
        )
        configurer.activity.leaveFudao()
        configurer.activity.preferencesEditor.putBoolean("key_new_ui_entrance", true)
        FDClientLogApiImpl.logSwitchVersion()
    }
}

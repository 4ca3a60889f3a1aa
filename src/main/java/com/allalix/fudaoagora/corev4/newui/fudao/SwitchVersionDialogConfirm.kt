/*
 * OK action for the switch-version dialog. It sets leave reason 3004, logs a click event with the
 * session id, leaves the class, writes false to the new-UI entrance flag and reports the UI
 * switch.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl

internal class SwitchVersionDialogConfirm(private val config: SwitchVersionDialogConfig): () -> Unit {
    override fun invoke() {
        config.activity.leaveReason = 3004
        // Throws if NewUIClassSessionHolder holds no session when OK is pressed.
        NewUIClassSessionHolder.classSession!!.let {
            BossLogCollector.logWithModule("gd_skjm_szjbj_click", "gd", it.roomInfo.sessionId.toString())
        }

        config.activity.run {
            leaveFudao()
            yxSp.putBoolean("key_new_ui_entrance",false)
            FDClientLogApiImpl.switchUiVersion()
        }
    }
}

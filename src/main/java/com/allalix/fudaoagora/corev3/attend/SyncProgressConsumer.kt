/*
 * Rewrites the loading dialog's text with a recovery percentage on each FudaoSyncBoardEvent.
 */
package com.allalix.fudaoagora.corev3.attend

import com.allalix.fudaoagora.corev3.fudao.FudaoSyncBoardEvent
import com.allalix.yxdnaui.DialogView1a

import io.reactivex.functions.Consumer

import kotlin.math.roundToInt

internal class SyncProgressConsumer(private val dialog: DialogView1a) : Consumer<FudaoSyncBoardEvent> {
    override fun accept(event: FudaoSyncBoardEvent) {
        // Total is made a float so the division is not done in integers; for example, 3 of 8 gives
        // 37.5, which rounds to 38%.
        dialog.setContent("正在恢复本节课画板的历史内容，请等待...(${(event.current / event.total.toFloat() * 100).roundToInt()}%)")
    }
}

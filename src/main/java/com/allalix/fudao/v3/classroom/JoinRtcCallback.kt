/*
 * Failure callback for joining RTC: logs the code, then, while outer.joinAttempts is at most 3,
 * resends the join command after 3000 ms.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.YxFudao

class JoinRtcCallback(val outer: ClassSessionRtcImpl, private val uid: Int) : (Int) -> Unit {
    override fun invoke(code: Int) {
        YxFudao.clientLogApi?.logClassKCode(code)
        if (outer.joinAttempts <= 3)
            outer.drawPlateInputHandler.postDelayed({
                outer.sendJoinRtcCmd(uid)
            }, 3000)
    }
}

/*
 * A check item that hands the login gate to a LoginState, which is resolved once from the app-wide
 * Kodein container.
 */
package com.allalix.fudao.common.check

import com.allalix.hfs.fudao.datasource.di.appKodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

object Logged : CheckItem {
    val loginState: LoginState = appKodein().direct.instance()

    override fun check(reply: CheckReply) {
        loginState.check(reply)
    }
}

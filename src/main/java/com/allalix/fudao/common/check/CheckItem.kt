/*
 * One gate in a check chain; an implementation lets the chain continue by calling reply.proceed().
 */
package com.allalix.fudao.common.check

interface CheckItem {
    fun check(reply: CheckReply)
}

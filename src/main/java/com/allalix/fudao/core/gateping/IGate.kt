/*
 * Source of the gate lists that GateManager resolves and pings.
 */
package com.allalix.fudao.core.gateping

import io.reactivex.Flowable

interface IGate {
    fun getGateList(): Flowable<List<GateInfo>>
}

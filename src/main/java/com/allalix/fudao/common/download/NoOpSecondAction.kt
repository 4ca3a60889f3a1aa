/*
 * A second no-argument function that does nothing, for callbacks needing no response.
 */
package com.allalix.fudao.common.download

internal object NoOpSecondAction : Function0<Unit> {

    override fun invoke() {
    }
}

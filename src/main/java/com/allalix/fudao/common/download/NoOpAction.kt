/*
 * A no-argument function that does nothing, for callbacks that need no response.
 */
package com.allalix.fudao.common.download

internal object NoOpAction : Function0<Unit> {

    override fun invoke() {
    }
}

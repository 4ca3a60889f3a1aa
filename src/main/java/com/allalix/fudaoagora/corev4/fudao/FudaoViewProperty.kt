/*
 * Hand-built bound property reference that reads and writes a FudaoActivity's fudaoView through
 * the receiver.
 */
package com.allalix.fudaoagora.corev4.fudao

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class FudaoViewProperty(f: FudaoActivity) : MutablePropertyReference0(f) {
    override fun getName(): String = "fudaoView"

    override fun getOwner(): KDeclarationContainer = FudaoActivity::class

    override fun getSignature(): String = "getFudaoView()Lcom/allalix/fudaoagora/corev4/fudao/FudaoView;"

    override fun get(): Any? = (this.receiver as FudaoActivity).fudaoView

    /**
     * The cast fails on null or any non-FudaoView value.
     */
    override fun set(value: Any?) {
        (this.receiver as FudaoActivity).fudaoView = value as FudaoView
    }
}

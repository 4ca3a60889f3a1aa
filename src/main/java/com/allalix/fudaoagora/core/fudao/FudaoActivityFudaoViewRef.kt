/*
 * Bound, mutable reflective access to the activity's fudaoView: get and set cast the receiver to
 * FudaoActivity, and name, signature and owner describe that property. A set value that is not a
 * FudaoView fails its cast.
 */
package com.allalix.fudaoagora.core.fudao

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class FudaoActivityFudaoViewRef(receiver: FudaoActivity) : MutablePropertyReference0(receiver) {
    override fun set(value: Any?) {
        (this.receiver as FudaoActivity).fudaoView = value as FudaoView
    }

    override fun getName(): String = "fudaoView"

    override fun getSignature(): String = "getFudaoView()Lcom/allalix/fudaoagora/core/fudao/FudaoView;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FudaoActivity::class.java)

    override fun get(): Any? = (receiver as FudaoActivity).fudaoView
}

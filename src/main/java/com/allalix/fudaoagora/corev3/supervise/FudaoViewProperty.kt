/*
 * Exposes SuperviseActivity's fudaoView as a mutable property reference bound to one activity. get
 * and set read and write the field through the receiver. name, owner and signature describe the
 * field for reflection.
 */
package com.allalix.fudaoagora.corev3.supervise

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class FudaoViewProperty(activity: SuperviseActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as SuperviseActivity).fudaoView
    }

    /**
     * The value is cast to SuperviseFudaoView?, so null is accepted and any other type throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SuperviseActivity).fudaoView = value as SuperviseFudaoView?
    }

    override val name: String
        get() = "fudaoView"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SuperviseActivity::class.java)
    }

    override fun getSignature(): String {
        return "getFudaoView()Lcom/allalix/fudaoagora/corev3/supervise/SuperviseFudaoView;"
    }
}

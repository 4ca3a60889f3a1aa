/*
 * Exposes a SuperviseActivity's fudaoView as a bound, writable property reference. get and set
 * work on the activity given as receiver, and name, owner and signature describe that property for
 * reflection.
 */
package com.allalix.fudaoagora.corev4.supervise

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class FudaoViewProperty(activity: SuperviseActivity) : MutablePropertyReference0(activity) {
    /**
     * A value that is not a SuperviseFudaoView, including null, fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as SuperviseActivity).fudaoView = value as SuperviseFudaoView
    }

    override val name: String
        get() = "fudaoView"

    override fun getOwner(): KDeclarationContainer {
        return SuperviseActivity::class
    }

    override fun getSignature(): String {
        return "getFudaoView()Lcom/allalix/fudaoagora/corev4/supervise/SuperviseFudaoView;"
    }

    override fun get(): Any? {
        return (receiver as SuperviseActivity).fudaoView
    }

}

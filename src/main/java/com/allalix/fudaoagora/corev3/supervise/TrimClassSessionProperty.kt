/*
 * Exposes SuperviseActivity's classSession as a mutable property reference, the same way
 * SaveClassSessionProperty does. get and set go through the bound receiver, and name, owner and
 * signature describe getClassSession for reflection.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudao.v3.classroom.ClassSession

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class TrimClassSessionProperty(activity: SuperviseActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as SuperviseActivity).classSession
    }

    /**
     * Casting to ClassSession? accepts null but throws ClassCastException for a value of any other
     * type.
     */
    override fun set(value: Any?) {
        (receiver as SuperviseActivity).classSession = value as ClassSession?
    }

    override val name: String
        get() = "classSession"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SuperviseActivity::class.java)
    }

    override fun getSignature(): String {
        return "getClassSession()Lcom/allalix/fudao/v3/classroom/ClassSession;"
    }
}

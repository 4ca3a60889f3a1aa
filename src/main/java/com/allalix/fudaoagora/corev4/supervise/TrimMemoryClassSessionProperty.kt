/*
 * Exposes a SuperviseActivity's classSession as a bound, writable property reference. get and set
 * read and write the field on the activity given as receiver, and name, owner and signature
 * describe that property for reflection.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.fudao.v4.classroom.ClassSession
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class TrimMemoryClassSessionProperty(activity: SuperviseActivity) : MutablePropertyReference0(activity) {
    /**
     * A value that is not a ClassSession, including null, fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as SuperviseActivity).classSession = value as ClassSession
    }

    override val name: String
        get() = "classSession"

    override fun getOwner(): KDeclarationContainer {
        return SuperviseActivity::class
    }

    override fun getSignature(): String {
        return "getClassSession()Lcom/allalix/fudao/v4/classroom/ClassSession;"
    }

    override fun get(): Any? {
        return (receiver as SuperviseActivity).classSession
    }

}

/*
 * Hand-built bound property reference that reads and writes a FudaoActivity's classSession through
 * the receiver.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.v4.classroom.ClassSession
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class ClassSessionProperty(f: FudaoActivity) : MutablePropertyReference0(f) {
    override fun getName(): String = "classSession"

    override fun getOwner(): KDeclarationContainer = FudaoActivity::class

    override fun getSignature(): String = "getClassSession()Lcom/allalix/fudao/v4/classroom/ClassSession;"

    override fun get(): Any? = (this.receiver as FudaoActivity).classSession

    /**
     * The cast fails on null or any non-ClassSession value.
     */
    override fun set(value: Any?) {
        (this.receiver as FudaoActivity).classSession = value as ClassSession
    }
}

/*
 * Same bound reference to FudaoActivity.classSession as FudaoActivityClassSessionRef: get and set
 * cast the receiver and read or write the property. A set value that is not a ClassSession fails
 * its cast with an exception.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.classroom.ClassSession
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class FudaoActivityClassSessionTrimRef(receiver: FudaoActivity) : MutablePropertyReference0(receiver) {
    override fun set(value: Any?) {
        (this.receiver as FudaoActivity).classSession = value as ClassSession
    }

    override fun getName(): String = "classSession"

    override fun getSignature(): String = "getClassSession()Lcom/allalix/fudao/classroom/ClassSession;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FudaoActivity::class.java)

    override fun get(): Any? = (receiver as FudaoActivity).classSession
}

/*
 * Gives bound, mutable reflective access to the activity's classSession property: get and set cast
 * the receiver to FudaoActivity, and name, signature and owner describe that property. A set value
 * that is not a ClassSession fails the cast.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.classroom.ClassSession
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class FudaoActivityClassSessionRef(receiver: FudaoActivity) : MutablePropertyReference0(receiver) {
    override fun set(value: Any?) {
        (this.receiver as FudaoActivity).classSession = value as ClassSession
    }

    override fun getName(): String = "classSession"

    override fun getSignature(): String = "getClassSession()Lcom/allalix/fudao/classroom/ClassSession;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FudaoActivity::class.java)

    override fun get(): Any? = (receiver as FudaoActivity).classSession
}

/*
 * Binds a mutable property reference to one FudaoActivity's classSession: get and set cast the
 * bound receiver and work on the live property, while name, owner and signature describe it for
 * reflection.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.v4.classroom.ClassSession
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * FudaoActivity.classSession 的属性引用
 */
internal class FudaoActivityClassSessionProperty(activity: FudaoActivity) :
        kotlin.jvm.internal.MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as FudaoActivity).classSession
    }

    /**
     * A null or non-ClassSession value throws at the cast.
     */
    override fun set(value: Any?) {
        (receiver as FudaoActivity).classSession = value as ClassSession
    }

    override val name: String
        get() = "classSession"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(FudaoActivity::class.java)
    }

    override fun getSignature(): String {
        return "getClassSession()Lcom/allalix/fudao/v4/classroom/ClassSession;"
    }

}

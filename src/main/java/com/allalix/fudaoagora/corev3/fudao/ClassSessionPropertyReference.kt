/*
 * Gives Kotlin reflection get and set access to the classSession property of a FudaoActivity. Both
 * get and set cast the stored receiver to FudaoActivity and use the property directly, while the
 * owner, name and JVM getter signature describe it to reflection.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.classroom.ClassSession
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// FudaoActivity.classSession 的可变属性引用
internal class ClassSessionPropertyReference(activity: FudaoActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as FudaoActivity).classSession
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(FudaoActivity::class.java)
    }

    override fun getName(): String {
        return "classSession"
    }

    override fun getSignature(): String {
        return "getClassSession()Lcom/allalix/fudao/v3/classroom/ClassSession;"
    }

    /**
     * The value is cast to non-null ClassSession, so passing null or an object of another type
     * throws at the cast.
     */
    override fun set(value: Any?) {
        (receiver as FudaoActivity).classSession = value as ClassSession
    }
}

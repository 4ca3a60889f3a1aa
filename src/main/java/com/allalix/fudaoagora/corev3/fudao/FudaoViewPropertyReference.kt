/*
 * Gives Kotlin reflection get and set access to the fudaoView property of a FudaoActivity. The
 * reference casts its receiver to FudaoActivity for both reads and writes, and reports the owner
 * class, property name and JVM getter signature to reflection.
 */
package com.allalix.fudaoagora.corev3.fudao

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// FudaoActivity.fudaoView 的可变属性引用
internal class FudaoViewPropertyReference(activity: FudaoActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as FudaoActivity).fudaoView
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(FudaoActivity::class.java)
    }

    override fun getName(): String {
        return "fudaoView"
    }

    override fun getSignature(): String {
        return "getFudaoView()Lcom/allalix/fudaoagora/corev3/fudao/FudaoView;"
    }

    /**
     * The value is cast to non-null FudaoView, so passing null or an object of another type throws
     * at the cast.
     */
    override fun set(value: Any?) {
        (receiver as FudaoActivity).fudaoView = value as FudaoView
    }
}

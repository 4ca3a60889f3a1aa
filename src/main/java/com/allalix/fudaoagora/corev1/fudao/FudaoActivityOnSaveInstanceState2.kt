/*
 * Binds a mutable property reference to one FudaoActivity so that its classSession can be read and
 * replaced through the Kotlin property reference API.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.v1.classroom.ClassSession
import kotlin.reflect.KDeclarationContainer

internal class FudaoActivityOnSaveInstanceState2(activity: FudaoActivity):kotlin.jvm.internal.MutablePropertyReference0(activity) {
            override fun get(): Any? = (this.receiver as FudaoActivity).classSession
            /**
             * The value is cast to ClassSession, so any other value throws ClassCastException.
             */
            override fun set(value: Any?) {
                (this.receiver as FudaoActivity).classSession = value as ClassSession}
            override val name: String
                get() = "classSession"
            override fun getOwner(): KDeclarationContainer = FudaoActivity::class
            override fun getSignature(): String = "getClassSession()Lcom/allalix/fudao/v1/classroom/ClassSession;"
}

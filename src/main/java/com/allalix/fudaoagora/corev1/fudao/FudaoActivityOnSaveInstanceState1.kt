/*
 * Binds a mutable property reference to one FudaoActivity so that its fudaoView can be read and
 * replaced through the Kotlin property reference API.
 */
package com.allalix.fudaoagora.corev1.fudao

import kotlin.reflect.KDeclarationContainer

internal class FudaoActivityOnSaveInstanceState1(activity: FudaoActivity):kotlin.jvm.internal.MutablePropertyReference0(activity) {
            override fun get(): Any? = (this.receiver as FudaoActivity).fudaoView
            /**
             * The value is cast to FudaoView, so passing anything else throws ClassCastException.
             */
            override fun set(value: Any?) {
                (this.receiver as FudaoActivity).fudaoView = value as FudaoView}
            override val name: String
                get() = "fudaoView"
            override fun getOwner(): KDeclarationContainer = FudaoActivity::class
            override fun getSignature(): String = "getFudaoView()Lcom/allalix/fudaoagora/corev1/fudao/FudaoView;"
}

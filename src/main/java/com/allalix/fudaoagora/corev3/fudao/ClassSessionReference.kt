/*
 * Exposes a FudaoActivity's classSession as a mutable property reference: get and set read and
 * write it on the bound receiver, and name, getter signature and owner class describe it for
 * reflection.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.classroom.ClassSession
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ClassSessionReference(receiver: FudaoActivity) : MutablePropertyReference0(receiver) {
  override fun get() = (receiver as FudaoActivity).classSession
  /**
   * A null value, or one that is not a ClassSession, makes this cast throw.
   */
  override fun set(value: Any?) {
    (receiver as FudaoActivity).classSession = value as ClassSession
  }

  override fun getName() = "classSession"
  override fun getSignature() = "getClassSession()Lcom/allalix/fudao/v3/classroom/ClassSession;"
  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FudaoActivity::class.java)
}

/*
 * Provides a ClassRecovery implementation that declares no members of its own.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v1.classroom.ClassRecovery
import io.reactivex.disposables.CompositeDisposable

class ClassRecoveryImpl(compositeDisposable: CompositeDisposable) : ClassRecovery {

}

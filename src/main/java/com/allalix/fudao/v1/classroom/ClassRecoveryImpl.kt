/*
 * Implements the memberless ClassRecovery interface and defines nothing of its own.
 */
package com.allalix.fudao.v1.classroom

import io.reactivex.disposables.CompositeDisposable

class ClassRecoveryImpl(compositeDisposable: CompositeDisposable) : ClassRecovery {
}

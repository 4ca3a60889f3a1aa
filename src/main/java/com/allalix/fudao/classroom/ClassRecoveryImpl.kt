/*
 * Implements ClassRecovery with no members of its own, taking a CompositeDisposable at
 * construction.
 */
package com.allalix.fudao.classroom

import io.reactivex.disposables.CompositeDisposable

class ClassRecoveryImpl(compositeDisposable: CompositeDisposable) : ClassRecovery {
}

/*
 * Implements ClassRecovery with an empty body; the constructor argument is not stored.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v1.classroom.ClassRecovery
import io.reactivex.disposables.CompositeDisposable

class ClassRecoveryImpl(
        compositeDisposable: CompositeDisposable
) : ClassRecovery

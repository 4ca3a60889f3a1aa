package com.allalix.fudao.v3.classroom

import io.reactivex.disposables.CompositeDisposable

class ClassRecoveryImpl(compositeDisposable: CompositeDisposable) : ClassRecovery {

}

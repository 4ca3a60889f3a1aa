package com.allalix.base

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

/**
 * A base view contains all the basic view-layer APIs. (Kotlin form of YxBaseView.java, a
 * decompiled interface whose presenter accessors Kotlin views can't implement as a property.)
 */
interface YxBaseView<P> : CommonView {
    var presenter: P

    /** The scheduler that view updates run on. */
    fun uiScheduler(): Scheduler = scheduler

    /** Where subscriptions made for this view are kept, to be cleared with it. */
    fun compositeDisposable(): CompositeDisposable = disposables
}

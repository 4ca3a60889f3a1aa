/*
 * Ties a Disposable to a lifecycle owner so that it is disposed on the given event, ON_DESTROY by
 * default.
 */
package com.allalix.fudaoutil.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/**
 * Description : bindLifeCycle utils
 */
fun Disposable.bind(owner: LifecycleOwner,event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY){
   owner.lifecycle.addObserver(DefaultLifeCycleObserver(this,event))
}

/*
 * Lifecycle observer that disposes its RxJava Disposable when the owner reaches the chosen event.
 * onAny runs for every lifecycle event, so only the comparison with targetEvent decides whether to
 * dispose, and a Disposable that is already disposed is left alone.
 */
package com.allalix.fudaoutil.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

/**
 * Description : class use for LifeCycle
 */

class DefaultLifeCycleObserver(var disposable: Disposable,private val targetEvent: Lifecycle.Event) : LifecycleObserver {



    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        //do nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAny(owner: LifecycleOwner, event: Lifecycle.Event) {
        if(event == targetEvent && !disposable.isDisposed){
            disposable.dispose()
        }
    }
}

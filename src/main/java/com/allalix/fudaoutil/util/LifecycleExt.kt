/*
 * Binds an RxJava Disposable to an androidx Lifecycle's destruction.
 */
package com.allalix.fudaoutil.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/**
 * Disposes this subscription when the owner is destroyed (at once if it already is).
 */
fun Disposable.bindToLifecycle(owner: LifecycleOwner): Disposable {
    // An owner that is already destroyed would never send ON_DESTROY, so the subscription is
    // disposed here.
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        dispose()
        return this
    }
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The observer removes itself first, so the owner stops holding it.
                source.lifecycle.removeObserver(this)
                dispose()
            }
        }
    })
    return this
}

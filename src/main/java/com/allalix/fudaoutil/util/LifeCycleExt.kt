package com.allalix.fudaoutil.util

import com.allalix.base.CommonView
import io.reactivex.disposables.Disposable

/**
 * Ties a subscription to a screen's lifetime (written from its callers): it joins the screen's
 * disposables, which the screen clears when it is destroyed.
 */
fun Disposable.bindToLifeCycle(view: CommonView): Disposable {
    view.disposables.add(this)
    return this
}

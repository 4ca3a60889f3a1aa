/*
 * Holds the empty and error page settings and creates fallback page views from them on first
 * request. The default empty view copies headImage and emptyHint when it is first read, so later
 * changes to those fields do not reach it. The default error view reads retryAction at each click
 * instead.
 */
package com.allalix.fudaoview.weight.emptyError

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.fudaoview.weight.page.AfdPage2A

/**
 * Settings for the empty and error pages, with lazily created default views.
 */
class EmptyErrorPageParams(context: Context) {

    private val defaultEmptyViewLazy = lazy {
        AfdPage1A(context).apply {
            setHeadImage(headImage)
            setContent(emptyHint)
        }
    }

    private val defaultErrorViewLazy = lazy {
        AfdPage2A(context).apply {
            onButtonClick {
                retryAction?.invoke()
            }
        }
    }

    val defaultEmptyView: AfdPage1A
        get() = defaultEmptyViewLazy.value

    val defaultErrorView: AfdPage2A
        get() = defaultErrorViewLazy.value

    var emptyHint = ""
    var headImage: Drawable? = null
    var emptyView: View? = null
    var errorView: View? = null
    /**
     * When this is null, the default error view's button does nothing.
     */
    var retryAction: (() -> Unit)? = null

}

/*
 * Collects the empty and error page settings through chained setters and hands them to a
 * SimpleDefaultView. Each setter writes into one EmptyErrorPageParams object, which is created on
 * the first setter or build call, and returns the builder so the calls can chain. Every build call
 * passes that same params object, so a view built earlier shares any changes that setters make
 * later.
 */
package com.allalix.fudaoview.weight.emptyError

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.View
import com.allalix.fudaoview.weight.SimpleDefaultView

/**
 * error & empty page builder
 */
class EmptyErrorPageBuilder(private val ctx: Context) {
    /**
     * Created on first use; getParams is its only reader.
     */
    private val paramsLazy = lazy {
        EmptyErrorPageParams(ctx)
    }

    fun setEmptyImageResource(@DrawableRes id: Int): EmptyErrorPageBuilder {
        // The image setters and the drawable setters share headImage, so whichever setter runs
        // last wins.
        getParams().headImage = ContextCompat.getDrawable(ctx, id)
        return this
    }

    fun setEmptyHint(emptyHint: String): EmptyErrorPageBuilder {
        getParams().emptyHint = emptyHint
        return this
    }

    fun setErrorView(errorView: View): EmptyErrorPageBuilder {
        getParams().errorView = errorView
        return this
    }

    fun setEmptyHintResource(@StringRes emptyHintId: Int): EmptyErrorPageBuilder {
        // The string id is resolved at call time, and only the resulting text is stored.
        getParams().emptyHint = ctx.getString(emptyHintId)
        return this
    }

    fun setEmptyImage(emptyImageDrawable: Drawable): EmptyErrorPageBuilder {
        getParams().headImage = emptyImageDrawable
        return this
    }

    fun setEmptyView(emptyView: View): EmptyErrorPageBuilder {
        getParams().emptyView = emptyView
        return this
    }

    fun setRetryAction(retryAction: () -> Unit): EmptyErrorPageBuilder {
        getParams().retryAction = retryAction
        return this
    }

    fun build(): SimpleDefaultView {
        return SimpleDefaultView(ctx, getParams())
    }

    private fun getParams() = paramsLazy.value

}

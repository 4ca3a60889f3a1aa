/*
 * Hosts an empty-state page and an error page in front of a content view held in replaceView, and
 * switches which one is visible. The pages come from an EmptyErrorPageParams, either passed in or
 * filled from XML attributes, with its default views used when no custom layout is given.
 * initViews adds both pages hidden and also hides the container. showEmpty, showError and
 * showContent then change visibility inside post, so their work is queued on the view's message
 * queue and runs in call order. The errorShown flag records which page was shown last, so the
 * other page can be hidden when switching.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.allalix.base.DefaultViewDelegate
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.R
import com.allalix.fudaoview.weight.emptyError.EmptyErrorPageParams

class SimpleDefaultView : FrameLayout, DefaultViewDelegate {

    /**
     * Content view that is hidden while a page shows and restored by showContent. If it is null,
     * only the container's own visibility changes.
     */
    var replaceView: View? = null

    private var params: EmptyErrorPageParams
    /**
     * 是否允许重试
     */
    var canRetry: Boolean = true
    /**
     * 显示的是否是错误页
     */
    private var errorShown: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        params = EmptyErrorPageParams(context)
        val a = context.theme
                .obtainStyledAttributes(attrs, R.styleable.SimpleDefaultView, defStyleAttr, 0)
        try {
            if (a.hasValue(R.styleable.SimpleDefaultView_emptyHint)) {
                val emptyHint = a.getString(R.styleable.SimpleDefaultView_emptyHint)
                params.emptyHint = emptyHint ?: ""
            }
            if (a.hasValue(R.styleable.SimpleDefaultView_emptyImage)) {
                params.headImage = a.getDrawable(R.styleable.SimpleDefaultView_emptyImage)
            }
            val emptyLayout = a.getResourceId(R.styleable.SimpleDefaultView_emptyLayout, NO_RESOURCE_ID)
            if (emptyLayout != NO_RESOURCE_ID) {
                // Inflated with this view as the parent for layout params, but not attached here.
                // initViews adds it later.
                params.emptyView = LayoutInflater.from(context).inflate(emptyLayout, this, false)
            }
            val errorLayout = a.getResourceId(R.styleable.SimpleDefaultView_errorLayout, NO_RESOURCE_ID)
            if (errorLayout != NO_RESOURCE_ID) {
                params.errorView = LayoutInflater.from(context).inflate(errorLayout, this, false)
                val errorRetryBtnId = a.getResourceId(R.styleable.SimpleDefaultView_errorRetryBtnId, NO_RESOURCE_ID)
                if (errorRetryBtnId != NO_RESOURCE_ID) {
                    // The click reads params.retryAction only when it fires. A retry action set
                    // later through setOnRetryListener is therefore still the one invoked.
                    params.errorView?.findViewById<View>(errorRetryBtnId)?.setOnClick { params.retryAction?.invoke() }
                }
            }
        } finally {
            a.recycle()
        }
        initViews()
    }

    /**
     * Returns the custom empty layout if one was set, otherwise the params' default empty view.
     */
    val emptyView: View
        get() = params.emptyView ?: params.defaultEmptyView

    val errorView: View
        get() = params.errorView ?: params.defaultErrorView

    constructor(context: Context, params: EmptyErrorPageParams) : super(context) {
        this.params = params
        initViews()
    }

    override fun showContent() {
        post {
            visibility = View.GONE
            replaceView?.visibility = View.VISIBLE
        }
    }

    private fun initViews() {
        emptyView.let {
            it.visibility = View.GONE
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        errorView.let {
            it.visibility = View.GONE
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        visibility = View.GONE
    }

    /**
     * While canRetry is false, every touch is refused before it reaches either page, so the retry
     * button cannot be pressed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (canRetry) super.dispatchTouchEvent(ev) else false
    }

    fun setOnRetryListener(retry: () -> Unit) {
        canRetry = true
        params.retryAction = retry
    }

    override fun showEmpty() {
        post {
        // The error page is hidden only when it was the last page shown.
        if (errorShown) {
            errorView.visibility = View.INVISIBLE
        }
        errorShown = false
        replaceView?.visibility = View.INVISIBLE
        emptyView.visibility = View.VISIBLE
        visibility = View.VISIBLE
        }
    }

    override fun showError() {
        post {
            if (!errorShown) {
                emptyView.visibility = View.INVISIBLE
            }
            // Traced: after showEmpty then showError, errorShown is still false, so the empty page
            // goes INVISIBLE and the error page becomes VISIBLE. A following showEmpty sees
            // errorShown true and hides the error page in turn.
            errorShown = true
            replaceView?.visibility = View.INVISIBLE
            errorView.visibility = View.VISIBLE
            visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Default returned by getResourceId when a layout or button attribute is absent, marking
         * that no custom value was given.
         */
        private val NO_RESOURCE_ID = -1
    }
}

package com.allalix.fudaobase.mvp

import com.allalix.base.YxBaseView

/**
 * The view type that BasePresenter is bound to. The tutoring presenters tell their views to toast
 * and to dismiss the progress dialog under these names.
 */
interface BaseView<P> : YxBaseView<P> {
    fun toast(message: String?) = showToast(message ?: "")

    fun dismissProgress() = hideProgress()
}

package com.allalix.base

/** The view side of a [BasePresenter]. */
interface BaseView<P> : YxBaseView<P>

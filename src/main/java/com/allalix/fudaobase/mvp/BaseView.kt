package com.allalix.fudaobase.mvp

import com.allalix.base.YxBaseView

/**
 * Adds no members. It fixes the view type that BasePresenter is bound to.
 */
interface BaseView<P> : YxBaseView<P>

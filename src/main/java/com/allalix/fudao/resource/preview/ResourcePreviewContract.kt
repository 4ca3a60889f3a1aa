/*
 * Pairs a view that shows the mark button state with a presenter that changes an item's mark by
 * id.
 */
package com.allalix.fudao.resource.preview

import com.allalix.base.BasePresenter
import com.allalix.base.BaseView

interface ResourcePreviewContract {

    interface View : BaseView<Presenter> {

        fun showMarkBtn(isMark: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun changeMark(id: String, isMark: Boolean)
    }
}

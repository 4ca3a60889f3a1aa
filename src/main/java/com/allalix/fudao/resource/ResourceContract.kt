/*
 * Pairs a view that can refresh all resources with a presenter that loads a file.
 */
package com.allalix.fudao.resource

import com.allalix.base.BasePresenter
import com.allalix.base.BaseView
import java.io.File

interface ResourceContract {
    interface View : BaseView<Presenter> {
        fun refreshAllResources()
    }
    interface Presenter : BasePresenter<View> {
        fun loadFile(file: File)
    }
}

/*
 * Declares a presenter and view for teaching packages that expose each other through getView and
 * getPresenter, with a separate error callback for loading subjects.
 */
package com.allalix.fudao.lesson.fudaoTab.mylessons

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodPackageData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeachingPackageBought

interface TeachingPackageContract {
    interface Presenter {
        fun loadSubjects()
        fun loadPackagesBought(subject: Int, periodId: Int?)
        /**
         * Null is the default; TeachingPackagePresenter replaces null with 3 before requesting.
         */
        fun loadPeriodPackages(periodId: Int? = null)
        fun getView(): View
    }

    interface View {
        fun showSubjects(subjects: List<Int>)
        fun showPackagesBought(packages: TeachingPackageBought?)
        fun showPeriodPackages(packages: PeriodPackageData)
        fun getPresenter(): Presenter
        fun showLoading()
        fun showEmptyView()
        fun showError()
        fun showSubjectsError()
        fun hideLoading()
    }
}

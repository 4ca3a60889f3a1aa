/*
 * Loads two pieces of data for the growth screen and hands them to its view. refresh pushes the
 * learning-day total from the extended stats into the view. getPlanSubject fetches the growth
 * navigation and passes it to setPlan.
 */
package com.allalix.fudao.container

import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.SmartPlansDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GrowthContainerPresenter(override val view: GrowthContainerContract.View,
                               private val userDataSource: UserDataSource = kodeinConfig().direct.instance(),
                               private val smartPlanDataSource: SmartPlansDataSource = kodeinConfig().direct.instance())
    : GrowthContainerContract.Presenter {

    override fun refresh() {
        userDataSource.getExtendStat()
                .uiSubscribeBy(onNext = {
                    view.setStudyDailyCount(it.sumDayOfLearn)
                })
    }

    override fun getPlanSubject(withLoading: Boolean, forHidden: Boolean) {
        if (withLoading)
            view.showProgress()
        // onError and onFail both pass null to setPlan with the same forHidden flag, so the view
        // gets a cleared plan on either failure. The progress indicator is dismissed in onFinally
        // only when withLoading was true, which keeps show and dismiss paired.
        smartPlanDataSource.getGrowthNavigation().uiSubscribeBy(onError = {
            view.setPlan(null, forHidden)
        }, onFinally = {
            if (withLoading)
                view.dismissProgress()
        }, onFail = {
            view.setPlan(null, forHidden)
        }, onNext = {
            view.setPlan(it, forHidden)
        })
    }

}

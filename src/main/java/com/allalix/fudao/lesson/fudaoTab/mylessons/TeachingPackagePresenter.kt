/*
 * Loads teaching-package data from AccountDataSource and forwards each result to the view through
 * the callbacks of fdUiSubscribeBy. Every subscription is bound to the view's lifecycle, so the
 * view passed in must also be a LifecycleOwner or the cast throws ClassCastException. The
 * presenter keeps no state beyond the view and the data source.
 */
package com.allalix.fudao.lesson.fudaoTab.mylessons

import android.arch.lifecycle.LifecycleOwner
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.AccountDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The data source defaults to the instance resolved from appKodein, so callers can pass their own.
 */
class TeachingPackagePresenter(private val teachingPackageView: TeachingPackageContract.View,
                               private val accountDataSource: AccountDataSource =
                               appKodein().direct.instance()) : TeachingPackageContract.Presenter {
    override fun loadPeriodPackages(periodId: Int?) {
        accountDataSource.getPeriodPackageList(periodId ?: 3).fdUiSubscribeBy(onError = {
            getView().showError()
        }, onFail = {
            getView().showError()
        }, onNext = {
            getView().showPeriodPackages(it)
        }).bindToLifecycle(getView() as LifecycleOwner)
    }

    override fun getView(): TeachingPackageContract.View {
        return teachingPackageView
    }

    override fun loadSubjects() {
        // Only errors go to showSubjectsError; a fail result still calls the general showError.
        accountDataSource.purchasedIds.fdUiSubscribeBy(onError = {
            getView().showSubjectsError()
        }, onFail = {
            getView().showError()
        }, onNext = {
            getView().showSubjects(it)
        }).bindToLifecycle(getView() as LifecycleOwner)
    }

    override fun loadPackagesBought(subject: Int, periodId: Int?) {
        accountDataSource.getTeachingPackageBought(subject, periodId).fdUiSubscribeBy(onError = {
            getView().showError()
        }, onFail = {
            getView().showError()
        }, onNext = {
            if (it.list.isNullOrEmpty()) {
                getView().showEmptyView()
            } else {
                // Each package is changed in place before display: it takes the requested subject,
                // and a position such as 01 for index 0 or 12 for index 11; from the hundredth
                // item the text has three digits.
                it.list.forEach { tp ->
                    tp.subject = subject
                    // two-digit, 1-based position of the package in the list
                    tp.curPosition = "${String.format("%02d", it.list.indexOf(tp) + 1)}"
                }
                getView().showPackagesBought(it)
            }
        }).bindToLifecycle(getView() as LifecycleOwner)
    }
}

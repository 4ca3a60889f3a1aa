/*
 * Implements the presenter by requesting knowledge details from the lessons service and forwarding
 * the outcome to the view.
 */
package com.allalix.fudao.lesson.preview.vp

import com.allalix.hfs.fudao.datasource.channel.api_v2.LessonsV2Service
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.di.globalKodein
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PractiseBeforePresenter(
        override val view: PractiseBeforeContract.View,
        val stlessonSeervice: LessonsV2Service = globalKodein().direct.instance()
) : PractiseBeforeContract.Presenter {

    override fun fetchknowledgeDetails(coursewareId: String, type: Int) {
        // Each emission goes to onDataSuccess and any error to onDataError; onFinally dismisses
        // the progress indicator either way, and adding the subscription to the view's composite
        // disposable ties its lifetime to the view's.
        stlessonSeervice.getKnowledgeDetails(coursewareId, type).filterLoadMore()
                .uiSubscribeBy(
                        onNext = {
                            view.onDataSuccess(it)
                        },
                        onError = {
                            view.onDataError()
                        },
                        onFinally = {
                            view.dismissProgress()
                        }
                ).addTo(view.compositeDisposable())

    }
}

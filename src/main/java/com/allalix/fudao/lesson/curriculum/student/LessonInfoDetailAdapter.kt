/*
 * Shows lesson detail entries of several kinds in one list, with each row's layout drawn by a
 * provider chosen by the entry's type. The constructor's disposable container and outer position
 * go to the providers that need them.
 */
package com.allalix.fudao.lesson.curriculum.student

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.allalix.fudao.lesson.detail.adapter.LessonDetailInfoMultiEntry
import com.allalix.fudao.lesson.detail.adapter.PlayBackProvider
import com.allalix.fudao.lesson.detail.adapter.PractiseBefProvider
import com.allalix.fudao.lesson.detail.adapter.PreviewEverProvider
import com.allalix.fudao.lesson.detail.adapter.PreviewProvider
import com.allalix.fudao.lesson.detail.adapter.ReportProvider
import com.allalix.fudao.lesson.detail.adapter.ReviewProvider
import com.allalix.fudao.lesson.detail.adapter.SmartPractiseProvider
import io.reactivex.disposables.CompositeDisposable

class LessonInfoDetailAdapter(data: MutableList<LessonDetailInfoMultiEntry>, compositeDisposable: CompositeDisposable, val outPosi : Int)
    : MultipleItemRvAdapter<LessonDetailInfoMultiEntry, BaseViewHolder>(data){

    /**
     * This must be assigned before the init block runs, because finishInitialize registers
     * providers that capture it. Kotlin runs property initializers and init blocks in the order
     * they are declared.
     */
    var disposables: CompositeDisposable = compositeDisposable

    init {
        // Builds the provider delegate and calls registerItemProvider; without this call no view
        // type maps to a provider.
        finishInitialize()
    }



    /**
     * The entry's type must match the view type of one of the providers registered below.
     */
    override fun getViewType(t: LessonDetailInfoMultiEntry): Int {
        return t.type
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(PreviewProvider())
        mProviderDelegate.registerProvider(PractiseBefProvider())
        mProviderDelegate.registerProvider(PreviewEverProvider())
        mProviderDelegate.registerProvider(PlayBackProvider(outPosi))
        mProviderDelegate.registerProvider(ReportProvider())
        mProviderDelegate.registerProvider(ReviewProvider(disposables))
        mProviderDelegate.registerProvider(SmartPractiseProvider())
    }


}

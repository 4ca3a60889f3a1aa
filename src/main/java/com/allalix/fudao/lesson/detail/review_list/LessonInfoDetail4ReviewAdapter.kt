/*
 * Recycler adapter that picks a row provider for each entry from its type field. It registers
 * seven providers once, when the adapter is constructed.
 */
package com.allalix.fudao.lesson.detail.review_list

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

class LessonInfoDetail4ReviewAdapter(data: MutableList<LessonDetailInfoMultiEntry>, var compositeDisposable: CompositeDisposable, val outPosi: Int)
    : MultipleItemRvAdapter<LessonDetailInfoMultiEntry, BaseViewHolder>(data) {

    init {
        // Runs registerItemProvider, so the providers are in place before any row is bound. The
        // constructor properties it reads are already assigned by the time this init block runs.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(PreviewProvider())
        mProviderDelegate.registerProvider(PractiseBefProvider())
        mProviderDelegate.registerProvider(PreviewEverProvider())

        // 回看视频
        mProviderDelegate.registerProvider(PlayBackProvider(outPosi))
        mProviderDelegate.registerProvider(ReportProvider())
        mProviderDelegate.registerProvider(ReviewProvider(compositeDisposable))
        mProviderDelegate.registerProvider(SmartPractiseProvider())
    }

    /**
     * An entry whose type matches no registered provider has no row renderer. For example, type 6
     * is rendered by SmartPractiseProvider.
     */
    override fun getViewType(t: LessonDetailInfoMultiEntry): Int {
        return t.type

    }
}

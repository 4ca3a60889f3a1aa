/*
 * Defines a paged image preview: the presenter supplies image URIs and reacts to page creation,
 * while the view shows the page count, images and per-page or overall loading.
 */
package com.allalix.fudao.common.weight.preview.previewpager1

import android.net.Uri

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView

interface PreviewContract {
    interface Presenter : BasePresenter<View> {
        fun getImageUri(position: Int): Uri?

        fun onPageBound(position: Int)

        fun start()
    }

    interface View : BaseView<Presenter> {
        fun setImageCount(count: Int, targetIndex: Int)

        fun showImageAt(index: Int, imageUri: Uri, isPdf: Boolean, useOrigin: Boolean)

        fun showLoadingAt(index: Int, isShow: Boolean)

        fun showMainLoading(isShow: Boolean)
    }
}

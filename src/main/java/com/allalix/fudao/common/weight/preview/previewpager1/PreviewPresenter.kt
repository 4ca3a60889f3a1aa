/*
 * Drives a paged image preview. start asks the model for the page count and hands it to the view
 * together with the target index. As each page binds, it either shows a cached Uri at once or
 * requests one from the model, caching each result per index. Pages whose load is still pending
 * are tracked, so that rebinding a page does not start a second request.
 */
package com.allalix.fudao.common.weight.preview.previewpager1

import android.net.Uri
import android.util.SparseArray
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudao.common.weight.preview.PreviewModelType

internal class PreviewPresenter(override val view: PreviewContract.View, private val model: PreviewModel, private val targetIndex: Int = 0) : PreviewContract.Presenter {
    /**
     * Holds loaded Uris keyed by page index. Entries are only added, never removed, so a page that
     * is bound again reuses its Uri without reloading.
     */
    private val imageUris = SparseArray<Uri>()
    // indexes whose image is currently being loaded
    private val idleIndexes = ArrayList<Int>()

    override fun getImageUri(index: Int): Uri? {
        return imageUris[index]
    }

    override fun onPageBound(position: Int) {
        val idleUri = imageUris[position]
        if (idleUri != null) {
            view.showLoadingAt(position, false)
            view.showImageAt(position, idleUri, model.modelType == PreviewModelType.PDF, model.useOriginPicture)
        } else {
            view.showLoadingAt(position, true)
            // If the page is bound again while its load is still pending, no new request is made,
            // and the spinner stays until that load's onFinally hides it.
            if (!idleIndexes.contains(position)) {
                loadImageFromEntity(position)
            }
        }
    }

    override fun start() {
        view.showMainLoading(true)
        model
                .loadImageCount(view.context2)
                .normalUiSubscribeBy(onError = {
                    view.toast(it.message)
                }, onFinally = {
                    view.showMainLoading(false)
                }) {
                    view.setImageCount(it, targetIndex)
                }
    }

    private fun loadImageFromEntity(index: Int) {
        // The index is recorded before subscribing, so binds that happen during the load are
        // skipped.
        idleIndexes.add(index)
        // Errors are ignored here. onFinally still clears the pending mark and hides the spinner,
        // so the next bind of a failed page requests it again.
        model
                .loadImageUriAt(index, view.context2)
                .normalUiSubscribeBy(onError = {
                }, onFinally = {
                    idleIndexes.remove(index)
                    view.showLoadingAt(index, false)
                }) {
                    imageUris.put(index, it)
                    view.showImageAt(index, it, model.modelType == PreviewModelType.PDF, model.useOriginPicture)
                }
    }
}

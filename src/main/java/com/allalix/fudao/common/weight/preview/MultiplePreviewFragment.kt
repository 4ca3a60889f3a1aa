/*
 * A dialog fragment that previews a titled list of image URLs full screen. newInstance stores the
 * title and URLs in the arguments. onActivityCreated wraps them in an anonymous PreviewModel and
 * hands it to a PreviewPagerFragment placed in previewContainer. The model reports the URL count
 * and resolves each index by having Glide download the image to a file, then emitting that file's
 * Uri.
 */
package com.allalix.fudao.common.weight.preview

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bumptech.glide.Glide
import com.allalix.fudao.api.R
import com.allalix.fudao.common.weight.preview.previewpager1.PreviewPagerFragment
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.fudaoutil.extensions.addChildFragment
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class MultiplePreviewFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(title: String, urls: ArrayList<String>): MultiplePreviewFragment {
            val fragment = MultiplePreviewFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putStringArrayList(URLS, urls)
            fragment.arguments = bundle
            return fragment
        }

        private const val TITLE = "mutiple_preview_title"
        private const val URLS = "mutiple_preview_urls"
    }

    override fun getContentViewId() = R.layout.fragment_multiple_preview

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setNeedFullScreen(true)
        val previewTitle = arguments?.getString(TITLE) ?: ""
        // Missing arguments give an empty title and list, so the reported count is 0.
        val urls = arguments?.getStringArrayList(URLS) ?: listOf<String>()
        val previewEntity = object : PreviewModel {
            override val title: String = previewTitle

            override val modelType = PreviewModelType.IMAGE_URL

            override var useOriginPicture: Boolean = false

            override fun loadImageCount(context: Context): Flowable<Int> {
                // Emits one value and completes: three URLs emit 3.
                return Flowable
                        .fromArray(urls.size)
            }

            override fun loadImageUriAt(index: Int, context: Context): Flowable<Uri> {
                // submit() starts the Glide download when this method is called, not on
                // subscription. urls[index] throws right away for an index outside the list.
                val target = Glide.with(context)
                        .asFile()
                        .load(urls[index])
                        .submit()
                return Flowable.fromCallable {
                    // get() blocks until the file is ready, which is why the read happens inside
                    // fromCallable on the io scheduler.
                    val file = target.get()
                    Timber.d("Cache image to file: ${file.absolutePath}")
                    Uri.fromFile(file)
                }
                        .subscribeOn(Schedulers.io())
            }
        }

        val previewContainer = R.id.previewContainer
        // After recreation the child fragment manager has already restored the pager, so a new one
        // is added only when none is found. This avoids stacking two pagers in the container.
        val previewPagerFragment = if (savedInstanceState != null) {
            this.childFragmentManager.findFragmentById(previewContainer) as PreviewPagerFragment?
        } else {
            null
        }
        if (previewPagerFragment == null) {
            addChildFragment(PreviewPagerFragment.newInstance(previewMolel = previewEntity), previewContainer)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Shows a list of image URLs in a swipeable pager inside a fragment, starting at a given page,
 * with a circle indicator. newInstance packs the URLs, the start index and the background flag
 * into the arguments. onActivityCreated reads them back, builds the inner adapter and selects the
 * start page. The adapter inflates one PhotoView page per URL, loads it through Glide with a
 * background transform, and closes the preview on tap.
 */
package com.allalix.fudao.common.weight.preview.previewpager2

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView
import com.allalix.fudao.api.R
import com.allalix.fudao.common.glide.show
import com.allalix.fudao.common.glide.transform.GlideBackgroundTransform
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.fragment_images_previews.*

/**
 * 预览课件图片
 */
class ImagesPreviewFragment : BaseFragment() {

    // Assigned only in onActivityCreated. The adapter's getCount and instantiateItem read it, so
    // the adapter must not be attached before that.
    private lateinit var urls: List<String>
    private var index = 0

    companion object {
        private const val URLS_KEY = "images_preview_urls"
        private const val INDEX_KEY = "images_preview_index"
        const val BG_FLAG = "need_white_bg"

        fun newInstance(urls: List<String>, index: Int, needWhiteBg: Boolean = false): ImagesPreviewFragment {
            return ImagesPreviewFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putStringArrayList(URLS_KEY, ArrayList(urls))
                    bundle.putInt(INDEX_KEY, index)
                    bundle.putBoolean(BG_FLAG, needWhiteBg)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_images_previews, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Missing arguments fall back to an empty list and page 0, which gives an empty pager.
        urls = arguments?.getStringArrayList(URLS_KEY) ?: listOf()
        index = arguments?.getInt(INDEX_KEY, 0) ?: 0
        val needWhiteBg = arguments?.getBoolean(BG_FLAG, false) ?: false
        viewPager.adapter = PreViewAdapter(needWhiteBg)
        viewPager.currentItem = index
        // The indicator is attached after the adapter and current item are set, so it picks up
        // both the page count and the start page.
        circleIndicator.setViewPager(viewPager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    inner class PreViewAdapter(private val needWhiteBg: Boolean = false) : PagerAdapter() {
        /**
         * Each page's key object is its own inflated view, which instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        override fun getCount() = urls.size

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflateView = container.inflate(R.layout.item_images_preview, false)
            // This colour only feeds the background transform: c01 when a white background was
            // requested, c13 otherwise. The placeholder stays c13 either way.
            val bgRes = if (needWhiteBg) {
                R.color.c01
            } else {
                R.color.c13
            }
            inflateView.findViewById<PhotoView>(R.id.imageView).show(urls[position], R.color.c13, GlideBackgroundTransform.create(container.context, ContextCompat.getColor(requireContext(), bgRes)))
            // A tap closes the preview. When hosted in another fragment, it pops that parent's
            // child back stack. Otherwise it forwards a back press to the activity. The isAdded
            // check stops clicks that arrive after the fragment is detached.
            inflateView.setOnClick {
                if (isAdded) {
                    parentFragment?.childFragmentManager?.popBackStack()
                            ?: requireActivity().onBackPressed()
                }
            }
            // The same close action is also set directly on the PhotoView, which handles its own
            // touches.
            inflateView.findViewById<PhotoView>(R.id.imageView).setOnClickListener {
                if (isAdded) {
                    parentFragment?.childFragmentManager?.popBackStack()
                            ?: requireActivity().onBackPressed()
                }
            }
            // PagerAdapter requires instantiateItem to add the page to the container itself.
            // destroyItem removes that same view.
            container.addView(inflateView)
            return inflateView
        }
    }

}

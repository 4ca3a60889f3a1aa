/*
 * Shows preview images in a swipeable pager, driven by a presenter built from the fragment
 * arguments. The presenter sends the page count, images and loading states through the View
 * methods. The adapter tells the presenter when each page is created so the presenter can fill
 * that page. Pages are found again by a tag made from their index. The previous and next arrows
 * and the index label are recomputed after each count change, page change or paging toggle.
 */
package com.allalix.fudao.common.weight.preview.previewpager1

import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.viewpager.widget.PagerAdapter
import androidx.core.widget.ContentLoadingProgressBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.allalix.fudao.api.R
import com.allalix.fudao.common.weight.preview.AfdPhotoView
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.utils.extensions.setOnClick
import com.allalix.utils.GlideApp

import kotlinx.android.synthetic.main.fragment_preview_pager.*
import org.jetbrains.anko.support.v4.onPageChangeListener

class PreviewPagerFragment : BaseFragment(), PreviewContract.View {
    private val adapter = PreviewAdapter()

    /**
     * The adapter's getCount reads this value, so it has to be set before notifyDataSetChanged.
     */
    private var pageCount = 0

    override fun setImageCount(count: Int, targetIndex: Int) {
        pageCount = count
        adapter.notifyDataSetChanged()
        // Navigation is refreshed here directly rather than relying on the page listener, which
        // keeps the arrows and label correct even when the target is already the current page.
        hackyViewPager.setCurrentItem(targetIndex, false)
        updateNavigation()
    }

    override fun showMainLoading(isShow: Boolean) {
        mainProgressBar.apply {
            if (isShow) show() else hide()
        }
    }

    override lateinit var presenter: PreviewContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_preview_pager, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val model = arguments?.get(PREVIEW_MODEL_KEY) as? PreviewModel
        val targetIndex = arguments?.getInt(TARGET_INDEX_KEY) ?: 0
        val isForNormal = arguments?.getBoolean(IS_FOR_NORMAL_KEY) ?: false
        // If the model argument is missing or has the wrong type, this line throws. The target
        // index defaults to 0 and isForNormal defaults to false.
        presenter = PreviewPresenter(this@PreviewPagerFragment, model!!, targetIndex)
        if (isForNormal) {
            rootLayout.setBackgroundResource(R.color.c13)
        }
        // The adapter and listeners are wired before presenter.start(), so the presenter's first
        // calls find a ready pager.
        hackyViewPager.adapter = adapter
        hackyViewPager.onPageChangeListener {
            onPageSelected { updateNavigation() }
        }
        // Each arrow moves one page. updateNavigation hides the arrow at the first or last page,
        // and ViewPager clamps any out-of-range index.
        previousIv.setOnClick {
            hackyViewPager.currentItem = hackyViewPager.currentItem - 1
        }
        nextIv.setOnClick {
            hackyViewPager.currentItem = hackyViewPager.currentItem + 1
        }
        presenter.start()
    }

    /**
     * Disabling paging also hides the arrows and the label, because updateNavigation requires
     * isPagingEnabled.
     */
    fun setPagingEnable(isEnabled: Boolean) {
        hackyViewPager?.let {
            it.isPagingEnabled = isEnabled
        }
        updateNavigation()
    }

    fun rotate() {
        // Each call adds -90 to the current page's photo view. If that page cannot be found,
        // nothing happens.
        findItemView(hackyViewPager.currentItem)?.findViewById<AfdPhotoView>(R.id.photoView)?.setRotationBy(-90f)
    }

    /**
     * Example: with pageCount 3 on item 0, the previous arrow is hidden and the label reads "1 /
     * 3". On item 2, the next arrow is hidden and the label reads "3 / 3". A single page hides all
     * three, and so does disabled paging.
     */
    private fun updateNavigation() {
        if (pageCount > 1 && hackyViewPager.isPagingEnabled) {
            val currentItem = hackyViewPager.currentItem
            setPreviousVisible(currentItem != 0)
            setNextVisible(currentItem != pageCount - 1)
            setPageIndexVisible(true)
            pageIndexTv.text = "${currentIndex + 1} / $pageCount"
        } else {
            setPreviousVisible(false)
            setNextVisible(false)
            setPageIndexVisible(false)
        }
    }

    private fun setPageIndexVisible(visible: Boolean) {
        pageIndexTv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setPreviousVisible(visible: Boolean) {
        previousIv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setNextVisible(visible: Boolean) {
        nextIv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * If the pager does not currently hold the page for index, nothing loads. For PDFs, useOrigin
     * requests the full source size; otherwise the load is capped at the screen size. Other images
     * use Glide's default sizing.
     */
    override fun showImageAt(index: Int, imageUri: Uri, isPdf: Boolean, useOrigin: Boolean) {
        if (isPdf) {
            if (useOrigin) {
                findItemView(index)?.findViewById<AfdPhotoView>(R.id.photoView)?.let {
                    GlideApp.with(it.context).load(imageUri).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(it)
                }
            } else {
                findItemView(index)?.findViewById<AfdPhotoView>(R.id.photoView)?.let {
                    val screenWidth = it.context.screenWidth()
                    val screen3DHeight = it.context.screenHeight()
                    GlideApp.with(it.context).load(imageUri).override(screenWidth, screen3DHeight).into(it)
                }
            }
        } else {
            findItemView(index)?.findViewById<AfdPhotoView>(R.id.photoView)?.let {
                Glide.with(it.context).load(imageUri).into(it)
            }
        }
    }

    override fun showLoadingAt(index: Int, isShow: Boolean) {
        if (isShow) {
            findItemView(index)?.findViewById<ContentLoadingProgressBar>(R.id.itemProgressBar)?.show()
        } else {
            findItemView(index)?.findViewById<ContentLoadingProgressBar>(R.id.itemProgressBar)?.hide()
        }
    }

    /**
     * Tag lookup only finds pages the pager has instantiated. Pages outside its offscreen range
     * give null, so the callers above do nothing for them.
     */
    private fun findItemView(position: Int): View? {
        return hackyViewPager?.findViewWithTag(itemTag(position))
    }

    private fun itemTag(position: Int) = "PreviewPager_item_tag_$position"

    private inner class PreviewAdapter : PagerAdapter() {
        // Forces every page to be recreated on notifyDataSetChanged
        override fun getItemPosition(`object`: Any): Int {
            // As a result, setImageCount makes every kept page pass through instantiateItem and
            // onPageBound again.
            return POSITION_NONE
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount() = pageCount

        /**
         * The page is tagged and added before onPageBound, so presenter calls for this position
         * can already find the page.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = container.inflate(R.layout.item_preview, false)
            view.tag = itemTag(position)
            container.addView(view)
            presenter.onPageBound(position)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Returns -1 when the pager view is unavailable. In that case currentDisplayRect gives null
     * and currentDisplayUri passes -1 to the presenter.
     */
    val currentIndex: Int
        get() = hackyViewPager?.currentItem ?: -1

    val currentDisplayRect: RectF?
        get() = findItemView(currentIndex)?.findViewById<AfdPhotoView>(R.id.photoView)?.displayRect

    val currentDisplayUri: Uri?
        get() = presenter.getImageUri(currentIndex)

    val rotateDegree: Int
        get() {
            // Returns 0 when the current page cannot be found. The degree value is truncated by
            // toInt.
            return findItemView(hackyViewPager.currentItem)?.findViewById<AfdPhotoView>(R.id.photoView)?.rotateDegree?.toInt()
                    ?: 0
        }

    companion object {
        private const val PREVIEW_MODEL_KEY = "preview_modle"
        private const val TARGET_INDEX_KEY = "target_index"
        private const val IS_FOR_NORMAL_KEY = "is_for_normal"

        /**
         * The model is stored as Serializable. All three keys are read back in onActivityCreated,
         * where the model is required.
         */
        fun newInstance(previewMolel: PreviewModel, targetIndex: Int = 0, isForNormal: Boolean = false): PreviewPagerFragment {
            val fragment = PreviewPagerFragment()
            val bundle = Bundle()
            bundle.putSerializable(PREVIEW_MODEL_KEY, previewMolel)
            bundle.putInt(TARGET_INDEX_KEY, targetIndex)
            bundle.putBoolean(IS_FOR_NORMAL_KEY, isForNormal)
            fragment.arguments = bundle
            return fragment
        }
    }
}

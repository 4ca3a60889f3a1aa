/*
 * Shows a preview pager of images inside a dialog and lets the user either send the current
 * rotation or crop a region of the current image and send the crop as a file. `newInstance` packs
 * the model and start index into the arguments. `onActivityCreated` reads them, adds the pager
 * child (or recovers it after recreation) and wires the buttons. Crop mode exists only as the
 * overlay's visibility, which also switches pager paging off and on. Results reach the caller only
 * through `onSelectListener`.
 */
package com.allalix.fudao.resource.crop

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.allalix.fudao.resource.R
import com.allalix.fudao.resource.model.PdfUrlModel
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.fudaoutil.extensions.transactNow
import com.allalix.fudaoutil.extensions.view.onClick
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.fudaoview.weight.cropper.CropUtils
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudao.common.weight.preview.previewpager1.PreviewPagerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.direct
import org.kodein.di.generic.instance
import kotlinx.android.synthetic.main.fragment_crop_images.*
import java.io.File
import java.io.Serializable

class CropImagesFragment : BaseDialogFragment() {
    private val userInfoCache: UserInfoCache by lazy { globalKodein().direct.instance<UserInfoCache>() }
    /**
     * The label is chosen once, at construction, which also forces the lazy cache lookup then.
     * Because it is a `var`, a caller can replace it before `onActivityCreated` copies it onto the
     * button.
     */
    var sendBtnText = if (userInfoCache.isFirstLaunch()) "发送给学生" else "发送给老师"

    private lateinit var previewFragment: PreviewPagerFragment

    /**
     * If this stays null, sending still rotates or crops, with progress shown while cropping, but
     * no result is delivered.
     */
    var onSelectListener: OnSelectListener? = null
    override fun getContentViewId(): Int {
        return R.layout.fragment_crop_images
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments must come from `newInstance`. Without them the `!!` throws here, and a
        // missing model makes the cast on the next line throw.
        val index = arguments!!.getInt(ARGUMENT_INDEX, 0)
        val previewLocal = arguments!!.getSerializable(ARGUMENT_PREVIEW_ENTITY) as PreviewModel

        // PDF models get no rotate button, so `rotateDegree` keeps whatever value the pager starts
        // with.
        if (previewLocal is PdfUrlModel) {
            rotateBtn.visibility = View.GONE
        }

        val fragmentContainerId = R.id.previewContainer
        // After recreation the fragment manager has already restored the child. Reusing it avoids
        // stacking a second pager in the same container. If the lookup finds nothing, a fresh
        // instance is added instead.
        previewFragment = savedInstanceState?.let {
            childFragmentManager.findFragmentById(fragmentContainerId) as PreviewPagerFragment?
        } ?: PreviewPagerFragment.newInstance(previewLocal, index).apply {
            // added at once: setCropMode below reaches the pager's views
            this@CropImagesFragment.childFragmentManager.transactNow { add(fragmentContainerId, this@apply) }
        }

        // Animates layout changes, such as the overlay appearing and disappearing.
        constraintLayout.layoutTransition = LayoutTransition()

        returnBtn.onClick {
            dismiss()
        }

        resourceTitleTv.text = previewLocal.title

        rotateBtn.onClick {
            previewFragment.rotate()
        }

        cropImageBtn.onClick {
            toggleCropMode()
        }

        sendBtn.text = sendBtnText
        sendBtn.onClick {
            // The mode is read from the overlay's visibility at click time.
            if (isCropMode()) {
                cropCurrentImage()
            } else {
                onSelectListener?.onRotationSelected(previewFragment.rotateDegree)
            }
        }

        // Starts in preview mode, with the overlay hidden and paging enabled.
        setCropMode(false)

        // Place the initial crop window once the preview container has been measured
        cropOverlayView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    val width = previewContainer.width
                    val height = previewContainer.height
                    val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                    // Each side moves in by a quarter. For example, an 800x600 container gives
                    // (200,150,600,450), a centred window half the size in each direction.
                    rect.inset(rect.width() / 4, rect.height() / 4)
                    cropOverlayView.cropWindowRect = rect
                    // The listener is removed after the first successful placement. If an
                    // exception is thrown before this point, the listener stays registered and
                    // runs again on the next layout pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        cropOverlayView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        @Suppress("DEPRECATION")
                        cropOverlayView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                } catch (ex: Exception) {
                }
            }
        })
    }

    /**
     * Delegates to the pager. Reading this before `onActivityCreated` throws, because
     * `previewFragment` is `lateinit`.
     */
    val currentIndex: Int
        get() = previewFragment.currentIndex

    val currentDisplayUri: Uri?
        get() = previewFragment.currentDisplayUri

    @SuppressLint("CheckResult")
    private fun cropCurrentImage() {
        val uri = previewFragment.currentDisplayUri
        val currentDisplayRect = previewFragment.currentDisplayRect
        if (uri != null && currentDisplayRect != null) {
            val cropRectF = cropOverlayView.cropWindowRect
            // Refuses to crop if either rect is empty or the two do not overlap, for example when
            // the crop window lies entirely outside the displayed image.
            if (currentDisplayRect.isEmpty || cropRectF.isEmpty || !RectF.intersects(currentDisplayRect, cropRectF)) {
                toast("无法对该区域进行截图，请重新选择")
                return
            }
            showProgress("截图中，请稍后...")
            // The rotation is passed along with both rects. Results arrive on the main thread, and
            // `doFinally` closes the progress dialog after both success and error.
            CropUtils.cropBitmap(requireContext(), uri, currentDisplayRect, cropRectF, previewFragment.rotateDegree)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(Action {
                        dismissProgress()
                    }).subscribeBy(onError = {
                        toast("截图失败")
                    }, onNext = {
                        onSelectListener?.onFileSelected(it.absoluteFile)
                    })
            // The fallback toast below is reached only when the uri or the display rect is null.
            return
        }
        toast("图片未加载成功")
    }

    /**
     * Paging is disabled in crop mode so the page under the crop window cannot change.
     */
    private fun setCropMode(enable: Boolean) {
        if (enable) {
            cropImageBtn.text = "取消截图"
            cropOverlayView.visibility = View.VISIBLE
            previewFragment.setPagingEnable(false)
        } else {
            cropImageBtn.text = "截图"
            cropOverlayView.visibility = View.GONE
            previewFragment.setPagingEnable(true)
        }
    }

    private fun toggleCropMode() {
        setCropMode(!isCropMode())
    }

    private fun isCropMode(): Boolean {
        // Visibility is the only record of crop mode; there is no separate flag to keep in sync.
        return cropOverlayView.visibility == View.VISIBLE
    }

    companion object {
        private const val ARGUMENT_PREVIEW_ENTITY = "ARGUMENT_PREVIEW_ENTITY"
        private const val ARGUMENT_INDEX = "ARGUMENT_INDEX"

        /**
         * The model is cast to `Serializable`, so an implementation that is not serializable
         * throws `ClassCastException` here.
         */
        fun newInstance(previewEntity: PreviewModel, index: Int = 0): CropImagesFragment {
            val fragment = CropImagesFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARGUMENT_PREVIEW_ENTITY, previewEntity as Serializable)
            bundle.putInt(ARGUMENT_INDEX, index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the caller. `onRotationSelected` defaults to 0 degrees when called without an
     * argument.
     */
    interface OnSelectListener {
        fun onFileSelected(file: File)
        fun onRotationSelected(degree: Int = 0)
    }
}

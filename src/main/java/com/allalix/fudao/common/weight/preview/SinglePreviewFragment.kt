/*
 * A dialog fragment that shows one image, full screen by default. show() creates the fragment,
 * records the URL both in a field and in the arguments, then shows it with the tag filePreview.
 * onViewCreated loads the URL into photoView with Glide, and a tap on the view closes the dialog.
 */
package com.allalix.fudao.common.weight.preview

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.view.View
import com.bumptech.glide.Glide
import com.allalix.fudao.api.R
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.fragment_single_preview.*

class SinglePreviewFragment : BaseDialogFragment() {

    companion object {
        fun show(fragmentManager: FragmentManager, url: String, needFullScreen: Boolean = true) {
            val f = SinglePreviewFragment()
            // url is also kept in arguments so it survives when the fragment is recreated
            // from saved state.
            f.url = url
            // A freshly constructed fragment has no arguments, so a new Bundle is normally created
            // here.
            val args = f.arguments ?: Bundle()
            args.putString("url", url)
            f.arguments = args
            f.setNeedFullScreen(needFullScreen)
            f.show(fragmentManager, "filePreview")
        }
    }

    override fun getContentViewId(): Int = R.layout.fragment_single_preview

    // Set only by show(). After recreation it is null, and the URL is read back from the arguments
    // instead.
    private var url: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(requireContext())
                .load(url ?: arguments?.getString("url"))
                .into(photoView)
        // Both a plain click and PhotoView's photo-tap close the dialog. The state-loss variant
        // lets dismissal proceed even after the host has saved its state.
        photoView.setOnClick {
            dismissAllowingStateLoss()
        }
        photoView.setOnPhotoTapListener { view, x, y ->
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_crop_images in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_crop_images

import androidx.fragment.app.Fragment
import com.allalix.fudao.resource.R

/**
 * A fragment with no view makes requireView throw IllegalStateException here, where the plugin's
 * property gives null.
 */
val Fragment.constraintLayout: android.view.ViewGroup get() = requireView().findViewById(R.id.constraintLayout)
val Fragment.cropImageBtn: android.widget.TextView get() = requireView().findViewById(R.id.cropImageBtn)
val Fragment.cropOverlayView: com.allalix.fudaoview.weight.cropper.CropOverlayView get() = requireView().findViewById(R.id.cropOverlayView)
val Fragment.previewContainer: android.view.ViewGroup get() = requireView().findViewById(R.id.previewContainer)
val Fragment.resourceTitleTv: android.widget.TextView get() = requireView().findViewById(R.id.resourceTitleTv)
val Fragment.returnBtn: android.widget.Button get() = requireView().findViewById(R.id.returnBtn)
val Fragment.rotateBtn: android.widget.Button get() = requireView().findViewById(R.id.rotateBtn)
val Fragment.sendBtn: android.widget.TextView get() = requireView().findViewById(R.id.sendBtn)

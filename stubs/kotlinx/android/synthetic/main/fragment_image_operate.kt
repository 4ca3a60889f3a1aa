// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_image_operate in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_image_operate

import androidx.fragment.app.Fragment
import com.aifudaolib.R

/**
 * With no fragment view requireView throws IllegalStateException, and a missing id throws
 * NullPointerException, where the plugin returns null in both cases and also caches found views.
 */
val Fragment.contentLayout: android.view.ViewGroup get() = requireView().findViewById(R.id.contentLayout)
val Fragment.back: android.view.View get() = requireView().findViewById(R.id.back)
val Fragment.operateRl: android.widget.RelativeLayout get() = requireView().findViewById(R.id.operateRl)
val Fragment.openOperateRl: android.widget.RelativeLayout get() = requireView().findViewById(R.id.openOperateRl)
val Fragment.clip_image_view: com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.clipimg.IMGView get() = requireView().findViewById(R.id.clip_image_view)
val Fragment.sendStrBtn: android.view.View get() = requireView().findViewById(R.id.sendStrBtn)
val Fragment.operate: android.view.View get() = requireView().findViewById(R.id.operate)
val Fragment.itemProgressBar: androidx.core.widget.ContentLoadingProgressBar get() = requireView().findViewById(R.id.itemProgressBar)
val Fragment.rotate: android.view.View get() = requireView().findViewById(R.id.rotate)
val Fragment.reset: android.view.View get() = requireView().findViewById(R.id.reset)
val Fragment.ok: android.view.View get() = requireView().findViewById(R.id.ok)
val Fragment.cancel: android.view.View get() = requireView().findViewById(R.id.cancel)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_image_save in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_image_save

import androidx.fragment.app.Fragment
import com.aifudaolib.R

val Fragment.contentLayout: android.view.ViewGroup get() = requireView().findViewById(R.id.contentLayout)
val Fragment.back: android.view.View get() = requireView().findViewById(R.id.back)
val Fragment.save2Local: android.view.View get() = requireView().findViewById(R.id.save2Local)
val Fragment.sendBtn: android.widget.Button get() = requireView().findViewById(R.id.sendBtn)
val Fragment.selectImage: android.widget.ImageView get() = requireView().findViewById(R.id.selectImage)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_web_view in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_web_view

import androidx.fragment.app.Fragment
import com.allalix.fudao.api.R

val Fragment.back: android.view.View get() = requireView().findViewById(R.id.back)
val Fragment.close: android.view.View get() = requireView().findViewById(R.id.close)
val Fragment.titleTv: android.widget.TextView get() = requireView().findViewById(R.id.titleTv)
val Fragment.progressBar: android.widget.ProgressBar get() = requireView().findViewById(R.id.progressBar)
val Fragment.webViewContainer: android.widget.FrameLayout get() = requireView().findViewById(R.id.webViewContainer)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_images_previews in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_images_previews

import androidx.fragment.app.Fragment
import com.allalix.fudao.api.R

val Fragment.viewPager: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(R.id.viewPager)
val Fragment.circleIndicator: com.allalix.ui.scanner.CirclePageIndicator get() = requireView().findViewById(R.id.circleIndicator)

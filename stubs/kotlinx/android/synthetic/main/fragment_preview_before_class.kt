// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_preview_before_class in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_preview_before_class

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.viewpager: com.allalix.fudaoview.weight.HackyViewPager get() = requireView().findViewById(R.id.viewpager)

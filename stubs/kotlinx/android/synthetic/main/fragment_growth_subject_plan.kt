// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_growth_subject_plan in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_growth_subject_plan

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.subjectTab: com.allalix.yxdnaui.TabLayout get() = requireView().findViewById(R.id.subjectTab)
val Fragment.subjectVp: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(R.id.subjectVp)

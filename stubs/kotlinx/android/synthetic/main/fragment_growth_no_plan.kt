// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_growth_no_plan in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_growth_no_plan

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.growthNoPlanTipTv: android.widget.TextView get() = requireView().findViewById(R.id.growthNoPlanTipTv)
val Fragment.getPlanBtn: android.widget.TextView get() = requireView().findViewById(R.id.getPlanBtn)

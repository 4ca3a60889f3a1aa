// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_growth_all_study_plan in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_growth_all_study_plan

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.allPlanRecycler: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.allPlanRecycler)
val Fragment.errorPage: com.allalix.page.YxPage2A get() = requireView().findViewById(R.id.errorPage)

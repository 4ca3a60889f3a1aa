// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_lesson_plan_list in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_lesson_plan_list

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.yxTitlebar: com.allalix.yxdnaui.YxTitleBar1b get() = requireView().findViewById(R.id.yxTitlebar)
val Fragment.planList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.planList)

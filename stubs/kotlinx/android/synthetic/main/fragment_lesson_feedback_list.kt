// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_lesson_feedback_list in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_lesson_feedback_list

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.titleBar: com.allalix.yxdnaui.YxTitleBar1b get() = requireView().findViewById(R.id.titleBar)
val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerView)

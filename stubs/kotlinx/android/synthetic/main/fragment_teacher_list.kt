// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_teacher_list in an activity and a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_teacher_list

import androidx.fragment.app.Fragment
import com.aifudaolib.R

val android.app.Activity.refreshView: com.allalix.fudaoview.weight.ContentSwipeRefreshLayout get() = findViewById(R.id.refreshView)
val android.app.Activity.teacherRv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.teacherRv)
val Fragment.refreshView: com.allalix.fudaoview.weight.ContentSwipeRefreshLayout get() = requireView().findViewById(R.id.refreshView)
val Fragment.teacherRv: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.teacherRv)

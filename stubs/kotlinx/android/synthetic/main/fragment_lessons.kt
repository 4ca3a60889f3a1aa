// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_lessons in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_lessons

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.refreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.today_lessonsRv: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.today_lessonsRv)

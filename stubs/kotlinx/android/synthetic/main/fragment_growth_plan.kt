// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_growth_plan in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_growth_plan

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.refreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)

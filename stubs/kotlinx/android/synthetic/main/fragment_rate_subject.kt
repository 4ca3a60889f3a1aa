// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_rate_subject in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_rate_subject

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.refreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.rateSubjectRv: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rateSubjectRv)
val Fragment.goTopTv: android.widget.TextView get() = requireView().findViewById(R.id.goTopTv)

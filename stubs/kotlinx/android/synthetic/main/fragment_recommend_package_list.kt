// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_recommend_package_list in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_recommend_package_list

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.refreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.containerFl: android.widget.FrameLayout get() = requireView().findViewById(R.id.containerFl)
val Fragment.titleBar: com.allalix.yxdnaui.YxTitleBar1b get() = requireView().findViewById(R.id.titleBar)

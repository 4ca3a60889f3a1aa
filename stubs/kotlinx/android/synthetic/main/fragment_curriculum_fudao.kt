// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_curriculum_fudao in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_curriculum_fudao

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

/**
 * Found views are not cached here, unlike the plugin's per-fragment cache, so each access repeats
 * the search.
 */
val Fragment.refreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.calendarView: com.allalix.calendar.CalendarView get() = requireView().findViewById(R.id.calendarView)
val Fragment.appBarLayout: com.google.android.material.appbar.AppBarLayout get() = requireView().findViewById(R.id.appBarLayout)
val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.dailyLessonTv: android.widget.TextView get() = requireView().findViewById(R.id.dailyLessonTv)
val Fragment.imageAnswer: android.view.View get() = requireView().findViewById(R.id.imageAnswer)
val Fragment.dailyLessonContainer: android.view.ViewGroup get() = requireView().findViewById(R.id.dailyLessonContainer)

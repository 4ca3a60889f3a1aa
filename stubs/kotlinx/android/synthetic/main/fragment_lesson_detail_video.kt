// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_lesson_detail_video in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_lesson_detail_video

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.emptyView: android.view.View get() = requireView().findViewById(R.id.emptyView)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_offline_lesson in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_offline_lesson

import androidx.fragment.app.Fragment

import com.allalix.fudao.lesson.R

/**
 * The plugin caches views and gives null without a fragment view, while here each access searches
 * and throws IllegalStateException in that case.
 */
val Fragment.offlineCb: android.widget.CompoundButton get() = requireView().findViewById(R.id.offlineCb)
val Fragment.checkLl: android.widget.LinearLayout get() = requireView().findViewById(R.id.checkLl)
val Fragment.spaceRv: android.view.View get() = requireView().findViewById(R.id.spaceRv)
val Fragment.deleteTv: android.widget.TextView get() = requireView().findViewById(R.id.deleteTv)
val Fragment.remain_spaceTv: android.widget.TextView get() = requireView().findViewById(R.id.remain_spaceTv)
val Fragment.remainPb: android.widget.ProgressBar get() = requireView().findViewById(R.id.remainPb)
val Fragment.downloadingRl: android.widget.RelativeLayout get() = requireView().findViewById(R.id.downloadingRl)
val Fragment.check_allTv: android.widget.TextView get() = requireView().findViewById(R.id.check_allTv)
val Fragment.downloadRv: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.downloadRv)
val Fragment.downloadingTv: android.widget.TextView get() = requireView().findViewById(R.id.downloadingTv)

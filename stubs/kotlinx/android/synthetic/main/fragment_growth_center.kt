// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_growth_center in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_growth_center

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

/**
 * Unlike the plugin, there is no cache, so every access runs findViewById on the fragment's view
 * again.
 */
val Fragment.nickName: android.widget.TextView get() = requireView().findViewById(R.id.nickName)
val Fragment.avatar: android.widget.ImageView get() = requireView().findViewById(R.id.avatar)
val Fragment.dateGroup: android.widget.TextView get() = requireView().findViewById(R.id.dateGroup)
val Fragment.lessonPeriodRangeContainer: android.view.ViewGroup get() = requireView().findViewById(R.id.lessonPeriodRangeContainer)
val Fragment.lessonPeriodRange: android.widget.TextView get() = requireView().findViewById(R.id.lessonPeriodRange)
val Fragment.availableCredit: android.widget.TextView get() = requireView().findViewById(R.id.availableCredit)
val Fragment.taskList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.taskList)

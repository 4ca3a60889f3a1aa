// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_earn_credit in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_earn_credit

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.taskList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.taskList)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_credit_incomes in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_credit_incomes

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerView)

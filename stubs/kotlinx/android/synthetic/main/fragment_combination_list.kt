// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_combination_list in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_combination_list

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

/**
 * With no fragment view this throws IllegalStateException, where the plugin returns null.
 */
val Fragment.comRecyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.comRecyclerView)
val Fragment.giftTv: android.widget.TextView get() = requireView().findViewById(R.id.giftTv)
val Fragment.decTv: android.widget.TextView get() = requireView().findViewById(R.id.decTv)
val Fragment.priceTv: android.widget.TextView get() = requireView().findViewById(R.id.priceTv)
val Fragment.errorPage: com.allalix.page.YxPage2A get() = requireView().findViewById(R.id.errorPage)
val Fragment.afdTitleBar: com.allalix.yxdnaui.YxTitleBar1b get() = requireView().findViewById(R.id.afdTitleBar)
val Fragment.buyIt: android.widget.TextView get() = requireView().findViewById(R.id.buyIt)

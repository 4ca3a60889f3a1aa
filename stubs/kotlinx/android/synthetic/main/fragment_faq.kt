// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_faq in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_faq

import androidx.fragment.app.Fragment
import com.aifudaolib.R

val Fragment.faqItem: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.faqItem)

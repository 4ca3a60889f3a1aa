// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_preview_pager in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_preview_pager

import androidx.fragment.app.Fragment
import com.allalix.fudao.api.R

/**
 * Throws without a fragment view, where kotlin-android-extensions gives null, and never caches
 * lookups.
 */
val Fragment.hackyViewPager: com.allalix.fudaoview.weight.HackyViewPager get() = requireView().findViewById(R.id.hackyViewPager)
val Fragment.mainProgressBar: androidx.core.widget.ContentLoadingProgressBar get() = requireView().findViewById(R.id.mainProgressBar)
val Fragment.rootLayout: android.view.ViewGroup get() = requireView().findViewById(R.id.rootLayout)
val Fragment.previousIv: android.widget.ImageView get() = requireView().findViewById(R.id.previousIv)
val Fragment.nextIv: android.widget.ImageView get() = requireView().findViewById(R.id.nextIv)
val Fragment.pageIndexTv: android.widget.TextView get() = requireView().findViewById(R.id.pageIndexTv)

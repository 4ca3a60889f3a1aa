// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_pre_position in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_pre_position

import androidx.fragment.app.Fragment
import com.allalix.fudao.lesson.R

/**
 * Each read calls requireView and throws IllegalStateException while the fragment has no view,
 * where kotlin-android-extensions gives null; it also searches anew each time rather than caching
 * as the plugin does.
 */
val Fragment.emptyCc: android.view.View get() = requireView().findViewById(R.id.emptyCc)
val Fragment.remindTv: android.widget.TextView get() = requireView().findViewById(R.id.remindTv)
val Fragment.videoOutContainer: android.view.ViewGroup get() = requireView().findViewById(R.id.videoOutContainer)
val Fragment.topContainer: android.view.ViewGroup get() = requireView().findViewById(R.id.topContainer)
val Fragment.cardOutContainer: android.view.ViewGroup get() = requireView().findViewById(R.id.cardOutContainer)
val Fragment.card_left_arrow: android.widget.ImageView get() = requireView().findViewById(R.id.card_left_arrow)
val Fragment.card_right_arrow: android.widget.ImageView get() = requireView().findViewById(R.id.card_right_arrow)
val Fragment.video_left_arrow: android.widget.ImageView get() = requireView().findViewById(R.id.video_left_arrow)
val Fragment.video_right_arrow: android.widget.ImageView get() = requireView().findViewById(R.id.video_right_arrow)
val Fragment.tvZJ: android.widget.TextView get() = requireView().findViewById(R.id.tvZJ)
val Fragment.videoBanner: com.stx.xhb.xbanner.XBanner get() = requireView().findViewById(R.id.videoBanner)
val Fragment.cardBanner: com.stx.xhb.xbanner.XBanner get() = requireView().findViewById(R.id.cardBanner)
val Fragment.tv_watchNum: android.widget.TextView get() = requireView().findViewById(R.id.tv_watchNum)
val Fragment.titleLearn: android.widget.TextView get() = requireView().findViewById(R.id.titleLearn)
val Fragment.videoNotify: android.widget.TextView get() = requireView().findViewById(R.id.videoNotify)
val Fragment.cardNotify: android.widget.TextView get() = requireView().findViewById(R.id.cardNotify)
val Fragment.tv_learnNum: android.widget.TextView get() = requireView().findViewById(R.id.tv_learnNum)
val Fragment.tvCardTitle: android.widget.TextView get() = requireView().findViewById(R.id.tvCardTitle)
val Fragment.card_core_container: android.view.ViewGroup get() = requireView().findViewById(R.id.card_core_container)

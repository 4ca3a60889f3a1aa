// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_more in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_more

import androidx.fragment.app.Fragment
import com.aifudaolib.R

/**
 * Each access repeats the lookup, where the plugin caches per fragment, and with no view this
 * throws IllegalStateException rather than giving null.
 */
val Fragment.dividerVisible: android.widget.CompoundButton get() = requireView().findViewById(R.id.dividerVisible)
val Fragment.screenMaskBtn: android.widget.CompoundButton get() = requireView().findViewById(R.id.screenMaskBtn)
val Fragment.seekbar: android.widget.SeekBar get() = requireView().findViewById(R.id.seekbar)
val Fragment.audioEnableLayout: android.view.ViewGroup get() = requireView().findViewById(R.id.audioEnableLayout)
val Fragment.audioEnableBtn: android.widget.CompoundButton get() = requireView().findViewById(R.id.audioEnableBtn)
val Fragment.reportPointImg: android.widget.ImageView get() = requireView().findViewById(R.id.reportPointImg)
val Fragment.uploadCl: androidx.constraintlayout.widget.ConstraintLayout get() = requireView().findViewById(R.id.uploadCl)
val Fragment.videoEnableBtn: android.widget.CompoundButton get() = requireView().findViewById(R.id.videoEnableBtn)
val Fragment.faqCl: androidx.constraintlayout.widget.ConstraintLayout get() = requireView().findViewById(R.id.faqCl)
val Fragment.versionChange: android.view.View get() = requireView().findViewById(R.id.versionChange)

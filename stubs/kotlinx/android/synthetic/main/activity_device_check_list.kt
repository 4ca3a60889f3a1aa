// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_device_check_list in an activity and a fragment, looked up by id.
package kotlinx.android.synthetic.main.activity_device_check_list

import androidx.fragment.app.Fragment
import com.aifudaolib.R

val android.app.Activity.netCheckBtn: android.widget.Button get() = findViewById(R.id.netCheckBtn)
val android.app.Activity.speakerCheckBtn: android.widget.Button get() = findViewById(R.id.speakerCheckBtn)
val android.app.Activity.micCheckBtn: android.widget.Button get() = findViewById(R.id.micCheckBtn)
val android.app.Activity.cameraCheckBtn: android.widget.Button get() = findViewById(R.id.cameraCheckBtn)
val android.app.Activity.yxTitlebar: com.allalix.ui2.YxTitleBarA get() = findViewById(R.id.yxTitlebar)
/**
 * Unlike the real plugin, the view is not cached. requireView() throws when the fragment has no
 * view, where the plugin returns null.
 */
val Fragment.netCheckBtn: android.widget.Button get() = requireView().findViewById(R.id.netCheckBtn)
val Fragment.speakerCheckBtn: android.widget.Button get() = requireView().findViewById(R.id.speakerCheckBtn)
val Fragment.micCheckBtn: android.widget.Button get() = requireView().findViewById(R.id.micCheckBtn)
val Fragment.cameraCheckBtn: android.widget.Button get() = requireView().findViewById(R.id.cameraCheckBtn)
val Fragment.yxTitlebar: com.allalix.ui2.YxTitleBarA get() = requireView().findViewById(R.id.yxTitlebar)

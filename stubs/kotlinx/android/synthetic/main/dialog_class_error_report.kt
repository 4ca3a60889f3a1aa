// Stand-in for kotlin-android-extensions: synthetic view properties of layout dialog_class_error_report in a fragment, looked up by id.
package kotlinx.android.synthetic.main.dialog_class_error_report

import androidx.fragment.app.Fragment
import com.aifudaolib.R

val Fragment.okBtn: android.widget.Button get() = requireView().findViewById(R.id.okBtn)
val Fragment.cancelBtn: android.widget.Button get() = requireView().findViewById(R.id.cancelBtn)
val Fragment.errorEt: android.widget.EditText get() = requireView().findViewById(R.id.errorEt)
val Fragment.etNumberTips: android.widget.TextView get() = requireView().findViewById(R.id.etNumberTips)
val Fragment.screenShotImg: android.widget.ImageView get() = requireView().findViewById(R.id.screenShotImg)
val Fragment.screenShotTipsImg: android.widget.ImageView get() = requireView().findViewById(R.id.screenShotTipsImg)

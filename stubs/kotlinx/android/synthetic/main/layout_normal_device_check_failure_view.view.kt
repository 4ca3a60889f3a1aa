// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_normal_device_check_failure_view, looked up by id.
package kotlinx.android.synthetic.main.layout_normal_device_check_failure_view.view

import com.aifudaolib.R

val android.view.View.contentPromptTv: android.widget.TextView get() = findViewById(R.id.contentPromptTv)
val android.view.View.failureContentTv: android.widget.TextView get() = findViewById(R.id.failureContentTv)

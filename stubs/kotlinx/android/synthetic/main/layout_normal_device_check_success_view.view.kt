// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_normal_device_check_success_view, looked up by id.
package kotlinx.android.synthetic.main.layout_normal_device_check_success_view.view

import com.aifudaolib.R

val android.view.View.otherContentTv: android.widget.TextView get() = findViewById(R.id.otherContentTv)

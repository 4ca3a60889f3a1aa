// Stand-in for kotlin-android-extensions: synthetic view properties of layout view_yx_switch_button, looked up by id.
package kotlinx.android.synthetic.main.view_yx_switch_button.view

import com.allalix.hfs4p.R

val android.view.View.leftTv: android.widget.TextView get() = findViewById(R.id.leftTv)
val android.view.View.rightTv: android.widget.TextView get() = findViewById(R.id.rightTv)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_role_state_tip, looked up by id.
package kotlinx.android.synthetic.main.layout_role_state_tip.view

import com.aifudaolib.R

val android.view.View.nameTv: android.widget.TextView get() = findViewById(R.id.nameTv)
val android.view.View.roleTv: android.widget.TextView get() = findViewById(R.id.roleTv)
val android.view.View.stateTv: android.widget.TextView get() = findViewById(R.id.stateTv)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_remark_input_view, looked up by id.
package kotlinx.android.synthetic.main.layout_remark_input_view.view

import com.aifudaolib.R

val android.view.View.closeIv: android.widget.ImageView get() = findViewById(R.id.closeIv)
val android.view.View.editView: android.widget.EditText get() = findViewById(R.id.editView)
val android.view.View.sendTv: android.widget.TextView get() = findViewById(R.id.sendTv)
val android.view.View.textCountTv: android.widget.TextView get() = findViewById(R.id.textCountTv)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_new_fd_pen_palate, looked up by id.
package kotlinx.android.synthetic.main.layout_new_fd_pen_palate.view

import com.aifudaolib.R

val android.view.View.penRadioGroup: android.widget.RadioGroup get() = findViewById(R.id.penRadioGroup)
val android.view.View.width1: android.view.View get() = findViewById(R.id.width1)
val android.view.View.width2: android.view.View get() = findViewById(R.id.width2)
val android.view.View.width3: android.view.View get() = findViewById(R.id.width3)

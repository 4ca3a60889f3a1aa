// Stand-in for kotlin-android-extensions: synthetic view properties of layout dialog_a03, looked up by id.
package kotlinx.android.synthetic.main.dialog_a03.view

import com.allalix.hfs4p.R

val android.view.View.cancelBtn: android.widget.TextView get() = findViewById(R.id.cancelBtn)
val android.view.View.titleTv: android.widget.TextView get() = findViewById(R.id.titleTv)
val android.view.View.contentLayout: android.view.ViewGroup get() = findViewById(R.id.contentLayout)
val android.view.View.container: android.view.ViewGroup get() = findViewById(R.id.container)

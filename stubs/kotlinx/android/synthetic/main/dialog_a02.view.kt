// Stand-in for kotlin-android-extensions: synthetic view properties of layout dialog_a02, looked up by id.
package kotlinx.android.synthetic.main.dialog_a02.view

import com.allalix.hfs4p.R

val android.view.View.okBtn: android.widget.TextView get() = findViewById(R.id.okBtn)
val android.view.View.titleTv: android.widget.TextView get() = findViewById(R.id.titleTv)
val android.view.View.contentTv: android.widget.TextView get() = findViewById(R.id.contentTv)
val android.view.View.container: android.view.ViewGroup get() = findViewById(R.id.container)
val android.view.View.cancelBtn: android.widget.TextView get() = findViewById(R.id.cancelBtn)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_net_check_success_view, looked up by id.
package kotlinx.android.synthetic.main.layout_net_check_success_view.view

import com.aifudaolib.R

/**
 * Unlike kotlin-android-extensions, which gives null, a view lacking the id makes this throw
 * NullPointerException.
 */
val android.view.View.exitCheckBtn: android.widget.TextView get() = findViewById(R.id.exitCheckBtn)
val android.view.View.netResultLl: android.widget.LinearLayout get() = findViewById(R.id.netResultLl)
val android.view.View.netStateTv: android.widget.TextView get() = findViewById(R.id.netStateTv)
val android.view.View.netSuccessLl: android.widget.LinearLayout get() = findViewById(R.id.netSuccessLl)
val android.view.View.reCheckBtn: android.widget.TextView get() = findViewById(R.id.reCheckBtn)
val android.view.View.rttStateLl: android.widget.LinearLayout get() = findViewById(R.id.rttStateLl)
val android.view.View.rttStateTv: android.widget.TextView get() = findViewById(R.id.rttStateTv)
val android.view.View.title: android.widget.TextView get() = findViewById(R.id.title)

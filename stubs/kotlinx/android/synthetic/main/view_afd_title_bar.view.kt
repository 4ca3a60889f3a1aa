// Stand-in for kotlin-android-extensions: synthetic view properties of layout view_afd_title_bar, looked up by id.
package kotlinx.android.synthetic.main.view_afd_title_bar.view

import com.allalix.fudaoview.R

/**
 * These four throw NullPointerException on an absent id, where kotlin-android-extensions gives
 * null; the nullable ones below behave like it.
 */
val android.view.View.divider: android.view.View get() = findViewById(R.id.divider)
val android.view.View.leftLayout: android.widget.RelativeLayout get() = findViewById(R.id.leftLayout)
val android.view.View.middleLayout: android.widget.RelativeLayout get() = findViewById(R.id.middleLayout)
val android.view.View.rightLayout: android.widget.RelativeLayout get() = findViewById(R.id.rightLayout)
val android.view.View.leftTextTv: android.widget.TextView? get() = findViewById(R.id.leftTextTv)
val android.view.View.middleTextTv: android.widget.TextView? get() = findViewById(R.id.middleTextTv)
val android.view.View.rightTextTv: android.widget.TextView? get() = findViewById(R.id.rightTextTv)
val android.view.View.leftIconIv: android.widget.ImageView? get() = findViewById(R.id.leftIconIv)
val android.view.View.middleIconIV: android.widget.ImageView? get() = findViewById(R.id.middleIconIV)
val android.view.View.rightIconIv: android.widget.ImageView? get() = findViewById(R.id.rightIconIv)
val android.view.View.leftCustomView: android.view.View? get() = findViewById(R.id.leftCustomView)
val android.view.View.middleCustomView: android.view.View? get() = findViewById(R.id.middleCustomView)
val android.view.View.rightCustomView: android.view.View? get() = findViewById(R.id.rightCustomView)

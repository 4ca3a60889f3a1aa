// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_award_level, looked up by id.
package kotlinx.android.synthetic.main.layout_award_level.view

import com.allalix.lottery.R

val android.view.View.tAwardLevel: android.widget.TextView get() = findViewById(R.id.tAwardLevel)

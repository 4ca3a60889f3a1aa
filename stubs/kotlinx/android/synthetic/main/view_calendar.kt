// Stand-in for kotlin-android-extensions: synthetic view properties of layout view_calendar, looked up by id.
package kotlinx.android.synthetic.main.view_calendar

import com.allalix.calendar.R

/**
 * A missing id throws NullPointerException here, while kotlin-android-extensions would hand back
 * null.
 */
val android.view.View.expendBg: android.view.View get() = findViewById(R.id.expendBg)
val android.view.View.expendGroup: androidx.constraintlayout.widget.Group get() = findViewById(R.id.expendGroup)
val android.view.View.expendTv: android.widget.TextView get() = findViewById(R.id.expendTv)
val android.view.View.monthViewPager: com.allalix.calendar.MonthViewPager get() = findViewById(R.id.monthViewPager)
val android.view.View.nextMonthIv: android.widget.ImageView get() = findViewById(R.id.nextMonthIv)
val android.view.View.preNextGroup: androidx.constraintlayout.widget.Group get() = findViewById(R.id.preNextGroup)
val android.view.View.previousMonthIv: android.widget.ImageView get() = findViewById(R.id.previousMonthIv)
val android.view.View.yearMonthTv: android.widget.TextView get() = findViewById(R.id.yearMonthTv)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_credit_record in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_credit_record

import com.allalix.fudao.lesson.R

val android.app.Activity.viewpager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.viewpager)
val android.app.Activity.tabLayout: com.allalix.yxdnaui.TabLayout get() = findViewById(R.id.tabLayout)
val android.app.Activity.tv_creditRule: android.widget.TextView get() = findViewById(R.id.tv_creditRule)
val android.app.Activity.totalCredit: android.widget.TextView get() = findViewById(R.id.totalCredit)
val android.app.Activity.costCredit: android.widget.TextView get() = findViewById(R.id.costCredit)
val android.app.Activity.restCredit: android.widget.TextView get() = findViewById(R.id.restCredit)

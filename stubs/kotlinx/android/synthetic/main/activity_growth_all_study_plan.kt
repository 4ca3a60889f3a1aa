// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_growth_all_study_plan in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_growth_all_study_plan

import com.allalix.fudao.lesson.R

val android.app.Activity.errorPage: com.allalix.page.YxPage2A get() = findViewById(R.id.errorPage)
val android.app.Activity.tabLayout: com.allalix.yxdnaui.TabLayout get() = findViewById(R.id.tabLayout)
val android.app.Activity.viewpager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.viewpager)
val android.app.Activity.contentView: android.view.View get() = findViewById(R.id.contentView)

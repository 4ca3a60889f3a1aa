// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_curriculum in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_curriculum

import com.allalix.fudao.lesson.R

val android.app.Activity.afdTitleBar: com.allalix.yxdnaui.YxTitleBar3 get() = findViewById(R.id.afdTitleBar)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_lesson_detail_viedo in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_lesson_detail_viedo

import com.allalix.fudao.lesson.R

val android.app.Activity.titleBar: com.allalix.yxdnaui.YxTitleBar1b get() = findViewById(R.id.titleBar)

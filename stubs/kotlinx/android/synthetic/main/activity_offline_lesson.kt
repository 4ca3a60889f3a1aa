// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_offline_lesson in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_offline_lesson

import com.allalix.fudao.lesson.R

/**
 * The plugin caches found views per activity and gives null for a missing id, while this stub
 * searches on every access and throws NullPointerException in that case.
 */
val android.app.Activity.afdTitleBar: com.allalix.yxdnaui.YxTitleBar3 get() = findViewById(R.id.afdTitleBar)
val android.app.Activity.offlineCb: android.widget.CompoundButton get() = findViewById(R.id.offlineCb)
val android.app.Activity.checkLl: android.widget.LinearLayout get() = findViewById(R.id.checkLl)
val android.app.Activity.spaceRv: android.view.View get() = findViewById(R.id.spaceRv)
val android.app.Activity.deleteTv: android.widget.TextView get() = findViewById(R.id.deleteTv)
val android.app.Activity.remain_spaceTv: android.widget.TextView get() = findViewById(R.id.remain_spaceTv)
val android.app.Activity.remainPb: android.widget.ProgressBar get() = findViewById(R.id.remainPb)
val android.app.Activity.downloadingRl: android.widget.RelativeLayout get() = findViewById(R.id.downloadingRl)
val android.app.Activity.check_allTv: android.widget.TextView get() = findViewById(R.id.check_allTv)
val android.app.Activity.downloadRv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.downloadRv)
val android.app.Activity.downloadingTv: android.widget.TextView get() = findViewById(R.id.downloadingTv)

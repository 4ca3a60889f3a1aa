// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_downloading in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_downloading

import com.allalix.fudao.lesson.R

/**
 * Each read runs findViewById again, where the real plugin caches each view per activity after its
 * first lookup.
 */
val android.app.Activity.afdTitleBar: com.allalix.yxdnaui.YxTitleBar3 get() = findViewById(R.id.afdTitleBar)
val android.app.Activity.checkRl: android.widget.RelativeLayout get() = findViewById(R.id.checkRl)
val android.app.Activity.spaceRv: android.view.View get() = findViewById(R.id.spaceRv)
val android.app.Activity.download_stateTv: android.widget.TextView get() = findViewById(R.id.download_stateTv)
val android.app.Activity.remain_spaceTv: android.widget.TextView get() = findViewById(R.id.remain_spaceTv)
val android.app.Activity.remainPb: android.widget.ProgressBar get() = findViewById(R.id.remainPb)
val android.app.Activity.check_allTv: android.widget.TextView get() = findViewById(R.id.check_allTv)
val android.app.Activity.deleteTv: android.widget.TextView get() = findViewById(R.id.deleteTv)
val android.app.Activity.downloadingRv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.downloadingRv)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_current_online_view, looked up by id.
package kotlinx.android.synthetic.main.layout_current_online_view.view

import com.aifudaolib.R

val android.view.View.closeIv: android.widget.ImageView get() = findViewById(R.id.closeIv)
val android.view.View.lessonTypeTv: android.widget.TextView get() = findViewById(R.id.lessonTypeTv)
val android.view.View.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recyclerView)
val android.view.View.timeTv: android.widget.TextView get() = findViewById(R.id.timeTv)
val android.view.View.titleTv: android.widget.TextView get() = findViewById(R.id.titleTv)

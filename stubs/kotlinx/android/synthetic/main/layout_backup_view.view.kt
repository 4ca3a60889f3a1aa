// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_backup_view, looked up by id.
package kotlinx.android.synthetic.main.layout_backup_view.view

import com.aifudaolib.R

val android.view.View.closeIv: android.widget.ImageView get() = findViewById(R.id.closeIv)
val android.view.View.editBtn: android.widget.TextView get() = findViewById(R.id.editBtn)
val android.view.View.remarkContentSv: android.widget.ScrollView get() = findViewById(R.id.remarkContentSv)
val android.view.View.remarkContentTv: android.widget.TextView get() = findViewById(R.id.remarkContentTv)

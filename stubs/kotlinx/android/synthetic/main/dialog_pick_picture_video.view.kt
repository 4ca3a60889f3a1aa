// Stand-in for kotlin-android-extensions: synthetic view properties of layout dialog_pick_picture_video, looked up by id.
package kotlinx.android.synthetic.main.dialog_pick_picture_video.view

import com.allalix.fudao.api.R

val android.view.View.cameraTv: android.widget.TextView get() = findViewById(R.id.cameraTv)
val android.view.View.galleryTv: android.widget.TextView get() = findViewById(R.id.galleryTv)
val android.view.View.videoTv: android.widget.TextView get() = findViewById(R.id.videoTv)
val android.view.View.cancelTv: android.widget.TextView get() = findViewById(R.id.cancelTv)

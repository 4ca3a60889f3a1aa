// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_lib_play_video in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_lib_play_video

import com.allalix.fudao.lesson.R

val android.app.Activity.videoPlayer: com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer get() = findViewById(R.id.videoPlayer)
val android.app.Activity.networkTipLayout: android.view.ViewGroup get() = findViewById(R.id.networkTipLayout)
val android.app.Activity.networkTipTv: android.widget.TextView get() = findViewById(R.id.networkTipTv)
val android.app.Activity.networkTipButton: android.widget.TextView get() = findViewById(R.id.networkTipButton)

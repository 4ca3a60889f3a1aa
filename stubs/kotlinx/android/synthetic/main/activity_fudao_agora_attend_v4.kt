// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_fudao_agora_attend_v4 in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_fudao_agora_attend_v4

import com.aifudaolib.R

/**
 * Every access repeats findViewById, unlike the real plugin, which looks each id up once and then
 * serves it from the activity's view cache.
 */
val android.app.Activity.rootView: android.widget.RelativeLayout get() = findViewById(R.id.rootView)
val android.app.Activity.drawPlate: com.allalix.fudao.palette.v4.DrawPlate get() = findViewById(R.id.drawPlate)
val android.app.Activity.maskView: android.view.View get() = findViewById(R.id.maskView)
val android.app.Activity.badNetworkView: android.widget.TextView get() = findViewById(R.id.badNetworkView)
val android.app.Activity.versionTv: android.widget.TextView get() = findViewById(R.id.versionTv)
val android.app.Activity.videoTipIv: android.widget.ImageView get() = findViewById(R.id.videoTipIv)
val android.app.Activity.bottomLy: android.widget.LinearLayout get() = findViewById(R.id.bottomLy)
val android.app.Activity.backIv: android.widget.ImageView get() = findViewById(R.id.backIv)
val android.app.Activity.classIdTv: android.widget.TextView get() = findViewById(R.id.classIdTv)
val android.app.Activity.videoTv: android.widget.TextView get() = findViewById(R.id.videoTv)
val android.app.Activity.detailTv: android.widget.TextView get() = findViewById(R.id.detailTv)
val android.app.Activity.infoView: android.widget.LinearLayout get() = findViewById(R.id.infoView)
val android.app.Activity.closeIv: android.widget.ImageView get() = findViewById(R.id.closeIv)

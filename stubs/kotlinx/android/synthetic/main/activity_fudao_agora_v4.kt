// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_fudao_agora_v4 in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_fudao_agora_v4

import com.aifudaolib.R

val android.app.Activity.rootView: com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView get() = findViewById(R.id.rootView)
val android.app.Activity.versionTv: android.widget.TextView get() = findViewById(R.id.versionTv)
val android.app.Activity.badNetworkView: android.widget.TextView get() = findViewById(R.id.badNetworkView)
val android.app.Activity.leftBottomTools: com.allalix.fudaoagora.corev4.fudao.view.ScrollLinearLayout get() = findViewById(R.id.leftBottomTools)

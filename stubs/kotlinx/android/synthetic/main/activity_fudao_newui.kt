// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_fudao_newui in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_fudao_newui

import com.aifudaolib.R

val android.app.Activity.rightContainerFl: com.allalix.fudaoagora.corev4.newui.view.RightContainerView get() = findViewById(R.id.rightContainerFl)
val android.app.Activity.leftTopRl: android.widget.RelativeLayout get() = findViewById(R.id.leftTopRl)
val android.app.Activity.topContainerFl: android.widget.FrameLayout get() = findViewById(R.id.topContainerFl)
val android.app.Activity.versionTv: android.widget.TextView get() = findViewById(R.id.versionTv)
val android.app.Activity.rootView: com.allalix.fudaoagora.corev4.newui.view.FudaoRootView get() = findViewById(R.id.rootView)

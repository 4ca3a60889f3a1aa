// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_newui_video_view, looked up by id.
package kotlinx.android.synthetic.main.layout_newui_video_view.view

import com.aifudaolib.R

/**
 * Where kotlin-android-extensions returns null for an id absent under the receiver, these non-null
 * properties throw NullPointerException.
 */
val android.view.View.bottomOperationRl: android.widget.RelativeLayout get() = findViewById(R.id.bottomOperationRl)
val android.view.View.localView: android.widget.FrameLayout get() = findViewById(R.id.localView)
val android.view.View.remoteView: android.widget.FrameLayout get() = findViewById(R.id.remoteView)
val android.view.View.cameraLabelTv: android.widget.TextView get() = findViewById(R.id.cameraLabelTv)
val android.view.View.ywVideoView: android.widget.FrameLayout get() = findViewById(R.id.ywVideoView)
val android.view.View.switchTv: android.widget.TextView get() = findViewById(R.id.switchTv)
val android.view.View.scaleTv: android.widget.TextView get() = findViewById(R.id.scaleTv)
val android.view.View.largeRl: android.widget.RelativeLayout get() = findViewById(R.id.largeRl)
val android.view.View.smallRl: android.widget.RelativeLayout get() = findViewById(R.id.smallRl)
val android.view.View.outView: android.view.View get() = findViewById(R.id.outView)

// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_camera_check_view, looked up by id.
package kotlinx.android.synthetic.main.layout_camera_check_view.view

import com.aifudaolib.R

val android.view.View.cameraPicLl: android.view.ViewGroup get() = findViewById(R.id.cameraPicLl)
val android.view.View.listenBtn: android.widget.TextView get() = findViewById(R.id.listenBtn)
val android.view.View.noSurfaceLl: android.widget.LinearLayout get() = findViewById(R.id.noSurfaceLl)
val android.view.View.notlistenBtn: android.widget.TextView get() = findViewById(R.id.notlistenBtn)

// Stand-in for kotlin-android-extensions: synthetic view properties of the tutoring H5 page's layout (fudao.web.WebViewActivity, laid out as activity_fd_web_view) in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_web_view

import com.allalix.fudao.api.R

val android.app.Activity.back: android.view.View get() = findViewById(R.id.back)
val android.app.Activity.close: android.view.View get() = findViewById(R.id.close)
val android.app.Activity.titleTv: android.widget.TextView get() = findViewById(R.id.titleTv)
val android.app.Activity.shareIv: android.widget.ImageView get() = findViewById(R.id.shareIv)
val android.app.Activity.progressBar: android.widget.ProgressBar get() = findViewById(R.id.progressBar)
val android.app.Activity.webViewContainer: android.widget.FrameLayout get() = findViewById(R.id.webViewContainer)

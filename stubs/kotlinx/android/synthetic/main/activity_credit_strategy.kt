// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_credit_strategy in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_credit_strategy

import com.allalix.fudao.lesson.R

val android.app.Activity.webView: android.webkit.WebView get() = findViewById(R.id.webView)

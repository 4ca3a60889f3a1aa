// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_webview_cmbc in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_webview_cmbc

import androidx.fragment.app.Fragment
import com.allalix.fudao.api.R

val Fragment.back: android.view.View get() = requireView().findViewById(R.id.back)
val Fragment.close: android.view.View get() = requireView().findViewById(R.id.close)
val Fragment.titleTv: android.widget.TextView get() = requireView().findViewById(R.id.titleTv)
val Fragment.progressBar: android.widget.ProgressBar get() = requireView().findViewById(R.id.progressBar)
val Fragment.webView: android.webkit.WebView get() = requireView().findViewById(R.id.webView)

/*
 * Shows one web page inside a fragment, using the title, URL and path that newInstance stores in
 * the arguments. In onActivityCreated it builds the final URL, creates a WebViewWrapper in
 * webViewContainer and links the back and close buttons and the hardware back key to the WebView's
 * history. It then registers FudaoJsInterface and loads the page. onCreateView starts a
 * BossV3_64_0 timer, and onDestroyView reads it back for one title only. In debug builds, a long
 * press on the title copies the URL that the wrapper last saved to WebViewUrlCache when a page
 * finished loading.
 */
package com.allalix.fudao.web

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.bosslog.BossV3_64_0
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.WebViewUrlCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.yxdnaui.YxDisplayUtil
import kotlinx.android.synthetic.main.fragment_web_view.*
import org.jetbrains.anko.toast
import org.kodein.di.direct
import org.kodein.di.generic.instance

class WebViewFragment : BaseFragment() {

    companion object {

        private const val TITLE_KEY = "web_view_title"
        private const val URL_KEY = "web_view_url"
        private const val PATH_KEY = "web_view_path"
        private const val BACK_KEY = "web_view_back"

        /**
         * The values go in the arguments Bundle so they survive when the system recreates the
         * fragment; backHidden defaults to false.
         */
        fun newInstance(title: String, url: String, path: String, backHidden: Boolean = false): Fragment = WebViewFragment().apply {
            arguments = Bundle().apply {
                putString(TITLE_KEY, title)
                putString(URL_KEY, url)
                putString(PATH_KEY, path)
                putBoolean(BACK_KEY, backHidden)
            }
        }
    }

    /**
     * Stays null until onActivityCreated runs, so reloadUrl does nothing if it is called before
     * then.
     */
    var webViewWrapper: WebViewWrapper? = null
    private var currentUrl: String = ""

    @SuppressLint("AddJavascriptInterface")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val title = arguments?.getString(TITLE_KEY)
        // A missing URL or path becomes an empty string rather than null.
        val url = arguments?.getString(URL_KEY) ?: ""
        val path = arguments?.getString(PATH_KEY) ?: ""
        val backHidden = arguments?.getBoolean(BACK_KEY) ?: false
        titleTv.text = title
        titleTv.setPadding(YxDisplayUtil.dp2Px(requireContext(), 10f), 0, YxDisplayUtil.dp2Px(requireContext(), 10f), 0)
        titleTv.maxLines = 1
        titleTv.ellipsize = TextUtils.TruncateAt.valueOf("END")
        //长按标题复制当前网页地址
        if (GlobalConfig.isDebug) {
            titleTv.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // The cache is looked up from the Kodein container on each long press, so it
                    // returns whatever URL was stored most recently.
                    val webViewUrlCache: WebViewUrlCache = kodein().direct.instance()
                    val clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.primaryClip = ClipData.newPlainText("复制",webViewUrlCache.getUrl())
                    toast("已经复制到剪切板")
                    return true
                }
            })
        }
        back.visibility = if (backHidden) View.VISIBLE else View.INVISIBLE
        close.setOnClick {
            requireActivity().onBackPressed()
        }
        // With an empty path the URL is loaded unchanged; otherwise WebUtils.buildEnvUrl combines
        // the URL and the path.
        currentUrl = if (path.isEmpty()) url else {
            WebUtils.buildEnvUrl(url, path)
        }
        // The hardware back key is consumed only when the WebView had history to step back
        // through; returning false lets the event reach the activity.
        webViewWrapper = WebViewWrapper(webViewContainer, progressBar,
                View.OnKeyListener { view, keyCode, keyEvent ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Key events arrive after the constructor returns and webViewWrapper is
                        // assigned, so the non-null assertion holds here.
                        return@OnKeyListener webViewWrapper!!.goBack()
                    }
                    return@OnKeyListener false
                })
        // First steps back in the WebView history and shows close; with no history left, it pops
        // the parent's child back stack, or else passes the back press to the activity.
        back.setOnClick {
            if (webViewWrapper!!.goBack()) {
                close.visibility = View.VISIBLE
            } else {
                if (parentFragment != null && parentFragment!!.childFragmentManager != null) {
                    parentFragment!!.childFragmentManager.popBackStack()
                } else {
                    activity?.onBackPressed()
                }
            }
        }
        // The host activity must be a YxBaseActivity, or this cast throws ClassCastException.
        val baseActivity = requireActivity() as YxBaseActivity
        // The interface is registered before loadUrl so the page can see the androidTest object
        // from its first load.
        webViewWrapper?.addJavascriptInterface(FudaoJsInterface(baseActivity), "androidTest")
        webViewWrapper?.loadUrl(currentUrl)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The timer runs from view creation until onDestroyView reads the elapsed time.
        BossV3_64_0.startTimerB()
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webViewWrapper?.destroy()
        // The duration is logged only when the title argument equals this fixed title.
        if ("测评报告" == arguments?.getString(TITLE_KEY)) {

            BossLogCollector.logWithModuleDuration("pad_jdcp_cpbg_ymbs_show", "", "",
                    BossV3_64_0.consumeElapsedB())
        }
    }

    /**
     * loadUrl is called first and the callback is set after it; the wrapper calls finishCallback
     * whenever progress reaches 100, so the new callback also runs for later loads.
     */
    fun reloadUrl(newUrl: String, callback: () -> Unit = {}) {
        webViewWrapper?.loadUrl(newUrl)
        webViewWrapper?.finishCallback = callback
    }
}

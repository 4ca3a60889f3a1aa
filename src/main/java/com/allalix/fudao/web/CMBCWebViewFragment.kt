/*
 * Shows a web page inside a fragment. The address comes from the arguments and, when a path is
 * given, is joined through WebUtils.buildEnvUrl. While loading it shows progress and the page
 * title, and the back and close buttons either step through the WebView history or leave the
 * screen. When the page asks for a file, the chrome client stores the WebView's callback in
 * filePathCallback and opens a bottom-sheet picker; the picker's success or failure handler, or
 * cancelFileChooser, then answers that callback once and clears it. A JavaScript bridge reports a
 * contract result to handleContractResult, which either leaves the screen or opens a contract
 * confirmation screen: an activity in portrait, a fragment in landscape.
 */
package com.allalix.fudao.web

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.R
import com.allalix.fudao.common.event.ContractConfirmEvent
import com.allalix.fudao.common.event.DXMResultEvent
import com.allalix.fudao.common.util.ImagePicker
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.cache.WebViewUrlCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.YxDisplayUtil
import kotlinx.android.synthetic.main.dialog_pick_picture_video.view.*
import kotlinx.android.synthetic.main.fragment_webview_cmbc.*
import org.jetbrains.anko.toast
import org.kodein.di.direct
import org.kodein.di.generic.instance

class CMBCWebViewFragment : BaseFragment() {
    /**
     * Pending answer for the page's file input, held from onShowFileChooser until the picker
     * finishes; it is reset to null after each answer so it is answered only once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Address that is finally loaded; it is set from the arguments and may be rebuilt in
     * onActivityCreated.
     */
    private var url = ""

    private var path = ""

    /**
     * Starts as the argument title; when that is empty, the first title reported by the page is
     * used instead.
     */
    private var title = ""

    /**
     * Passed on only as the "from" extra of the portrait contract confirmation route.
     */
    private var from = ""

    /**
     * Passed as the "paymentId" extra to both contract confirmation routes.
     */
    private var paymentId = ""

    /**
     * Built on first use of imagePicker, so requireActivity() runs only once the fragment is
     * attached; it is created with crop = false.
     */
    private val imagePickerLazy: ImagePicker by lazy {
        ImagePicker.create(requireActivity(), crop = false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview_cmbc, container, false)
    }

    /**
     * Installs the clients and settings; it is called from onActivityCreated before the bridge is
     * added and before the first load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(webView: WebView) {
        webView.webViewClient = object : WebViewClient() {
            // Every link is loaded in this same WebView, and returning true marks the navigation
            // as handled here.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar.progress = newProgress
                // Progress runs from 0 to 100, so the bar stays visible at, for example, 40 and is
                // hidden only once webView.progress reaches 100.
                progressBar.visibility = if (webView.progress == 100)
                    View.INVISIBLE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, newTitle: String?) {
                super.onReceivedTitle(view, newTitle)
                // The header is filled only when no title came in; once title is set it is no
                // longer empty, so later page titles are ignored.
                if (title.isEmpty()) {
                    title = newTitle ?: ""
                    titleTv.text = webView.title
                }
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: FileChooserParams): Boolean {

                // Returning true claims the request, and the page then waits until onReceiveValue
                // is called on this stored callback.
                this@CMBCWebViewFragment.filePathCallback = filePathCallback
                requireActivity().runOnUiThread({ showPhotoPickDialog() })
                return true
            }
        }
        with(webView.settings) {
            textSize = WebSettings.TextSize.NORMAL//字体大小
            javaScriptEnabled = true//开启JavaScript支持
            domStorageEnabled = true //开启DOM storage (本地存储)
            useWideViewPort = true  // 设置此属性，可任意比例缩放
            setSupportZoom(true) // 支持缩放
            builtInZoomControls = true // 设置内置的缩放控件。若为false，则该WebView不可缩放
            displayZoomControls = false // 隐藏原生的缩放控件
            // Starts the page at 25 percent scale; this works together with the wide viewport and
            // zoom settings above.
            webView.setInitialScale(25)
            defaultTextEncodingName = "UTF-8"//设置编码格式
            cacheMode = WebSettings.LOAD_DEFAULT
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            // mixedContentMode exists only from Lollipop on, so older devices keep their default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    private fun showPhotoPickDialog() {

        // Taps outside the sheet do not close it. Cancelling with the back key answers the page
        // with null. Dialog.dismiss() does not call the cancel listener, so choosing camera,
        // gallery or video leaves the callback pending for the ImagePicker handlers.
        requireActivity().showBottomSheetDialog(R.layout.dialog_pick_picture_video) { dialog ->
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener { cancelFileChooser() }
            cameraTv.setOnClick {
                imagePicker.pickFromCamera()
                dialog.dismiss()
            }
            galleryTv.setOnClick {
                imagePicker.pickFromGallery()
                dialog.dismiss()
            }
            videoTv.setOnClick {
                imagePicker.pickFromVideo()
                dialog.dismiss()
            }
            cancelTv.setOnClick {
                cancelFileChooser()
                dialog.dismiss()
            }

        }.show()
    }

    @SuppressLint("AddJavascriptInterface")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each missing argument falls back to an empty string, and needHandleUrl falls back to
        // true.
        url = arguments?.getString(KEY_URL) ?: ""
        path = arguments?.getString(KEY_PATH) ?: ""
        title = arguments?.getString(KEY_TITLE) ?: ""
        from = arguments?.getString(KEY_FROM) ?: ""
        paymentId = arguments?.getString(KEY_PAYMENT_ID) ?: ""
        val needHandleUrl = arguments?.getBoolean(EXTRA_NEED_HANDLE_URL, true) ?: true
        titleTv.text = title
        titleTv.setPadding(YxDisplayUtil.dp2px(requireActivity(), 10f), 0, YxDisplayUtil.dp2px(requireActivity(), 10f), 0)
        titleTv.maxLines = 1
        titleTv.ellipsize = TextUtils.TruncateAt.valueOf("END")
        // In debug builds a long press on the title copies the address held in WebViewUrlCache to
        // the clipboard.
        if (GlobalConfig.isDebug) {
            titleTv.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val caches = kodeinConfig.direct.instance<WebViewUrlCache>()

                    (requireContext().getSystemService(Context.CLIPBOARD_SERVICE)
                            as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText("复制", caches.getUrl()))

                    toast("已经复制到剪切板")
                    return true
                }
            })
        }

        val bigUrl = arguments?.getString(KEY_URL) ?: ""

        // With needHandleUrl set and a non-empty path, url becomes buildEnvUrl(bigUrl, path). With
        // path "" or needHandleUrl false, the raw argument is loaded.
        if (needHandleUrl) {
            url = if (path.isNotEmpty()) {
                WebUtils.buildEnvUrl(bigUrl, path)
            } else {
                bigUrl
            }
        }

        // When there is history, back goes one page back and shows close, so the user can still
        // leave in one tap. With no history it leaves the screen and posts DXMResultEvent.
        back.setOnClick {
            if (webView.canGoBack()) {
                webView.goBack()
                close.visibility = View.VISIBLE
            } else {
                if (requireActivity().isPortrait()) {
                    requireActivity().finish()
                } else {
                    // popBackStack returns Unit, so the elvis falls back to onBackPressed only
                    // when there is no parent fragment or manager.
                    parentFragment?.childFragmentManager?.popBackStack() ?: activity?.onBackPressed()
                }
                RxBus.post(DXMResultEvent())
            }
        }
        // Close leaves the screen whatever the history, and it also posts DXMResultEvent.
        close.setOnClick {
            if (requireActivity().isPortrait()) {
                requireActivity().finish()
            } else {
                parentFragment?.childFragmentManager?.popBackStack() ?: activity?.onBackPressed()
            }

            RxBus.post(DXMResultEvent())
        }

        imagePicker.apply {
            // A picked file is first broadcast for a media scan, then handed to the page as a
            // one-element URI array.
            onImagePicked = { file ->
                val uri = Uri.fromFile(file)
                //通知相册更新
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                fetchActivity()?.sendBroadcast(intent)
                val resultUri = Uri.fromFile(file)

                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(arrayOf(resultUri))
                    filePathCallback = null
                }
            }
            // A failed pick answers the page with null, which releases its file input so it can
            // ask again.
            onPickFailed = {
                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }

        webView.apply {
            initWebView(this)
            // The cast requires the host to be a YxBaseActivity; any other host throws
            // ClassCastException here.
            val fudaoJsInterface = FudaoJsInterface(requireActivity() as YxBaseActivity)
            fudaoJsInterface.onPaySuccessfulListener = {
                handleContractResult(it)
            }
            // Page scripts reach the bridge under the name "androidTest".
            addJavascriptInterface(fudaoJsInterface, "androidTest")

            // Queued with post, so loading starts only after the current UI work, including this
            // method, has finished.
            post {
                loadUrl(this@CMBCWebViewFragment.url)
            }
            setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                    // The hardware back key is consumed only while there is history; returning
                    // false lets the activity handle it.
                    return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { //表示按返回键
                        // 时的操作
                        webView.goBack()   //后退
                        true    //已处理
                    } else false

                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is detached from its parent before it is stopped and destroyed; any error
        // thrown by destroy is swallowed.
        webView?.let {
            val parent = it.parent
            if (null != parent) {
                val group = parent as ViewGroup
                group.removeView(it)
            }
            it.stopLoading()
            it.settings.javaScriptEnabled = false
            it.clearHistory()
            it.clearView()
            it.removeAllViews()
            try {
                it.destroy()
            } catch (e: Throwable) {

            }

        }
    }

    private val imagePicker
        get() = imagePickerLazy


    /**
     * Answers a pending file request with null so the page is not left waiting; it does nothing
     * when no request is pending.
     */
    fun cancelFileChooser() {

        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(null)
            filePathCallback = null
        }
    }

    companion object {
        private const val KEY_URL = "key_url"
        private const val KEY_TITLE = "key_title"
        private const val KEY_PATH = "key_path"
        private const val KEY_FROM = "key_from"
        private const val KEY_PAYMENT_ID = "key_payment_id"
        private const val EXTRA_NEED_HANDLE_URL = "EXTRA_NEED_HANDLE_URL"

        /**
         * 获取一个WebviewFragment
         * @param path 传入空串则不拼接
         */
        fun newInstance(url: String, title: String, path: String, from: String, paymentId: String, needHandleUrl: Boolean = true): BaseFragment {
            return CMBCWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_URL, url)
                    putString(KEY_TITLE, title)
                    putString(KEY_PATH, path)
                    putString(KEY_FROM, from)
                    putString(KEY_PAYMENT_ID, paymentId)
                    putBoolean(EXTRA_NEED_HANDLE_URL, needHandleUrl)
                }
            }
        }
    }

    private fun handleContractResult(confrim: Boolean) {
        // The bridge may report after the fragment has been detached, and requireActivity would
        // throw then, so the result is ignored.
        if (!isAdded) return
        // A false result leaves the screen the same way close does, but it posts no
        // DXMResultEvent.
        if (!confrim) {


            if (requireActivity().isPortrait()) {
                requireActivity().finish()
            } else {
                parentFragment?.childFragmentManager?.popBackStack() ?: activity?.onBackPressed()
            }

        } else {

            // In portrait the confirmation activity is opened with paymentId and from, and this
            // activity is then finished.
            if (requireActivity().isPortrait()) {
                ARouter.getInstance().build("/fd_tuition/contractConfirmActivity")
                        .withString("paymentId", paymentId)
                        .withString("from", from)
                        .navigation()
                requireActivity().finish()
            } else {
                // In landscape only paymentId is passed; the built fragment is posted in
                // ContractConfirmEvent, with its tag text, after this screen is popped.
                val base = ARouter.getInstance().build("/fd_tuition/contractConfirmFragment")
                        .withString("paymentId", paymentId).navigation() as BaseFragment

                if (parentFragment != null && parentFragment?.childFragmentManager != null) {
                    parentFragment?.childFragmentManager?.popBackStack()
                } else {
                    activity?.onBackPressed()
                }

                RxBus.post(ContractConfirmEvent(base, "ContractConfirmFragment"))
            }

        }
    }
}

/*
 * Bridges JavaScript in a WebView to native features. Each @JavascriptInterface method takes a
 * plain or JSON string from the page, parses it with Gson where needed, and then navigates through
 * ARouter, logs an event, opens a share dialog, dials a phone or shows a PDF. WebView calls these
 * methods off the main thread, so the ones that touch the UI move to it with runOnUiThread or
 * Anko's uiThread. Results go back to the host through two callbacks: the showShare constructor
 * argument and onPaySuccessfulListener. Contract preview decodes a base64 PDF into a cache file on
 * a background thread before opening a viewer.
 */
package com.allalix.fudao.web

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import android.util.Base64
import android.webkit.JavascriptInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.umeng.socialize.bean.SHARE_MEDIA
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.hfs4p.HfsStatisticsProvider
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.cache.CacheUtils
import com.allalix.fudao.common.download.DownloadApkUtils
import com.allalix.fudao.common.event.JsPreviewPdfEvent
import com.allalix.fudao.common.exception.BaseException
import com.allalix.fudao.common.kefu.KefuHelper
import com.allalix.fudao.common.share.FdShareUtils
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ContactCustomer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GoodsInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.H5ShareData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PdfModel
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodChangeData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PhoneData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherIndex
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.toPDFFormat
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.okhttp.cookie.PersistentCookieStore
import com.allalix.yxdnaui.dialog1a
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The activity hosts every toast, dialog, permission request and navigation. showShare receives
 * the parsed share data when the page asks to show its share button, and by default it does
 * nothing.
 */
class FudaoJsInterface(val activity: YxBaseActivity,
                       val showShare: (H5ShareData) -> Unit = {}) {
    // Set by the host to learn the bank payment result. It receives true only for status 1 and
    // false for every other status. By default it does nothing.
    var onPaySuccessfulListener: (Boolean) -> Unit = {}


    /**
     *  [status] 值对应如下：
     *    -- 1：支付成功
     *    -- 2、3：支付失败
     */
    @JavascriptInterface
    fun getPaymentResultCmbc(status: Int) {
        // Switches to the UI thread for the toast and the host listener. Statuses 2 and 3 show a
        // failure toast, while any other value except 1 reports false silently; for example,
        // status 0 only calls the listener with false.
        activity.runOnUiThread {
            when (status) {
                1 -> {
                    activity.toast("支付成功")
                    onPaySuccessfulListener(true)
                }
                2, 3 -> {
                    activity.toast("支付失败")
                    onPaySuccessfulListener(false)
                }
                else -> {
                    onPaySuccessfulListener(false)
                }
            }
        }
    }

    //拨打电话
    @JavascriptInterface
    fun CallTelephone(msg: String) {
        // Only the phone field of the page's JSON is used. The event is reported before the
        // permission and dial flow starts.
        val phoneData = Gson().fromJson<PhoneData>(msg, PhoneData::class.java)
        hfsDataProvider.reportEvent("hfsjzb_kcpt_lxfs_click")
        callPhone(phoneData.phone)
    }

    //联系客服
    @JavascriptInterface
    fun ContactCustomer() {
        activity.runOnUiThread {
            val userInfoCache = kodeinConfig().direct.instance<UserInfoCache>()
            // Opens online customer service with the refresh token and open id read from the user
            // cache that Kodein injects.
            KefuHelper.openOnlineService(activity, GlobalConfig.appKey, userInfoCache.getRefreshToken(), userInfoCache.getOpenId())
        }
    }

    //合同页面打点
    @JavascriptInterface
    fun ContractPoint(msg: String) {
        val name = Gson().fromJson<ContactCustomer>(msg, ContactCustomer::class.java).name
        // Only the names transform and appointment produce a log entry; any other name is ignored.
        when (name) {
            "transform" -> BossLogCollector.log("ht_xq_fdykbcgz_click")
            "appointment" -> BossLogCollector.log("ht_xq_kczhbcxy_click")
        }
    }

    //分享
    @JavascriptInterface
    fun FdShare(msg: String) {
        // The JSON is parsed on the calling thread, and only the dialog work moves to the UI
        // thread.
        val shareInfo = Gson().fromJson<H5ShareData>(msg, H5ShareData::class.java)
        activity.runOnUiThread {
            shareH5Content(shareInfo)
        }
    }

    /**获取FdSession*/
    @JavascriptInterface
    fun GetFDCookie(): String {
        // Scans all persisted cookies and returns the first one whose name starts with hfsfd- and
        // ends with session-id, formatted as name=value. For example, hfsfd-abc-session-id with
        // value 42 yields "hfsfd-abc-session-id=42". If no cookie matches, the page gets an empty
        // string.
        val persistentCookieStore = PersistentCookieStore(activity)
        val cookieList = persistentCookieStore.cookies
        val cookieName = "^hfsfd-[\\s\\S]*session-id$".toRegex()
        cookieList.forEach {
            val name = it.name()
            if (name.matches(cookieName)) {
                return it.name() + "=" + it.value()
            }
        }
        return ""
    }

    /**
     * 跳转试卷列表
     *
     * @param ids 后端返回的id数组
     */
    @JavascriptInterface
    fun ExamIds(ids: String) {
        // Expects a bracketed, comma-separated list, so "[11,12]" becomes 11 and 12. Elements are
        // not trimmed or unquoted: "[11, 12]" gives "11" and " 12", and "[]" gives a single empty
        // string.
        val strs = ids.replace("[", "")
                .replace("]", "")
                .split(",")
        val arrayIds = ArrayList<String>()
        arrayIds.addAll(strs)
        ARouter.getInstance().build("/fd_homework/examPaperListActivity")
                .withStringArrayList("ids", arrayIds)
                .navigation()
    }


    //显示页面分享按钮
    @JavascriptInterface
    fun ShowFDShareButton(msg: String) {
        // Parses on the calling thread and hands the data to the host's showShare on the UI
        // thread.
        val shareInfo = Gson().fromJson<H5ShareData>(msg, H5ShareData::class.java)
        activity.runOnUiThread {
            showShare(shareInfo)
        }
    }

    //直接提升
    @JavascriptInterface
    fun GoImproveScore() {
        activity.runOnUiThread {
            ARouter.getInstance().build("/fd_lesson/raiseBookActivity").navigation()
        }
    }

    //跳转去绑定界面
    @JavascriptInterface
    fun ToBind() {
        hfsDataProvider.reportEvent("hfsjzb_kcpt_bdzh_click")
        ARouter.getInstance().build("/fd_hfs4p/bindActivity").navigation()
    }

    //跳转到我的错题本
    @JavascriptInterface
    fun goToLook() {
        ARouter.getInstance().build("/fd_homework/errorQuestionListActivity").navigation()
    }

    //下载家长端应用
    @JavascriptInterface
    fun DownloadHFSApp() {
        activity.runOnUiThread {
            DownloadApkUtils.openOrDownload(activity, GlobalConfig.isMockMode, DownloadApkUtils.HFSClientType.PARENT)
        }
    }

    @JavascriptInterface
    fun pay(msg: String) {
        val periodData = Gson().fromJson<PeriodChangeData>(msg, PeriodChangeData::class.java)
        // Only the type periodChange is handled; any other type returns without doing anything.
        when (periodData.type) {
            "periodChange" -> activity.run {
                // Builds a single goods entry whose label carries the total period count, so
                // totalPeriod 12 shows "12课时". The same count is copied into upgraded6040Amount,
                // and the origin is marked as the upgrade flow.
                val period = GoodsInfo("课时变更补差价", "${periodData.totalPeriod}课时", 1001, null, null, periodData.mount, null, null, 1, null, "").apply {
                    upgraded6040Amount = periodData.totalPeriod
                    from = GoodsInfo.GoodsFrom.FROM_UPGRADED_6040
                }
                // Starting with the activity and request code 100 means the host gets the payment
                // screen's result back as an activity result.
                ARouter.getInstance().build("/fd_tuition/goodsPaymentActivity")
                        .withString("from", "webview_upgraded")
                        .withSerializable("keyPeriodPackage", period)
                        .navigation(activity, 100)
            }
        }
    }

    /**
     * 跳转老师详情
     * @param msg 老师唯一标识 外部id
     */
    @JavascriptInterface
    fun showTeacher(msg: String) {
        val teacherIndexBean = Gson().fromJson<TeacherIndex>(msg, TeacherIndex::class.java)
        activity.runOnUiThread {
            // The teacher id is the page's index with "100" prefixed as text, so index 25 becomes
            // "10025".
            ARouter.getInstance().build("/fd_main/teacherDetailActivity").withString("teacherId", "100${teacherIndexBean.index}").navigation()
        }
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    fun InvalidCookie() {
        // The dialog has to be built on the UI thread, not on the WebView calling thread.
        activity.runOnUiThread { showReLoginDialog() }
    }

    private fun showReLoginDialog() {
        // The dialog can't be cancelled, so the relogin button is the only way out.
        activity.dialog1a {
            setDialogTitle("验证失败")
            setContent("登录验证失败，请重新登录")
            setCancelable(false)
            setOkButton("重新登录") { logoutAndGoHome() }
        }.display()
    }

    @SuppressLint("WrongConstant")
    private fun logoutAndGoHome() {
        // Login state is cleared first, and then the navigation below runs.
        LoginStateUtils.logout()
        // Tablets get the pad login screen as the root of a fresh task. Phones rebuild the main
        // screen as a fresh task and then open the phone login screen on top of it.
        if (CommonUtils.isPad(activity)) {
            ARouter.getInstance().build("/fd_user/padUserActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
        } else {
            ARouter.getInstance().build("/fd_main/mainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            ARouter.getInstance().build("/fd_user/phoneUserActivity").navigation()
        }
    }

    //合同预览
    @JavascriptInterface
    @Throws(BaseException::class)
    fun previewContract(data: String) {
        // On versions below KitKat this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val model = Gson().fromJson<PdfModel>(data, PdfModel::class.java)
            val resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
            // Each preview gets a new file in the resource cache, named by the current millisecond
            // time, so repeated previews don't overwrite each other.
            val path = CacheUtils.getResourceCacheDir() + "/" + System.currentTimeMillis() + ".pdf"
            // Decoding, writing the file and loading the preview model run off the UI thread; only
            // navigation goes back to it inside uiThread.
            doAsync {
                saveBase64ToFile(stripDataUrlPrefix(model.url), path)
                // Types 1 and 2 pick fixed titles. Type 3 formats model.time, read as epoch
                // milliseconds, into a dated title. Any other type leaves the title empty.
                val title = when (model.type) {
                    1 -> "优课课时变更协议"
                    2 -> "优课辅导课程购买协议"
                    3 -> formatDate(Date(model.time), "yyyy年MM月dd日学习服务协议")
                    else -> ""
                }
                val rs = ResourceItem(fileType = "pdf")
                val previewModel = resourceApi.loadItemData(rs.toPDFFormat(title, "file://$path")) as PreviewModel
                uiThread {
                    // Portrait opens a full-screen PDF activity. Landscape creates the fragment
                    // and posts it on RxBus so that a subscriber can place it.
                    if (activity.isPortrait()) {
                        ARouter.getInstance().build("/fd_homework/PreviewPdfActivity").withSerializable("previewPdfModel", previewModel).withString("previewPdfPath", path).navigation()
                    } else {
                        val previewFragment = ARouter.getInstance().build("/fd_homework/PreviewPdfFragment").withSerializable("previewPdfModel", previewModel).withString("previewPdfPath", path).navigation() as BaseFragment
                        RxBus.post(JsPreviewPdfEvent(previewFragment, "JsPreviewPdfFragment"))
                    }
                }
            }
        }
    }

    private fun stripDataUrlPrefix(base64: String): String {
        // Removes everything up to and including "base64," from a data URL, and strings without
        // that marker come back unchanged. For "data:image/png;base64,xyz" the marker starts at
        // index 15, so the prefix is the first 22 characters and "xyz" remains.
        val start = base64.indexOf("base64,")
        if (start < 0) return base64
        val prefix = base64.substring(0, start + 7)
        // replace removes every occurrence of the prefix, not just the leading one.
        return base64.replace(prefix, "")
    }

    //将BASE64解析成文件，并缓存到指定路径
    private fun saveBase64ToFile(base64Data: String, path: String) {
        val fileData: ByteArray
        var bis: BufferedInputStream? = null
        var fos: FileOutputStream? = null
        var bos: BufferedOutputStream? = null

        try {
            // Decodes the whole payload into memory, then copies it to the file in 1024-byte
            // chunks. Any exception, including malformed base64, is printed and not rethrown, so
            // the caller carries on whether or not the file was written.
            fileData = Base64.decode(base64Data, Base64.DEFAULT)
            bis = BufferedInputStream(ByteArrayInputStream(fileData))
            val file = File(path)
            val parent = file.parentFile
            // Creates missing cache directories so that FileOutputStream can open the file.
            if (!parent.exists()) {
                parent.mkdirs()
            }
            fos = FileOutputStream(file)
            bos = BufferedOutputStream(fos)
            val buf = ByteArray(1024)
            var len = 0
            len = bis.read(buf)
            while (len != -1) {
                bos.write(buf, 0, len)
                len = bis.read(buf)
            }
            // Pushes the last buffered bytes to the file before the streams are closed.
            bos.flush()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            try {
                bis?.close()
                fos?.close()
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 拨打电话
     * @param phoneNumber 电话
     */
    private fun callPhone(phoneNumber: String) {
        // doAsync followed at once by uiThread only moves the work onto the UI thread, where the
        // permission helper runs against the activity. Once CALL_PHONE is granted, ACTION_DIAL
        // opens the dialer with the number filled in.
        doAsync {
            uiThread {
                GranterUtils.create(activity)
                        .withPermissions(Manifest.permission.CALL_PHONE)
                        .checkPermissions {
                            //调用系统的拨号服务实现电话拨打功能
                            activity.startActivity(Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:$phoneNumber")))
                        }
            }
        }
    }

    // Resolved through ARouter on first use, so the lookup happens only when an event is first
    // reported.
    private val hfsDataProvider: HfsStatisticsProvider by lazy {
        ARouter.getInstance().navigation(HfsStatisticsProvider::class.java)
    }

    // Returns null when the base64 is malformed (the exception is caught) or when BitmapFactory
    // can't decode the bytes as an image.
    private fun decodeBase64Image(baseData: String): Bitmap? {
        try {
            val decodedString = Base64.decode(baseData, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun shareH5Content(shareInfo: H5ShareData) {
        // On Android 6.0 and later, a fixed set of permissions is requested with request code 123
        // while the helper is created. The dialog below is shown without waiting for the result.
        val shareUtils = FdShareUtils(activity).apply {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_APN_SETTINGS
                )
                ActivityCompat.requestPermissions(activity, permissions, 123)
            }
        }
        val callBack = object : FdShareUtils.ShareClickCallBack {
            // The share runs on every platform click. Type 1 shares the text, title, picture and
            // link; type 2 shares only the decoded poster bitmap with empty text fields; other
            // types share nothing. Analytics run only when the platform is non-null.
            override fun onShareClick(media: SHARE_MEDIA?) {
                when (shareInfo.type) {
                    1 -> shareUtils.shareWithDefaultPlatform(shareInfo.content, shareInfo.title, shareInfo.picture, shareInfo.url)
                    2 -> shareUtils.shareWithDefaultPlatform("", "", decodeBase64Image(stripDataUrlPrefix(shareInfo.poster)), "")
                }
                if (media == null) return
                when (media) {
                    SHARE_MEDIA.WEIXIN -> {
                        // WeChat friend and moment clicks are logged only when urlType is 1.
                        if (shareInfo.urlType == 1) {
                            BossLogCollector.log("tfmj_zsdxq_fxdwxhy_click")
                        }
                    }
                    SHARE_MEDIA.WEIXIN_CIRCLE -> {
                        if (shareInfo.urlType == 1) {
                            BossLogCollector.log("tfmj_zsdxq_fxdpyq_click")
                        }
                    }
                    else -> {
                    }
                }
            }

        }
        // A non-empty sharePlatform limits the dialog to those platform ids; otherwise the default
        // dialog is shown.
        if (shareInfo.sharePlatform.isNotEmpty()) {
            shareUtils.showShareDialogByIds(shareInfo.sharePlatform, callBack)
        } else {
            shareUtils.showShareDialog(callBack)
        }
    }
}

/*
 * Builds social shares through the Umeng ShareAction API and shows a grid dialog for picking the
 * platform. The caller usually opens one of the dialog variants first, and tapping an item stores
 * the chosen platform and reports it through ShareClickCallBack. A later share call copies the
 * text, title, image and link into fields. performShare then picks the platform-specific configure
 * method, which reads those fields to attach text, a web link or an image, before the stored
 * listener is set as callback and share() runs. All of this state lives in the instance, so
 * successive calls on one object build on each other's fields.
 */
package com.allalix.fudao.common.share

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.Toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.allalix.fudao.api.R
import java.io.File

class FdShareUtils(private val activity: Activity) {


    private var dialog: FdShareDialog? = null
    /**
     * Result callback attached to each share. It starts as a listener built on the activity and is
     * replaced only when shareWithListener receives a non-null one.
     */
    private var listener: FdShareListener? = FdShareListener(activity)

    /**
     * Platform last tapped in the dialog. shareWithDefaultPlatform and shareBytes share to this
     * value, so it stays null until a dialog item has been chosen.
     */
    private var platform: SHARE_MEDIA? = null
    private var heading: String? = null
    private var description: String? = null
    /**
     * Image source of any type that buildImage accepts: Bitmap, resource Int, ByteArray, File or
     * String.
     */
    private var image: Any? = null

    private var title: String? = null

    private var content: String? = null

    private var targetUrl: String? = null


    private fun configureSina(action: ShareAction) {
        // Builds one text from content, then description, then the fixed suffix, then the link.
        // For example, content "Hi", no description and link "u" give "Hi@好分数。u". The same text
        // becomes the web description, and when both a link and an image exist, withMedia is
        // called twice.
        var textToShare = ""
        if (!TextUtils.isEmpty(content)) {
            textToShare += content
        }
        if (!TextUtils.isEmpty(description)) {
            textToShare += description
        }
        textToShare += "@好分数。"
        if (!TextUtils.isEmpty(targetUrl)) {
            textToShare += targetUrl
        }
        if (!TextUtils.isEmpty(textToShare)) {
            action.withText(textToShare)
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            val web = UMWeb(targetUrl)
            if (!TextUtils.isEmpty(title)) {
                web.title = title
            }
            web.setThumb(UMImage(activity, R.drawable.logo))
            if (!TextUtils.isEmpty(textToShare)) {
                web.description = textToShare
            }
            action.withMedia(web)
        }
        image?.let {
            val umThumbImage = buildImage()
            if (!TextUtils.isEmpty(title)) {
                umThumbImage.title = title
            }
            umThumbImage.setThumb(UMImage(activity, R.drawable.logo))
            action.withMedia(umThumbImage)
        }
    }

    /**
     * A non-empty link wins: the link is shared with its title, with content as the description
     * and with the image (or the logo) as the thumbnail. Only when there is no link is the image
     * shared on its own.
     */
    private fun configureWeixinCircle(action: ShareAction) {
        if (!TextUtils.isEmpty(content)) {
            action.withText(content)
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            val web = UMWeb(targetUrl)
            if (!TextUtils.isEmpty(title)) {
                web.title = title
            }
            if (image == null) {
                web.setThumb(UMImage(activity, R.drawable.logo))
            } else {
                web.setThumb(buildImage())
            }
            if (!TextUtils.isEmpty(content)) {
                web.description = content
            }
            action.withMedia(web)
        } else {
            image?.let {
                val umThumbImage = buildImage()
                if (!TextUtils.isEmpty(title)) {
                    umThumbImage.title = title
                }
                umThumbImage.setThumb(umThumbImage)
                action.withMedia(umThumbImage)
            }
        }
    }

    /**
     * Follows the same link-first rules as configureWeixinCircle, for the WeChat chat platform.
     */
    private fun configureWeixin(action: ShareAction) {
        if (!TextUtils.isEmpty(content)) {
            action.withText(content)
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            val web = UMWeb(targetUrl)
            if (!TextUtils.isEmpty(title)) {
                web.title = title
            }
            if (image == null) {
                web.setThumb(UMImage(activity, R.drawable.logo))
            } else {
                web.setThumb(buildImage())
            }
            if (!TextUtils.isEmpty(content)) {
                web.description = content
            }
            action.withMedia(web)
        } else {
            image?.let {
                val umThumbImage = buildImage()
                if (!TextUtils.isEmpty(title)) {
                    umThumbImage.title = title
                }
                umThumbImage.setThumb(umThumbImage)
                action.withMedia(umThumbImage)
            }
        }
    }

    /**
     * Follows the same link-first rule, but a standalone image gets the logo as its thumbnail.
     */
    private fun configureQzone(action: ShareAction) {
        if (!TextUtils.isEmpty(content)) {
            action.withText(content)
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            val web = UMWeb(targetUrl)
            if (!TextUtils.isEmpty(title)) {
                web.title = title
            }
            if (image == null) {
                web.setThumb(UMImage(activity, R.drawable.logo))
            } else {
                web.setThumb(buildImage())
            }
            if (!TextUtils.isEmpty(content)) {
                web.description = content
            }
            action.withMedia(web)
        } else {
            image?.let {
                val umThumbImage = buildImage()
                if (!TextUtils.isEmpty(title)) {
                    umThumbImage.title = title
                }
                umThumbImage.setThumb(UMImage(activity, R.drawable.logo))
                action.withMedia(umThumbImage)
            }
        }
    }

    /**
     * Picks the UMImage constructor by the runtime type of image. An empty String, or any type not
     * listed, falls back to the raw logo resource. The configure methods only call it when image
     * is non-null.
     */
    private fun buildImage(): UMImage = when (image) {
        null -> UMImage(activity, R.raw.logo)
        is Bitmap -> UMImage(activity, image as Bitmap?)
        is Int -> UMImage(activity, image as Int)
        is ByteArray -> UMImage(activity, image as ByteArray?)
        is File -> UMImage(activity, image as File?)
        is String -> if ((image as String).isEmpty()) UMImage(activity, R.raw.logo) else UMImage(activity, image as String)
        else -> UMImage(activity, R.raw.logo)
    }

    /**
     * The order of this list is the order of the items in the dialog grid.
     */
    private fun defaultMedias(): ArrayList<SHARE_MEDIA> {
        val arrayList = ArrayList<SHARE_MEDIA>()
        arrayList.add(SHARE_MEDIA.WEIXIN)
        arrayList.add(SHARE_MEDIA.WEIXIN_CIRCLE)
        arrayList.add(SHARE_MEDIA.QQ)
        arrayList.add(SHARE_MEDIA.QZONE)
        return arrayList
    }

    /**
     * Shows the four default platforms.
     */
    fun showShareDialog(listener: ShareClickCallBack) {
        showShareDialogForMedias(listener, defaultMedias())
    }

    // ids: 1 = WeChat, 2 = WeChat moments; others are ignored
    fun showShareDialogByIds(args: List<Int>, listener: ShareClickCallBack) {
        // Duplicated ids add duplicate items, and a list with no known id shows an empty grid.
        val arrayList = ArrayList<SHARE_MEDIA>()
        args.forEach {
            when (it) {
                1 -> {
                    arrayList.add(SHARE_MEDIA.WEIXIN)
                }
                2 -> {
                    arrayList.add(SHARE_MEDIA.WEIXIN_CIRCLE)
                }
            }
        }
        showShareDialogForMedias(listener, arrayList)
    }

    fun showShareDialogWithCancel(listener: ShareClickCallBack, cancelListener: DialogInterface.OnClickListener) {
        showShareDialogFull(listener, defaultMedias(), cancelListener)
    }

    fun showShareDialogForMedias(listener: ShareClickCallBack, medias: List<SHARE_MEDIA>) {
        showShareDialogFull(listener, medias, null)
    }

    /**
     * Dismisses any dialog that is already showing and builds a new one that closes on an outside
     * touch. clickListener is handed to the dialog builder unchanged.
     */
    fun showShareDialogFull(listener: ShareClickCallBack?,
                            medias: List<SHARE_MEDIA> = defaultMedias(),
                            clickListener: DialogInterface.OnClickListener? = null) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        val builder = FdShareDialog.Builder(activity)
        val adapter = FdShareAdapter().apply {
            setNewData(medias)
        }
        builder.setCancelOnTouchOutside(true)
                .setOnClickListener(clickListener)
                .setAdapter(adapter)
        // The tapped platform is stored before the callback runs, so a share call made inside
        // onShareClick already sees it. dialog is non-null here because it is assigned before
        // show().
        adapter.setOnItemClickListener { _, _, position ->
            platform = adapter.getItem(position)
            listener?.onShareClick(platform)
            dialog!!.dismiss()
        }
        dialog = builder.create()
        dialog!!.show()
    }

    /**
     * Passing a null listener keeps the current one instead of clearing it.
     */
    fun shareWithListener(content: String, title: String, umImage: Any, targetUrl: String, listener: FdShareListener?) {
        listener?.let {
            this@FdShareUtils.listener = it
        }
        shareWithDefaultPlatform(content, title, umImage, targetUrl)
    }

    /**
     * Shares to the platform stored by the dialog, not to a platform passed in.
     */
    fun shareWithDefaultPlatform(content: String, title: String, umImage: Any?, targetUrl: String) {
        this@FdShareUtils.content = content
        this@FdShareUtils.title = title
        this@FdShareUtils.image = umImage
        this@FdShareUtils.targetUrl = targetUrl
        performShare(platform)
    }

    fun shareToPlatform(content: String, title: String, umImage: Any, targetUrl: String, media: SHARE_MEDIA) {
        this@FdShareUtils.content = content
        this@FdShareUtils.title = title
        this@FdShareUtils.image = umImage
        this@FdShareUtils.targetUrl = targetUrl
        performShare(media)
    }

    /**
     * A null or unlisted media skips all configuration, but the callback is still set and share()
     * still runs.
     */
    private fun performShare(media: SHARE_MEDIA?) {
        val action = ShareAction(activity)
        if (media != null) {
            when (media) {
                SHARE_MEDIA.WEIXIN -> {
                    action.setPlatform(SHARE_MEDIA.WEIXIN)
                    configureWeixin(action)
                }
                SHARE_MEDIA.WEIXIN_CIRCLE -> {
                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    configureWeixinCircle(action)
                }
                SHARE_MEDIA.QQ -> {
                    action.setPlatform(SHARE_MEDIA.QQ)
                    configureQq(action)
                }
                SHARE_MEDIA.QZONE -> {
                    action.setPlatform(SHARE_MEDIA.QZONE)
                    configureQzone(action)
                }
                SHARE_MEDIA.SINA -> {
                    // Weibo is checked by package name first. When it is missing, a toast is
                    // shown, the method returns and neither the callback nor share() is reached.
                    if (!isAppInstalled(activity, "com.sina.weibo")) {
                        Toast.makeText(activity, "请安装微博客户端后再尝试分享", Toast.LENGTH_SHORT).show()
                        return
                    }
                    action.setPlatform(SHARE_MEDIA.SINA)
                    configureSina(action)
                }
                else -> {
                }
            }
        }
        listener?.let {
            action.setCallback(it)
        }
        action.share()
    }

    /**
     * Works like the other link-first methods, except that a standalone image gets no title.
     */
    private fun configureQq(action: ShareAction) {
        if (!TextUtils.isEmpty(content)) {
            action.withText(content)
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            val web = UMWeb(targetUrl)
            if (!TextUtils.isEmpty(title)) {
                web.title = title
            }
            if (image == null) {
                web.setThumb(UMImage(activity, R.drawable.logo))
            } else {
                web.setThumb(buildImage())
            }
            if (!TextUtils.isEmpty(content)) {
                web.description = content
            }
            action.withMedia(web)
        } else {
            image?.let {
                val umThumb = buildImage()
                umThumb.setThumb(UMImage(activity, R.drawable.logo))
                action.withMedia(umThumb)
            }

        }
    }

    /**
     * The texts go to description and heading instead of content and title, while content, title
     * and link are passed empty. Each configure method therefore takes its image-only branch with
     * the bytes as the image. Only the Sina path reads description.
     */
    fun shareBytes(content: String, title: String, base64: ByteArray) {
        description = content
        heading = title
        shareWithDefaultPlatform("", "", base64, "")
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, which leaves
     * installed false. A null or empty name returns false without any lookup.
     */
    private fun isAppInstalled(context: Context, packageName: String?): Boolean {
        var installed = false
        if (!(packageName == null || "" == packageName)) {
            try {
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                installed = true
            } catch (e: PackageManager.NameNotFoundException) {
            }

        }
        return installed
    }

    /**
     * Receives the platform tapped in the dialog, before the dialog closes.
     */
    interface ShareClickCallBack {
        fun onShareClick(platform: SHARE_MEDIA?)
    }
}

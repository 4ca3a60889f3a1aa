/*
 * Acts as a supervise toolbar tool: once camera and storage permissions are granted, it opens a
 * popup beside its icon offering a camera capture, an album pick, or reopening the last picked
 * image. Camera and album choices go through ImageChooser. onActivityResult stores the result in
 * pickedImagePath and shows a ResourceApi URL dialog for it, at once in landscape or later in
 * onHide when the screen is in portrait. Progress reported to ResourceApi's listener is forwarded
 * to drawHelper until clearView removes the listener.
 */
package com.allalix.fudaoagora.corev4.supervise.tools

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.palette.v4.view.AnchorPopupWindow
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev4.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev4.supervise.SuperviseActivity
import com.allalix.fudaoagora.corev4.supervise.SuperviseVideoHelper
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.util.ImageChooser

internal class SuperviseImageSelectTool(
    private val mActivity: SuperviseActivity,
    private val videoHelper: SuperviseVideoHelper,
    private val drawHelper: (path: String, progress: Int) -> Unit
) : BaseTool(mActivity) {
    /**
     * Request type handed to ImageChooser: 100 from cameraTv, 101 from albumTv. onCreate restores
     * it from the Bundle, and restoreChooser reuses it.
     */
    private var pickType = 0
    private var imagePath: String? = null
    private var pickedImagePath: String? = null
    private var imageChooser: ImageChooser? = null
    /**
     * Set only by a portrait result; onHide clears it before showing the dialog, so each result
     * opens the dialog once.
     */
    private var pendingInsert = false
    private var anchorView: View? = createImageView(mActivity, R.drawable.connectclass_icon_photo)
    private val typeKey = "type_key"
    private val pathKey = "path_key"

    /**
     * Lazy, so the layout is inflated on the first showPickPopup. A camera or album click sets
     * pickType and launches the chooser; any other click, such as lastTv, reopens the last image
     * and leaves pickType unchanged.
     */
    private val pickImageWindow: AnchorPopupWindow by lazy {
        AnchorPopupWindow().apply {
            val contentView =
                LayoutInflater.from(mActivity).inflate(R.layout.layout_pick_image, null)
            val clickListener = View.OnClickListener {
                dismiss()
                pickType = when (it.id) {
                    R.id.cameraTv -> {
                        100
                    }
                    R.id.albumTv -> {
                        101
                    }
                    else -> {
                        insertPickedImage()
                        return@OnClickListener
                    }
                }
                // pickType is already 100 at this point, but no chooser is launched while video is
                // open.
                if (pickType == 100 && videoHelper.isVideoOpened()) {
                    ToastUtil.showShortToast(activity, "正在视频中，请先关闭视频")
                    return@OnClickListener
                }
                // Kept so restoreChooser can rebuild a chooser that has been lost; if imageChooser
                // is null, nothing launches and imagePath becomes null.
                imagePath = imageChooser?.chooseImage(pickType)
            }
            contentView.findViewById<View>(R.id.cameraTv).setOnClickListener(clickListener)
            contentView.findViewById<View>(R.id.albumTv).setOnClickListener(clickListener)
            contentView.findViewById<View>(R.id.lastTv).setOnClickListener(clickListener)
            setContentView(contentView)
            // The popup is one third of the screen width, for example 360 px on a 1080 px wide
            // screen.
            width = activity.screenWidth() / 3
            height = RelativeLayout.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }
    private val resourceApi: ResourceApi =
        ARouter.getInstance().navigation(ResourceApi::class.java)

    private fun insertPickedImage() {
        if (pickedImagePath == null) {
            ToastUtil.showShortToast(mActivity, "您还没插入过图片")
        } else {
            resourceApi.showUrlDialog(pickedImagePath!!, mActivity.supportFragmentManager)
        }
    }

    /**
     * Builds a new ImageChooser on each open, replacing any earlier one, and registers the
     * progress listener again each time.
     */
    private fun showPickPopup() {
        imageChooser = ImageChooser(mActivity)
        imageChooser?.setUseExternalStorage(true)
        resourceApi.setProgressListener { path, progress ->
            drawHelper.invoke(path, progress)
        }
        getView()!!.also {
            val location = intArrayOf(0, 0)
            it.getLocationInWindow(location)
            // Window coordinates place the popup's left edge at the icon's right edge, aligned
            // with the icon's top.
            pickImageWindow.showAtLocation(it, Gravity.NO_GRAVITY, location[0] + it.width, location[1])
        }
    }

    /**
     * Called when a result arrives with no chooser, rebuilding it from the imagePath and pickType
     * that onCreate read back.
     */
    private fun restoreChooser() {
        imageChooser = ImageChooser(mActivity)
        imageChooser?.imagePath = imagePath
        imageChooser?.requestType = pickType
    }

    override fun getView(): View? {
        return anchorView
    }

    override fun onHide() {
        super.onHide()
        // A later pick whose result is null can have replaced pickedImagePath since pendingInsert
        // was set.
        if (pendingInsert) {
            pendingInsert = false
            pickedImagePath?.let { resourceApi.showUrlDialog(it, mActivity.supportFragmentManager) }
        }
    }

    override fun clearView() {
        super.clearView()
        // Stops drawHelper from receiving further progress.
        resourceApi.setProgressListener(null)
    }

    override fun onClick(v: View) {
        EventCollector.trackEvent("course_skjm_Bxj")
        BossLogCollector.logWithModule(
            "ywzs_jkkt_sczp_click",
            "course",
            mActivity.classAdapter.getSessionId()
        )
        // showPickPopup runs only from the checkPermissions callback, after both permissions are
        // handled.
        GranterUtils
            .create(activity)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .checkPermissions { showPickPopup() }
    }

    override fun setView2(view: View?) {
        anchorView = view
    }


    /**
     * Writes the chooser's requestType and imagePath under the same keys that onCreate reads.
     */
    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        if (savedInstanceState != null) {
            imageChooser?.also {
                savedInstanceState.putInt(typeKey, it.requestType)
                savedInstanceState.putString(pathKey, it.imagePath)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString(pathKey)
            pickType = savedInstanceState.getInt(typeKey)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and request codes that are not ImageChooser's are ignored.
        if (resultCode == Activity.RESULT_OK && ImageChooser.isValidRequestCode(requestCode)) {
            if (imageChooser == null) {
                restoreChooser()
            }
            pickedImagePath = imageChooser?.handleActivityResult(requestCode, data)
            if (pickedImagePath != null) {
                if (mActivity.isPortrait()) {
                    // 竖屏
                    pendingInsert = true
                } else {
                    // 横屏
                    resourceApi.showUrlDialog(pickedImagePath!!, mActivity.supportFragmentManager)
                }
            }
        }
    }


}

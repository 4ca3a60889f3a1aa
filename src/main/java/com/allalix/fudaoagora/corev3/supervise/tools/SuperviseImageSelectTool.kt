/*
 * Lets the user pick a photo by camera or album and reopen the last one. A click logs events,
 * checks storage and camera permission, then builds a fresh ImageChooser, routes upload progress
 * to drawHelper and shows a popup beside the icon. The picked file returns through
 * onActivityResult into selectedImage. Its URL dialog opens at once in landscape or is deferred to
 * onDetach in portrait. The chooser's path and request type survive recreation via
 * onSaveInstanceState and onCreate.
 */
package com.allalix.fudaoagora.corev3.supervise.tools

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.aifudaolib.R
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.palette.v3.view.AnchorPopupWindow
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev3.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev3.supervise.SuperviseActivity
import com.allalix.fudaoagora.corev3.supervise.SuperviseVideoHelper
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.util.ImageChooser

class SuperviseImageSelectTool(
    mActivity: SuperviseActivity,
    videoHelper: SuperviseVideoHelper,
    private val drawHelper: (imagePath: String, progress: Int) -> Unit
) : BaseTool(mActivity) {
    private val mActivity: SuperviseActivity = mActivity
    private val videoHelper: SuperviseVideoHelper = videoHelper

    private val typeKey = "type_key"
    private val pathKey = "path_key"

    override var iconView: View? = createIconView(mActivity, R.drawable.connectclass_icon_photo)
    /**
     * Request type passed to chooseImage; restored in onCreate so initImageChooser can rebuild a
     * chooser after recreation.
     */
    private var pickType: Int = 0
    private var imagePath: String? = null
    /**
     * Path from the latest handleActivityResult; the last-image button reopens its dialog, and a
     * failed result overwrites it with null.
     */
    private var selectedImage: String? = null
    private var imageChooser: ImageChooser? = null

    /**
     * One ResourceApi instance both shows the URL dialog and carries the upload progress listener.
     */
    private var resourceApi =
            ARouter.getInstance().navigation(ResourceApi::class.java) as ResourceApi
    // Set when an image arrives while in portrait; the dialog is shown later
    private var uploadPending = false

    /**
     * Lazy, so the layout is inflated once on first show; all three buttons share one listener.
     */
    private val pickImageWindow: AnchorPopupWindow by lazy {
        AnchorPopupWindow().apply {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_pick_image, null).apply {
                val clickListener = View.OnClickListener {
                    dismiss()
                    // 100: camera, 101: album
                    when (it.id) {
                        R.id.cameraTv -> pickType = 100
                        R.id.albumTv -> pickType = 101
                        else -> {
                            uploadImage()
                            return@OnClickListener
                        }
                    }
                    // Camera is refused while video is open; album is not. pickType has already
                    // been changed at this point.
                    if (pickType == 100
                        && videoHelper.isVideoOpen()
                    ) {
                        ToastUtil.showShortToast(activity, "正在视频中，请先关闭视频")
                        return@OnClickListener
                    }
                    // The returned path is kept for onSaveInstanceState; the image itself arrives
                    // later in onActivityResult.
                    imagePath = imageChooser?.chooseImage(pickType)
                }
                findViewById<View>(R.id.cameraTv).setOnClickListener(clickListener)
                findViewById<View>(R.id.albumTv).setOnClickListener(clickListener)
                findViewById<View>(R.id.lastTv).setOnClickListener(clickListener)
            } as View
            setContentView(view)
            // A third of the screen width, e.g. 1080 px gives 360 px.
            width = (activity.screenWidth() / 3)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }

    private fun uploadImage() {
        if (selectedImage == null) {
            ToastUtil.showShortToast(mActivity, "您还没插入过图片")
        } else {
            resourceApi.showUrlDialog(selectedImage!!, mActivity.supportFragmentManager)
        }
    }

    private fun showPickPopup() {
        // Each opening replaces any earlier chooser with a new one using external storage.
        imageChooser = ImageChooser(mActivity).apply {
            setUseExternalStorage(true)
        }
        resourceApi.setProgressListener { filePath, progress ->
            drawHelper(filePath, progress)
        }

        iconView!!.apply {
            val location = IntArray(2)
            getLocationInWindow(location)
            // Anchored at the icon's right edge, top aligned: an icon at (20, 300) with width 80
            // puts the popup at (100, 300).
            pickImageWindow.showAtLocation(this, Gravity.NO_GRAVITY,
                location[0] + width,
                location[1])
        }
    }

    /**
     * Runs only when a result arrives with no chooser, as after recreation, using imagePath and
     * pickType restored in onCreate.
     */
    private fun initImageChooser() {
        imageChooser = ImageChooser(mActivity).apply {
            imagePath = this@SuperviseImageSelectTool.imagePath
            requestType = pickType
        }
    }

    override fun onDetach() {
        super.onDetach()
        // uploadPending is set after a non-null selectedImage, but a later pick may store null.
        if (uploadPending) {
            // Cleared first so the deferred dialog is shown at most once per pending result.
            uploadPending = false
            selectedImage?.let { resourceApi.showUrlDialog(it, mActivity.supportFragmentManager) }
        }
    }

    override fun clearIcon() {
        super.clearIcon()
        resourceApi.setProgressListener(null)
    }

    override fun onClick(view: View) {
        EventCollector.trackEvent("course_skjm_Bxj")
        BossLogCollector.logWithModule(
            "ywzs_jkkt_sczp_click", "course",
            mActivity.classAdapter.sessionId
        )
        GranterUtils.create(activity)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
            .checkPermissions {
                showPickPopup()
            }
    }


    override fun onSaveInstanceState(state: Bundle?) {
        super.onSaveInstanceState(state)
        state?.run {
            // Nothing is saved until a chooser exists; the chooser's values are saved, not the
            // tool's own fields.
            imageChooser?.run {
                putInt(typeKey, requestType)
                putString(pathKey, imagePath)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.run {
            imagePath = getString(pathKey)
            pickType = getInt(typeKey)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored, leaving selectedImage as it was.
        if (resultCode == Activity.RESULT_OK
            && ImageChooser.isValidRequestCode(requestCode)
        ) {
            if (imageChooser == null) {
                initImageChooser()
            }
            selectedImage = imageChooser?.handleActivityResult(requestCode, data)
            if (selectedImage != null) {
                // In portrait the dialog waits for onDetach; landscape shows it now.
                if (mActivity.isPortrait()) {
                    uploadPending = true
                } else {
                    resourceApi.showUrlDialog(selectedImage!!, mActivity.supportFragmentManager)
                }

            }
        }
    }
}

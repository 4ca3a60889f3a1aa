/*
 * Lets the user pick an image from the camera or the album through a popup beside the tool's icon,
 * then uploads the picked file through ResourceApi. A click asks for storage and camera
 * permissions, and only once they are granted does showPickPopup build a fresh ImageChooser,
 * register drawHelper with ResourceApi and show the lazily built popup. onActivityResult turns the
 * chooser's result into selectedPath and uploads it at once, or sets pendingUpload so that
 * onResume uploads it when the activity comes back. The choose type and image path go into the
 * saved state so restoreChooser can rebuild the chooser after the activity is recreated.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.aifudaolib.R
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.view.AnchorPopupWindow
import com.allalix.fudao.util.ImageChooser
import com.allalix.fudaoagora.corev1.fudao.FudaoActivity
import com.allalix.fudaoagora.corev1.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev1.video.AgoraVideoHelperMicOn
import com.allalix.hfs.fudao.extensions.isInBackground
import com.allalix.hfs.fudao.extensions.screenWidth
import com.allalix.hfs.utils.GranterUtils

class ImageSelectTool : BaseTool {
    override var view: View? = createImageView(activity, R.drawable.connectclass_icon_photo)
    /**
     * Set when a result arrives while the activity is in the background; onResume clears it before
     * uploading.
     */
    private var pendingUpload = false
    /**
     * Set by the popup to 100 for the camera or 101 for the album, or restored from saved state.
     */
    private var chooseType = 0
    /**
     * Whatever the chooser's choose returned, or the restored value; restoreChooser hands it back
     * to a rebuilt chooser.
     */
    private var imagePath: String? = null
    private var imageChooser: ImageChooser? = null
    /**
     * Last path returned by handleResult; it outlives the popup, so the third item can upload it
     * again.
     */
    private var selectedPath: String? = null
    /**
     * Built on the first showPickPopup and reused; the listener reads imageChooser when clicked,
     * so it uses the chooser from the latest showPickPopup.
     */
    private val pickImageAPW by lazy {
        AnchorPopupWindow().also { popup ->
            val popupView = LayoutInflater.from(mActivity).inflate(R.layout.layout_pick_image, null)
            val listener = View.OnClickListener { view ->
                popup.dismiss()
                when (view.id) {
                    R.id.cameraTv -> {
                        chooseType = 100
                    }
                    R.id.albumTv -> {
                        //选择相册中的图片
                        chooseType = 101
                    }
                    else -> {
                        // Only lastTv reaches this branch: it re-uploads the previous pick and
                        // skips the chooser.
                        uploadPickedImage()
                        return@OnClickListener
                    }
                }
                // Only the camera is blocked while the mic-on video is open; an album choice goes
                // ahead.
                if (chooseType == 100 && micOnVideoHelper.isVideoOpen()) {
                    Toast.makeText(activity, "正在视频中，请先关闭视频", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                imagePath = imageChooser?.choose(chooseType)
            }
            popupView.findViewById<View>(R.id.cameraTv).setOnClickListener(listener)
            popupView.findViewById<View>(R.id.albumTv).setOnClickListener(listener)
            popupView.findViewById<View>(R.id.lastTv).setOnClickListener(listener)
            popup.contentView = popupView
            // For example, a 1080 px wide screen gives a 360 px wide popup.
            popup.width = activity.screenWidth / 3
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.isOutsideTouchable = true
        }
    }
    private var resourceApi: ResourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)

    override fun onClick(view: View) {
        EventCollector.onEvent("course_skjm_Bxj")
        // Nothing happens if the permissions are denied, because only onGranted is handled.
        GranterUtils.with(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted { showPickPopup() }
    }

    private fun showPickPopup() {
        // A new chooser each time the popup opens, so state from an earlier pick is dropped.
        imageChooser = ImageChooser(mActivity)
        imageChooser?.setCrop(true) //图片需要裁切
        // Registered again on every open; reset clears it.
        resourceApi.setImageSelectedListener { path, position ->
            drawHelper(path, position)
        }
        val anchor = view!!
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // Places the popup's left edge at the icon's right edge, level with the icon's top.
        pickImageAPW.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.width, location[1])
    }

    private fun uploadPickedImage() {
        if (selectedPath == null) {
            mActivity.toast("您还没插入过图片")
        } else {
            // Uploads without checking the background state, since this runs from a click in the
            // popup.
            resourceApi.uploadImage(selectedPath!!, mActivity.supportFragmentManager)
        }
    }

    private val typeKey = "type_key"
    private val pathKey = "path_key"
    private val mActivity: FudaoActivity
    /**
     * Called by ResourceApi with the selected image path and its position.
     */
    private val drawHelper: (path: String?, position: Int) -> Unit
    private val micOnVideoHelper: AgoraVideoHelperMicOn
    private val videoHelper: AgoraVideoHelper

    constructor(mActivity: FudaoActivity, videoHelper: AgoraVideoHelper, micOnVideoHelper: AgoraVideoHelperMicOn,
                drawHelper: (path: String?, position: Int) -> Unit) : super(mActivity) {
        this.mActivity = mActivity
        this.micOnVideoHelper = micOnVideoHelper
        this.videoHelper = videoHelper
        this.drawHelper = drawHelper
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when no chooser exists yet, that is, when the popup was never opened.
        outState?.apply {
            imageChooser?.let {
                // Reads the values back from the chooser rather than from the fields.
                outState.putInt(typeKey, it.getChooseType())
                outState.putString(pathKey, it.getImagePath())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the fields are restored here; the chooser is rebuilt later, when a result arrives.
        savedInstanceState?.apply {
            imagePath = savedInstanceState.getString(pathKey)
            chooseType = savedInstanceState.getInt(typeKey)
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingUpload) {
            pendingUpload = false
            // Runs at most once per deferred result because the flag is cleared first.
            resourceApi.uploadImage(selectedPath!!, mActivity.supportFragmentManager)
        }
    }
    /**
     * 用保存的路径和类型重建ImageChooser
     */
    private fun restoreChooser() {
        imageChooser = ImageChooser(mActivity)
        imageChooser?.setImagePath(imagePath)
        imageChooser?.setChooseType(chooseType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (ImageChooser.isImageRequest(requestCode)) {
                    // After recreation the chooser is gone; rebuilding it from the restored type
                    // and path lets handleResult read the result.
                    if (imageChooser == null) {
                        restoreChooser()
                    }
                    imageChooser?.apply {
                        // A null result also clears any earlier selectedPath, so the last-image
                        // item then shows the toast.
                        selectedPath = handleResult(requestCode, data)
                        selectedPath?.let {
                            // In the background the upload is deferred, and onResume performs it
                            // once.
                            if (mActivity.isInBackground()) {
                                pendingUpload = true
                            } else {
                                resourceApi.uploadImage(selectedPath!!, mActivity.supportFragmentManager)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        // Stops ResourceApi from calling drawHelper after the tool is reset.
        resourceApi.setImageSelectedListener(null)
    }

}

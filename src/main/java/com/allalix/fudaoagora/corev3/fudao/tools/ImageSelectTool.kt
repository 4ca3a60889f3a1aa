/*
 * Lets the user insert a picture from the camera or the album through a popup menu shown beside
 * the tool icon. A click checks storage and camera permissions, then builds a new ImageChooser,
 * routes upload progress to drawHelper and shows the menu. A menu choice starts the chooser and
 * keeps the path it returns. The result comes back in onActivityResult, which hands the path to
 * the resource API's URL dialog, either at once or later from onDetach. Request type and path go
 * into the instance bundle so the chooser can be rebuilt after the activity is recreated.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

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
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.palette.v3.view.AnchorPopupWindow
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev3.video.AgoraVideoHelperMicOn
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.util.ImageChooser

class ImageSelectTool(private val mActivity: FudaoActivity, private val videoHelper: AgoraVideoHelper, private val micOnVideoHelper: AgoraVideoHelperMicOn, private val drawHelper: (String, Int) -> Unit) : BaseTool(mActivity) {
    private var imageChooser: ImageChooser? = null
    /**
     * Request type passed to chooseImage: 100 for the camera item, 101 for the album item, and 0
     * until a choice is made or restored.
     */
    private var chooseType = 0
    /**
     * Path returned by chooseImage; it is read back from the bundle in onCreate so restoreChooser
     * can rebuild a chooser that points at it.
     */
    private var savedPath: String? = null
    private var anchorView: View? = createIconView(mActivity, R.drawable.connectclass_icon_photo)
    private var pickedPath: String? = null
    /**
     * Set in onActivityResult in portrait; onDetach consumes it by showing pickedPath once and
     * clearing the flag.
     */
    private var resumeShowPending = false
    private val typeKey = "type_key"
    private val pathKey = "path_key"
    /**
     * Built on the first showPickMenu and reused after that; the listener reads imageChooser at
     * click time, so it uses the chooser made by the latest showPickMenu.
     */
    private val pickImageAPW: AnchorPopupWindow by lazy {
        AnchorPopupWindow().apply {
            val pickView = LayoutInflater.from(mActivity).inflate(R.layout.layout_pick_image, null)
            val cameraTv = pickView.findViewById<View>(R.id.cameraTv)
            val listener = View.OnClickListener {
                dismiss()
                chooseType = when {
                    it.id == R.id.cameraTv -> 100
                    it.id == R.id.albumTv -> 101
                    else ->{
                        // any other item re-opens the last inserted image
                        showPickedImage()
                        return@OnClickListener
                    }
                }
                // A camera pick is refused while micOnVideoHelper reports active video; the album
                // and last-image items are not affected.
                if (chooseType == 100 && micOnVideoHelper.isVideoActive()) {
                    ToastUtil.showShortToast(activity, "正在视频中，请先关闭视频")
                    return@OnClickListener
                }
                savedPath = imageChooser?.chooseImage(chooseType)
            }
            cameraTv.setOnClickListener(listener)
            pickView.findViewById<View>(R.id.albumTv).setOnClickListener(listener)
            pickView.findViewById<View>(R.id.lastTv).setOnClickListener(listener)
            contentView = pickView
            width = activity.screenWidth() / 3
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }
    private val resourceApi: ResourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)

    private fun showPickedImage() {
        if (pickedPath == null) {
            ToastUtil.showShortToast(mActivity, "您还没插入过图片")
        } else {
            resourceApi.showUrlDialog(pickedPath!!, mActivity.supportFragmentManager)
        }
    }

    private fun showPickMenu() {
        imageChooser = ImageChooser(mActivity).apply {
            setUseExternalStorage(true)
        }
        resourceApi.setProgressListener { path, progress ->
            drawHelper(path, progress)
        }
        iconView!!.let {
            val locations: IntArray = intArrayOf(0, 0)
            it.getLocationInWindow(locations)
            // Puts the popup's top-left at the icon's right edge and top in window coordinates,
            // e.g. an icon at x 40 with width 80 gives x 120.
            pickImageAPW.showAtLocation(it, Gravity.NO_GRAVITY, it.width + locations[0], locations[1])
        }
    }

    /**
     * Used when a result arrives with no chooser, such as after recreation; the new chooser
     * carries only the path and type restored in onCreate.
     */
    private fun restoreChooser() {
        imageChooser = ImageChooser(mActivity).apply {
            setImagePath(savedPath)
            setRequestType(chooseType)
        }
    }

    override var iconView: View?
        get() = anchorView
        set(view) {
        anchorView = view
        }

    /**
     * Shows the image held back in portrait once the tool is detached; nothing happens if no
     * result is pending.
     */
    override fun onDetach() {
        super.onDetach()
        if (resumeShowPending) {
            resumeShowPending = false
            pickedPath?.let { resourceApi.showUrlDialog(it, mActivity.supportFragmentManager) }
        }
    }

    override fun clearIcon() {
        super.clearIcon()
        resourceApi.setProgressListener(null)
    }

    override fun onClick(view: View) {
        EventCollector.instance.trackEvent("course_skjm_Bxj")
        GranterUtils.create(activity)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .checkPermissions {
                showPickMenu()
            }
    }


    override fun onSaveInstanceState(bundle: Bundle?) {
        super.onSaveInstanceState(bundle)
        bundle?.let {
            // Nothing is saved when no chooser exists yet, so onCreate then reads savedPath as
            // null and chooseType as 0.
            imageChooser?.let {
                bundle.putInt(typeKey, it.getRequestType())
                bundle.putString(pathKey, it.getImagePath())
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        bundle?.let {
            savedPath = it.getString(pathKey)
            chooseType = it.getInt(typeKey)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Other request codes and non-OK results are ignored; a null path from the chooser clears
        // pickedPath and shows nothing.
        if (resultCode == Activity.RESULT_OK && ImageChooser.isValidRequestCode(requestCode)) {
            if (imageChooser == null) {
                restoreChooser()
            }
            pickedPath = imageChooser?.handleActivityResult(requestCode, intent)
            if (pickedPath != null) {
                // in portrait the image is shown later instead of right away
                if (mActivity.isPortrait()) {
                    resumeShowPending = true
                } else {
                    resourceApi.showUrlDialog(pickedPath!!, mActivity.supportFragmentManager)
                }
            }
        }
    }
}

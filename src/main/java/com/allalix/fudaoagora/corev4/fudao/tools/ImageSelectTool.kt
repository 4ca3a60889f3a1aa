/*
 * Adds a toolbar icon that lets the user insert an image from the camera or album, or reopen the
 * last one picked. A click asks for storage and camera permissions, then shows a popup beside the
 * icon. Camera and album entries hand request type 100 or 101 to a fresh ImageChooser. The result
 * arrives in onActivityResult and is shown through resourceApi.showUrlDialog, at once in landscape
 * or deferred to onHide in portrait. imagePath and requestType are restored in onCreate so
 * createChooser can rebuild a chooser lost with the process. The progress listener (drawHelper) is
 * set when the popup opens and cleared in clearView.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.palette.v4.view.AnchorPopupWindow
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev4.fudao.FudaoActivity
import com.allalix.fudaoagora.corev4.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev4.video.AgoraVideoHelperMicOn
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.util.ImageChooser

class ImageSelectTool(private val mActivity: FudaoActivity,
                      private val videoHelper: AgoraVideoHelper,
                      private val micOnVideoHelper: AgoraVideoHelperMicOn,
                      private val drawHelper: ((url: String, index: Int) -> Unit)
) : BaseTool(mActivity) {

    /**
     * The popup's anchor, replaceable through setView2; showPickerPopup dereferences it with !!,
     * so it must be non-null when the icon is clicked.
     */
    private var view: View? = createImageView(mActivity, R.drawable.connectclass_icon_photo)
    private var imageChooser: ImageChooser? = null
    private var imagePath: String? = null
    /**
     * Path and request type of the latest chooseImage call; with imagePath, kept so a chooser can
     * be rebuilt after recreation.
     */
    private var requestType = 0
    private val keyType = "type_key"
    private val keyPath = "path_key"

    /**
     * Resolved once through ARouter when the tool is constructed.
     */
    private val resourceApi: ResourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)

    /**
     * Read by the popup's third entry and by onHide.
     */
    private var pickedPath: String? = null

    // the picked image is shown later in onHide() instead of right away
    private var pendingOpen = false

    private fun showSelectedImage() {
        // Copying the mutable property into a local lets the null check smart-cast it.
        val pickedPath = pickedPath
        if (pickedPath == null) {
            ToastUtil.showShortToast(mActivity, "您还没插入过图片")
        } else {
            resourceApi.showUrlDialog(pickedPath, mActivity.supportFragmentManager)
        }
    }

    /**
     * Built lazily on the first showPickerPopup call and reused after that, so all three listeners
     * close over the same fields.
     */
    private val pickImageAPW by lazy {
        AnchorPopupWindow().apply {
            val contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_pick_image, null)
            val onClickListener = View.OnClickListener {
                // Dismissing first closes the popup whichever entry was tapped, including the
                // early returns below.
                dismiss()
                // 100: camera, 101: album
                when (it.id) {
                    R.id.cameraTv -> requestType = 100
                    R.id.albumTv -> requestType = 101
                    else -> {
                        showSelectedImage()
                        return@OnClickListener
                    }
                }
                // The camera is refused while local video is open, but the album stays available.
                if (requestType == 100 && micOnVideoHelper.isLocalVideoOpen()) {
                    ToastUtil.showShortToast(activity, "正在视频中，请先关闭视频")
                    return@OnClickListener
                }
                imagePath = imageChooser?.chooseImage(requestType)
            }
            contentView.findViewById<View>(R.id.cameraTv).setOnClickListener(onClickListener)
            contentView.findViewById<View>(R.id.albumTv).setOnClickListener(onClickListener)
            contentView.findViewById<View>(R.id.lastTv).setOnClickListener(onClickListener)
            setContentView(contentView)
            // One third of the screen width, e.g. 360 px on a 1080 px wide screen.
            width = activity.screenWidth() / 3
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }

    private fun showPickerPopup() {
        // A new chooser replaces any earlier one on every opening of the popup.
        imageChooser = ImageChooser(mActivity)
        imageChooser?.setUseExternalStorage(true)
        resourceApi.setProgressListener(drawHelper)
        val anchor = view!!
        pickImageAPW.run {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            // Puts the popup's left edge at the icon's right edge, top-aligned; an icon at x=20
            // that is 60 wide puts it at x=80.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.width, location[1])
        }
    }

    /**
     * Used when a result arrives and no chooser exists, rebuilding one from the fields restored in
     * onCreate.
     */
    private fun createChooser() {
        imageChooser = ImageChooser(mActivity)
        imageChooser?.setImagePath(imagePath)
        imageChooser?.setRequestType(requestType)
    }

    override
    fun getView(): View? = view

    override fun onHide() {
        super.onHide()
        if (pendingOpen) {
            // Cleared before showing, so each pick opens the dialog at most once.
            pendingOpen = false
            // A later pick whose result is null can have replaced pickedPath since pendingOpen was set.
            pickedPath?.let { resourceApi.showUrlDialog(it, mActivity.supportFragmentManager) }
        }
    }

    override fun clearView() {
        super.clearView()
        // Undoes the listener installed in showPickerPopup.
        resourceApi.setProgressListener(null)
    }

    override
    fun onClick(view: View) {
        EventCollector.instance.trackEvent("course_skjm_Bxj")
        GranterUtils.create(activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .checkPermissions {
                    showPickerPopup()
                }
    }

    override fun setView2(view: View?) {
        this.view = view
    }

    override fun onRestoreState(outState: Bundle?) {
        super.onRestoreState(outState)
        // Writes nothing if no chooser exists yet.
        if (outState != null && imageChooser != null) {
            outState.putInt(keyType, imageChooser!!.requestType)
            outState.putString(keyPath, imageChooser!!.imagePath)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString(keyPath)
            // getInt falls back to 0 when the key is absent.
            requestType = savedInstanceState.getInt(keyType)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and request codes not recognised by ImageChooser are ignored.
        if (resultCode == Activity.RESULT_OK && ImageChooser.isValidRequestCode(requestCode)) {
            if (imageChooser == null) {
                createChooser()
            }
            pickedPath = imageChooser?.handleActivityResult(requestCode, data)
            if (pickedPath != null) {
                // In portrait only the flag is set, and onHide shows the image.
                if (mActivity.isPortrait()) {
                    pendingOpen = true
                } else {
                    resourceApi.showUrlDialog(pickedPath!!, mActivity.supportFragmentManager)
                }
            }
        }
    }
}

/*
 * Lets the user pick an image from the camera or album, uploads it through ResourceApi, and passes
 * each uploaded result to drawHelper. A click first asks for storage and camera permissions, then
 * chooseImage creates an ImageChooser, registers the upload listener and shows a popup beside the
 * anchor icon. The popup's choice starts the chooser, and onActivityResult parses the result into
 * pickedPath and uploads it, or defers the upload to onResume while the app is in the background.
 * The chooser's type and path survive activity recreation through the saved Bundle, so a new
 * chooser can parse a result that arrives later.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.view.AnchorPopupWindow
import com.allalix.fudao.util.ImageChooser
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.video.AgoraVideoHelper
import com.allalix.fudaoagora.core.video.AgoraVideoHelperMicOn
import com.allalix.hfs.fudao.extensions.isAppInBackground
import com.allalix.hfs.fudao.extensions.screenWidth
import com.allalix.hfs.utils.GranterUtils

class ImageSelectTool(
    mActivity: FudaoActivity,
    private val videoHelper: AgoraVideoHelper,
    private val micOnVideoHelper: AgoraVideoHelperMicOn,
    private val drawHelper: (String, Int) -> Unit
) : BaseTool(mActivity) {

    /**
     * Kept with its FudaoActivity type because the upload calls need its supportFragmentManager.
     */
    private val mActivity: FudaoActivity = mActivity
    private var anchorView: View? = null

    /**
     * The popup is built on the first chooseImage call and the same window is reused for every
     * later call.
     */
    private val pickImageWindowLazy = lazy {
        AnchorPopupWindow().apply {
            val rootView = LayoutInflater.from(mActivity)
                .inflate(com.aifudaolib.R.layout.layout_pick_image, null)
            // source type: 100 = camera, 101 = album
            val clickListener = View.OnClickListener {
                // The popup closes before any branch runs, so it also closes when the camera
                // choice is refused below.
                this.dismiss()
                when (it.id) {
                    R.id.albumTv -> sourceType = 101
                    R.id.cameraTv -> sourceType = 100
                    else -> {
                        // The lastTv entry, or any id other than album or camera, uploads the last
                        // picked image again instead of picking a new one.
                        uploadPickedImage()
                        return@OnClickListener
                    }
                }
                // The camera is refused while the mic-on video helper reports active video,
                // although sourceType has already been set to 100.
                if (sourceType == 100 && micOnVideoHelper.isVideoActive()) {
                    Toast.makeText(getActivity(), "正在视频中，请先关闭视频", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                imagePath = imageChooser?.pick(sourceType)
            }

            rootView.findViewById<View>(R.id.cameraTv).setOnClickListener(clickListener)
            rootView.findViewById<View>(R.id.albumTv).setOnClickListener(clickListener)
            rootView.findViewById<View>(R.id.lastTv).setOnClickListener(clickListener)
            setContentView(rootView)
            // The popup is a third of the screen wide, so a 1920 px screen gives 640 px.
            width = getActivity().screenWidth() / 3
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }

    private var sourceType: Int = 0
    private var imagePath: String? = null
    private var pickedPath: String? = null
    private var resourceApi: ResourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
    private var imageChooser: ImageChooser? = null
    /**
     * Set when a result arrives while the app is backgrounded, and consumed by onResume.
     */
    private var pendingUpload: Boolean = false
    private val typeKey = "type_key"
    private val pathKey = "path_key"

    init {
        anchorView = createImageView(mActivity, com.aifudaolib.R.drawable.connectclass_icon_photo)
    }

    override fun setView(view: View?) {
        anchorView = view
    }

    override fun getView(): View? = anchorView

    override fun onClick(view: View) {
        EventCollector.report("course_skjm_Bxj")
        // chooseImage runs only when both permissions are granted.
        GranterUtils.request(getActivity())
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .onGranted { chooseImage() }
    }

    private fun chooseImage() {
        imageChooser = ImageChooser(mActivity)
        imageChooser?.setEnabled(true)

        // Re-registered on each open, so every uploaded image's path and int value go to
        // drawHelper until reset clears it.
        resourceApi.setImageListener { path, http -> drawHelper(path, http) }

        // Needs an anchor view, which init or setView provides.
        val anchorView = getView()!!
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        // The popup's left edge sits at the anchor's right edge, aligned with its top: an anchor
        // at (0, 200) that is 80 px wide puts it at (80, 200).
        getPickImageAPW().showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            location[0] + anchorView.width,
            location[1]
        )

    }

    private fun getPickImageAPW(): AnchorPopupWindow = pickImageWindowLazy.value


    private fun uploadPickedImage() {
        // pickedPath stays null until a chooser result has been parsed successfully.
        if (pickedPath == null) {
            mActivity.toast("您还没插入过图片")
        } else resourceApi.uploadImage(pickedPath!!, mActivity.supportFragmentManager)

    }

    override fun onSaveState(bundle: Bundle?) {
        super.onSaveState(bundle)
        bundle ?: return
        // Nothing is saved if no chooser was created in this instance.
        imageChooser?.also { imageChooser ->
            bundle.putInt(typeKey, imageChooser.getType())
            bundle.putString(pathKey, imageChooser.getPath())
        }
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        bundle ?: return

        // These values are read only by initImageChooser, when a result arrives after recreation.
        imagePath = bundle.getString(pathKey)
        sourceType = bundle.getInt(typeKey)
    }

    override fun onResume() {
        super.onResume()
        if (pendingUpload) {
            // The flag is cleared before uploading, so a later resume does not upload the same
            // image again.
            pendingUpload = false
            resourceApi.uploadImage(pickedPath!!, mActivity.supportFragmentManager)
        }
    }

    private fun initImageChooser() {
        imageChooser = ImageChooser(mActivity)
        imageChooser?.setPath(imagePath)
        imageChooser?.setType(sourceType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Canceled results and request codes that are not the chooser's are ignored.
        if (resultCode == Activity.RESULT_OK && ImageChooser.isChooserRequest(requestCode)) {
            if (imageChooser == null) {
                // After the activity is recreated the chooser is gone, so it is rebuilt from the
                // restored path and type before parsing.
                initImageChooser()
            }
            // A null parse result overwrites any earlier pickedPath, so nothing is uploaded and
            // "last image" has nothing to resend.
            pickedPath = imageChooser?.parseResult(requestCode, intent)
            pickedPath?.also {
                // Backgrounded: mark the upload as pending for onResume instead of uploading now.
                if (mActivity.isAppInBackground()) {
                    pendingUpload = true
                } else resourceApi.uploadImage(it, mActivity.supportFragmentManager)
            }
        }
    }

    override fun reset() {
        super.reset()
        // Removes the listener set in chooseImage.
        resourceApi.setImageListener(null)
    }
}

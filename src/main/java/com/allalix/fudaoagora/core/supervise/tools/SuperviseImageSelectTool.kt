/*
 * A toolbar tool for the supervise screen that picks an image and hands it to the resource API for
 * display. A click asks for storage and camera permissions; once both are granted, a popup beside
 * the icon offers camera, album or the last image. A chosen image comes back through
 * onActivityResult, where the chooser turns it into imagePath. That path is shown at once, or in
 * onResume if the activity was in the background. The listener set in chooseImage forwards each
 * path and type to drawHelper until reset clears it, and the chooser's type and path go through
 * the save and restore bundle.
 */
package com.allalix.fudaoagora.core.supervise.tools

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
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.view.AnchorPopupWindow
import com.allalix.fudao.util.ImageChooser
import com.allalix.fudaoagora.core.fudao.tools.BaseTool
import com.allalix.fudaoagora.core.supervise.SuperviseActivity
import com.allalix.fudaoagora.core.supervise.SuperviseVideoHelper
import com.allalix.hfs.fudao.extensions.isInBackground
import com.allalix.hfs.fudao.extensions.screenWidth
import com.allalix.hfs.utils.GranterUtils

class SuperviseImageSelectTool(
        private val mActivity: SuperviseActivity,
        private val videoHelper: SuperviseVideoHelper,
        private val drawHelper: (path: String, type: Int) -> Unit)
    : BaseTool(mActivity) {
    private val typeKey = "type_key"
    private val pathKey = "path_key"
    private var imageChooser: ImageChooser? = null

    private var savedPath: String? = null

    /**
     * 100 means camera and 101 means album; it stays 0 until a pick or a restore sets it.
     */
    private var pickType = 0

    private var iconView: View? = createImageView(mActivity, R.drawable.connectclass_icon_photo)

    /**
     * Set only when a result arrives while the activity is in the background; onResume consumes
     * it.
     */
    private var pendingUpload = false

    // 选取图片的PopupWindow
    private val pickImageAPW by lazy {
        // Built lazily, so the popup and its shared click listener are created once, on the first
        // chooseImage call.
        val pickAnchorPw = AnchorPopupWindow()
        val pickView = LayoutInflater.from(mActivity).inflate(R.layout.layout_pick_image, null)
        val onClickListener = View.OnClickListener {
            pickAnchorPw.dismiss()
            // 100: 拍照, 101: 相册
            pickType = when (it.id) {
                R.id.cameraTv -> 100
                R.id.albumTv -> 101
                else -> {
                    // Any other id, here lastTv, shows the last image and returns before the
                    // assignment, so pickType keeps its previous value.
                    uploadImage()
                    return@OnClickListener
                }
            }
            // Camera picks are refused while videoHelper reports video on; album picks still go
            // through.
            if (pickType == 100
                    && videoHelper.isVideoOn()) {
                Toast.makeText(activity, "正在视频中，请先关闭视频", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            savedPath = imageChooser?.choose(pickType)

        }
        pickView.findViewById<View>(R.id.cameraTv).setOnClickListener(onClickListener)
        pickView.findViewById<View>(R.id.albumTv).setOnClickListener(onClickListener)
        pickView.findViewById<View>(R.id.lastTv).setOnClickListener(onClickListener)
        pickAnchorPw.contentView = pickView
        // The popup is a third of the screen wide; a 1080 px screen gives 360 px.
        pickAnchorPw.width = activity.screenWidth() / 3
        pickAnchorPw.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pickAnchorPw.isOutsideTouchable = true
        pickAnchorPw
    }

    override fun setView2(view: View?) {
        iconView = view
    }

    override fun getView(): View? {
        return iconView
    }

    override fun onClick(view: View) {
        EventCollector.onEvent("course_skjm_Bxj")
        BossLogCollector.collect("ywzs_jkkt_sczp_click", "course", mActivity.classAdapter.courseId())

        GranterUtils.applyPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).onGranted {
            chooseImage()
        }
    }

    private fun chooseImage() {
        // Each opening makes a fresh chooser, replacing any one that initChooserState built.
        imageChooser = ImageChooser(mActivity).apply { isDoubleAble = true }
        resourceApi.setImageListener { path, type ->
            drawHelper(path, type)
        }
        val view = getView()!!
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // The popup sits to the right of the icon, top aligned: an icon at window x 40, y 200 and
        // 60 px wide puts it at (100, 200).
        pickImageAPW.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.width, location[1])
    }

    /**
     * 图片上传
     */
    private fun uploadImage() {
        // imagePath is only set in onActivityResult, so before any pick this shows a toast
        // instead.
        if (imagePath == null) {
            mActivity.toast("您还没插入过图片")
        } else {
            resourceApi.showImage(imagePath!!, mActivity.supportFragmentManager)
        }
    }

    override fun onSaveState(bundle: Bundle?) {
        super.onSaveState(bundle)
        bundle?.let {
            // Nothing is saved when no chooser was created in this instance.
            imageChooser?.let { imageChooser->
                bundle.putInt(typeKey,imageChooser.getType())
                bundle.putString(pathKey,imageChooser.getPath())
            }
        }
    }
    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        bundle?.let {
            // A missing key yields a null path and type 0.
            savedPath = bundle.getString(pathKey)
            pickType = bundle.getInt(typeKey)
        }
    }

    override fun onResume() {
        super.onResume()
        // A result that arrived while the activity was in the background is shown on return.
        if (pendingUpload) {
            // The flag is cleared first, so a deferred result is shown only once.
            pendingUpload = false
            imagePath?.let { resourceApi.showImage(it, mActivity.supportFragmentManager) }
        }
    }

    private var resourceApi: ResourceApi

    init {
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
    }

    private fun initChooserState() {
        // Rebuilds the chooser from the restored type and path, so a result can be handled when no
        // chooser exists yet.
        imageChooser = ImageChooser(mActivity)
        imageChooser?.setPath(savedPath)
        imageChooser?.setType(pickType)
    }
    private var imagePath:String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK, or are not image requests, leave imagePath untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (ImageChooser.isImageRequest(requestCode)) {
                if (imageChooser == null) {
                    initChooserState()
                }
                // A null from handleResult clears imagePath, so the last-image entry then only
                // shows a toast.
                imagePath = imageChooser?.handleResult(requestCode, data)
                imagePath?.let {
                    if (mActivity.isInBackground()) {
                        pendingUpload = true
                    } else {
                        resourceApi.showImage(imagePath!!,mActivity.supportFragmentManager)
                    }
                }
            }
        }
    }



    override fun reset() {
        super.reset()
        // After this, drawHelper no longer receives images until chooseImage registers the
        // listener again.
        resourceApi.setImageListener(null)
    }
}

/*
 * Adds a photo button to the supervise activity's toolbar. Once storage and camera permissions are
 * granted, the button shows an anchored popup that offers the camera, the album, or reopening the
 * last image. The chosen mode goes to an ImageChooser with cropping on. Its result arrives in
 * onActivityResult, is kept in imagePath and is opened in the resource manager, either at once or
 * in onResume if the activity was in the background. The chooser's type and path are saved to the
 * instance state and read back in onCreate, so a chooser can be rebuilt when the activity is
 * recreated during picking. Draw requests from the resource API go to drawHelper until reset
 * clears the listener.
 */
package com.allalix.fudaoagora.corev1.supervise.tools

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
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.view.AnchorPopupWindow
import com.allalix.fudao.util.ImageChooser
import com.allalix.fudaoagora.corev1.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev1.supervise.SuperviseActivity
import com.allalix.fudaoagora.corev1.supervise.SuperviseVideoHelper
import com.allalix.hfs.fudao.extensions.getScreenWidth
import com.allalix.hfs.fudao.extensions.isInBackground
import com.allalix.hfs.utils.GranterUtils

/**
 * @Description 督学相关的图片选择的工具
 */
class SuperviseImageSelectTool(private val activity: SuperviseActivity,
                               private val videoHelper: SuperviseVideoHelper,
                               private val drawHelper: (String, Int) -> Unit//画图
) : BaseTool(activity) {

    private var view: View? = createImageView(activity, R.drawable.connectclass_icon_photo)
    private val typeKey = "type_key"
    private val pathKey = "path_key"
    /**
     * 100 means camera and 101 means album. The popup sets it, and it is restored from saved state
     * for restoreChooser.
     */
    private var pickType: Int = 0
    /**
     * Holds the path returned by pick or read from saved state. It is only given to a chooser
     * rebuilt in restoreChooser.
     */
    private var restoredPath: String? = null
    private var imagePath: String? = null
    private var imageChooser: ImageChooser? = null
    /**
     * Set when a result arrives while the activity is in the background, and consumed once in
     * onResume.
     */
    private var shouldOpenResourceManager = false

    //选择图片PopupWindow
    private val pickImageAPW: AnchorPopupWindow by lazy {
        // Built on the first showPickMenu call and reused afterwards. Every button dismisses it
        // before acting.
        val apw = AnchorPopupWindow()
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_pick_image, null)
        //给其中的按钮添加上事件监听
        val listener = View.OnClickListener { v ->
            apw.dismiss()
            //100：拍照，101：相册
            pickType = when (v.id) {
                R.id.cameraTv ->
                    100
                R.id.albumTv ->
                    101
                else -> {
                    // The lastTv button reopens the last handled image and returns before the
                    // video check and the pick.
                    openPickedImage()
                    return@OnClickListener
                }
            }

            //若正在视频,禁止拍摄
            if (pickType == 100 && videoHelper.isVideoActive()) {
                //禁止使用该功能
                Toast.makeText(getActivity(), "正在视频中，请先关闭视频", Toast.LENGTH_SHORT).show()
            } else {
                // Uses the chooser created in showPickMenu. Without one, nothing is picked and
                // restoredPath becomes null.
                restoredPath = imageChooser?.pick(pickType)
            }
        }
        view.findViewById<View>(R.id.cameraTv).setOnClickListener(listener)
        view.findViewById<View>(R.id.albumTv).setOnClickListener(listener)
        view.findViewById<View>(R.id.lastTv).setOnClickListener(listener)
        apw.contentView = view
        // The popup is a third of the screen wide, for example 360 px on a 1080 px screen.
        apw.width = (getActivity().getScreenWidth() / 3)
        apw.height = ViewGroup.LayoutParams.WRAP_CONTENT
        apw.isOutsideTouchable = true
        apw
    }

    private val resourceApi: ResourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)

    override fun setView(view: View?) {
        this.view = view
    }

    override fun getView(): View? {
        return view
    }

    override fun onClick(v: View) {
        EventCollector.onEvent("course_skjm_Bxj")
        BossLogCollector.onEvent("ywzs_jkkt_sczp_click", "course", this@SuperviseImageSelectTool.activity.classAdapter.getCourseId())
        // showPickMenu runs only from onGranted, so it needs both permissions.
        GranterUtils.with(getActivity())
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted { showPickMenu() }
    }

    private fun showPickMenu() {
        //点击显示PopupWindow
        imageChooser = ImageChooser(this@SuperviseImageSelectTool.activity)
        // A new cropping chooser is made on every menu opening, which drops the previous chooser's
        // type and path.
        imageChooser?.setCrop(true)
        // Each opening registers the draw listener again, replacing the earlier one.
        resourceApi.setDrawListener { path, pageCount ->
            drawHelper(path, pageCount)//画图
        }
        val imageView = getView()!!
        val position = IntArray(2)
        imageView.getLocationInWindow(position)
        // Puts the popup's top-left corner at the button's right edge and top. For example, a
        // button at (20, 300) that is 80 wide puts it at (100, 300).
        pickImageAPW.showAtLocation(imageView, Gravity.NO_GRAVITY, position[0] + imageView.width, position[1])
    }

    private fun openPickedImage() {
        if (imagePath == null) {
            activity.toast("您还没插入过图片")
        } else {
            resourceApi.openResourceManager(imagePath!!, activity.supportFragmentManager)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Type and path are written only when a chooser exists, so otherwise onCreate restores
        // nothing.
        if (outState != null) {
            imageChooser?.let {
                outState.putInt(typeKey, it.getType())
                outState.putString(pathKey, it.getPath())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            restoredPath = it.getString(pathKey)
            pickType = it.getInt(typeKey)
        }
    }

    override fun onResume() {
        super.onResume()
        // Opens an image whose result came back while the activity was in the background, once
        // only, when the tools resume.
        if (shouldOpenResourceManager) {
            shouldOpenResourceManager = false
            // A later result can have replaced imagePath with null since the flag was set.
            imagePath?.let { resourceApi.openResourceManager(it, activity.supportFragmentManager) }
        }
    }

    private fun restoreChooser() {
        imageChooser = ImageChooser(activity)
        imageChooser?.setPath(restoredPath)
        imageChooser?.setType(pickType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && ImageChooser.isChooserRequest(requestCode)) {
            if (imageChooser == null) {
                // After recreation the field is null, so the chooser is rebuilt from the type and
                // path restored in onCreate.
                restoreChooser()
            }

            // This is overwritten even when handleResult returns null, which clears what lastTv
            // would reopen.
            imagePath = imageChooser?.handleResult(requestCode, data)
            if (imagePath != null) {
                if (activity.isInBackground()) {
                    //如果页面不活跃就禁止使用资料管理
                    shouldOpenResourceManager = true
                } else {
                    resourceApi.openResourceManager(imagePath!!, activity.supportFragmentManager)
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        // Stops draw requests from reaching drawHelper.
        resourceApi.setDrawListener(null)
    }

}

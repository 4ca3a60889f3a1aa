/*
 * Lets the user insert an image from the camera or the album, or reopen the last one, and draws it
 * onto the board through drawHelper. A click on the tool icon logs the event and asks for storage
 * and camera permission. Once granted, a popup anchored beside the icon offers the pick choices,
 * and ImageChooser opens the picker. onActivityResult then receives the picked file and shows
 * ImageOperateFragment in fragmentContainerId, from which ImageSaveFragment can be opened. The
 * tool stays marked as selected through SelectedToolHelper until the popup closes, the pick is
 * cancelled or the image view is removed.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.ImageOperateFragment
import com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.ImageSaveFragment
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.NewAnchorPopupWindow
import com.allalix.fudaoagora.corev4.newui.video.LiveVideoHelper
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.replaceFragment
import com.allalix.fudaoutil.util.ImageChooser
import com.allalix.permission.Granter
import com.allalix.permission.callback.OnGrantedListener
import java.io.File

class ImageSelectTool(private val mActivity: NewUIFudaoActivity,
                      private val videoHelper: LiveVideoHelper,
                      private val drawHelper: (filePath: String, degree: Int) -> Unit
) : BaseTool(mActivity) {


    /**
     * Built on first access. Every entry dismisses the popup before acting, so the dismiss
     * listener below deselects the tool even when a picker follows.
     */
    private val pickImageAPW by lazy {
        NewAnchorPopupWindow(0, false).apply {
            val contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_new_pick_image, null)
            val onClickListener = View.OnClickListener { v ->
                this.dismiss()
                when (v.id) {
                    R.id.cameraTv -> {
                        BossLogCollector.logWithModule("gj_skjm_pz_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                        // The camera entry sets pickType 100 and the album entry sets 101.
                        // pickType is passed to chooseImage and also restored after recreation.
                        pickType = 100
                    }
                    R.id.albumTv -> {
                        BossLogCollector.logWithModule("gj_skjm_xc_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                        pickType = 101
                    }
                    else -> {
                        BossLogCollector.logWithModule("gj_skjm_crsc_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                        // "Last image" entry: reopen the previously inserted image
                        showSelectedImageOrToast()
                        return@OnClickListener
                    }
                }
                // Only the camera is blocked while live video is open; the album pick goes ahead.
                if (pickType == 100 && videoHelper.isVideoOpen()) {
                    ToastUtil.showShortToast(activity, "正在视频中，请先关闭视频")
                    return@OnClickListener
                }
                // The returned path is kept so that initImageChooser can rebuild the chooser if it
                // is lost before the result arrives.
                savedFilePath = imageChooser?.chooseImage(pickType)
            }
            contentView.findViewById<View>(R.id.cameraTv).setOnClickListener(onClickListener)
            contentView.findViewById<View>(R.id.albumTv).setOnClickListener(onClickListener)
            contentView.findViewById<View>(R.id.lastTv).setOnClickListener(onClickListener)

            setContentView(contentView)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true

            setOnDismissListener {
                SelectedToolHelper.updateSelection(this@ImageSelectTool, false)
            }
        }
    }

    /**
     * Resolved once through ARouter when the tool is constructed; its progress listener is set in
     * showPickImageMenu and cleared in dismiss.
     */
    private var resourceApi: ResourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
    private val typeKey = "type_key"
    private val pathKey = "path_key"
    private var imageView: View? = null
    var imageFragment: ImageOperateFragment? = null
    /**
     * Controls whether the last-image entry is shown; it becomes true after any image is drawn and
     * never goes back to false.
     */
    private var lastTvVisible = false
    /**
     * Must be set before an image is shown, because every replaceFragment call targets this
     * container id.
     */
    var fragmentContainerId = 0
    var imageContainer: FrameLayout? = null

    private var pickType: Int = 0
    private var savedFilePath: String? = null
    private var filePath: String? = null
    private var imageChooser: ImageChooser? = null
    /**
     * Set in portrait so that the editor opens from onDismiss2 instead of directly from
     * onActivityResult.
     */
    private var pendingShow: Boolean = false

    override fun bindView(view: View?) {
        imageView = view
    }

    /**
     * Runs after the field initializers, so the icon created here replaces the null from the
     * declaration; bindView can later swap it.
     */
    init {
        imageView = imageView(mActivity, R.drawable.home_icon_default_tu, true).apply {
            isSelected = false
        }
    }

    /**
     * A new ImageChooser is made on every open, so a chooser rebuilt after recreation is replaced
     * on the next pick.
     */
    private fun showPickImageMenu() {
        SelectedToolHelper.updateSelection(this, true)

        imageChooser = ImageChooser(mActivity).apply {
            this.setUseExternalStorage(true)
        }
        // Images delivered through the resource API are drawn right away and enable the last-image
        // entry, but they leave filePath unchanged.
        resourceApi.setProgressListener { filePath, degree ->
            drawHelper.invoke(filePath, degree)
            lastTvVisible = true
        }
        // Throws if no icon view is bound, because the popup needs it as an anchor.
        val imageView = createView()!!
        val location = IntArray(2)

        if (lastTvVisible) {
            pickImageAPW.contentView.findViewById<TextView>(R.id.lastTv).visibility = View.VISIBLE
        } else {
            pickImageAPW.contentView.findViewById<TextView>(R.id.lastTv).visibility = View.GONE

        }
        imageView.getLocationInWindow(location)
        // Places the popup's top-left corner at the icon's right edge, level with its top, in
        // window coordinates.
        pickImageAPW.showAtLocation(imageView, 0, location[0] + imageView.width, location[1])
    }

    override fun createView(): View? {
        return imageView
    }

    override fun onDismiss2() {
        super.onDismiss2()
        if (pendingShow) {
            pendingShow = false
            showImageSelectView()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Detaches the resource listener, so later resource results no longer reach drawHelper
        // after the tool is dismissed.
        resourceApi.setProgressListener(null)
    }

    override fun onClick(view: View) {
        BossLogCollector.logWithModule("gj_skjm_sctp_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())

        // The menu opens only in onGranted; if permission is refused nothing happens and the tool
        // stays unselected.
        Granter.create(activity).request(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA).start(object : OnGrantedListener {
            override fun onGranted() {
                showPickImageMenu()
            }

        })
    }

    // Writes the chooser's request type and image path into the bundle
    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        savedInstanceState?.let { s ->
            imageChooser?.let { imageChooser ->
                s.putInt(typeKey, imageChooser.requestType)
                s.putString(pathKey, imageChooser.imagePath)
            }
        }
    }

    /**
     * Restores the pick type and path saved before recreation. They are read only by
     * initImageChooser when no chooser exists at result time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            savedFilePath = it.getString(pathKey)
            pickType = it.getInt(typeKey)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a request code the chooser does not own only clears the tool
        // selection.
        if (resultCode != Activity.RESULT_OK || !ImageChooser.isValidRequestCode(requestCode)) {
            SelectedToolHelper.updateSelection(this, false)
            return
        }
        if (imageChooser == null) {
            initImageChooser()
        }
        // filePath keeps the previous image if this result yields null, so the last-image entry
        // can still reopen it.
        filePath = imageChooser?.handleActivityResult(requestCode, data)

        if (filePath != null) {
            // In portrait the editor is shown later, from onDismiss2()
            if (mActivity.isPortrait()) {
                pendingShow = true
            } else {
                showImageSelectView()
            }
        }
    }

    /**
     * Callers reach this only when filePath is non-null, through the check in onActivityResult,
     * the pendingShow flag or showSelectedImageOrToast, which keeps the !! reads below from
     * throwing.
     */
    private fun showImageSelectView() {
        imageFragment = ImageOperateFragment().apply {
            this.filePath = this@ImageSelectTool.filePath!!
            this.onback = { removeImageSelectView() }
            onSendBtnClick = { path, degree ->
                removeImageSelectView()
                drawHelper.invoke(path, degree)
                lastTvVisible = true
            }
            // Both callbacks open ImageSaveFragment in the same container. onSelect keeps the
            // current file with the chosen degree, while onFileSelected uses a new file at degree
            // 0.
            this.onSelectListener = object : ImageOperateFragment.OnSelectListener {
                override fun onSelect(degree: Int) {
                    val imageSaveFragment = ImageSaveFragment().apply {
                        this.filePath = this@ImageSelectTool.filePath!!
                        this.degree = degree
                        this.onSendClick = { path, degree ->
                            removeImageSelectView()
                            drawHelper.invoke(path, degree)
                            lastTvVisible = true
                        }
                    }

                    // Going back swaps the same imageFragment instance back into the container, so
                    // its state is kept.
                    imageSaveFragment.onBack = {
                        (imageSaveFragment.activity as NewUIFudaoActivity).replaceFragment(imageFragment!!, fragmentContainerId, imageFragment!!.javaClass.simpleName)
                    }

                    (this@apply.activity as NewUIFudaoActivity).replaceFragment(imageSaveFragment, fragmentContainerId, ImageSaveFragment::class.java.simpleName)
                }

                override fun onFileSelected(file: File) {
                    val imageSaveFragment = ImageSaveFragment().apply {
                        this.filePath = file.absolutePath
                        this.degree = 0
                        this.onSendClick = { path, degree ->
                            removeImageSelectView()
                            drawHelper.invoke(path, degree)
                            lastTvVisible = true
                        }
                    }

                    imageSaveFragment.onBack = {
                        (imageSaveFragment.activity as NewUIFudaoActivity).replaceFragment(imageFragment!!, fragmentContainerId, imageFragment!!.javaClass.simpleName)
                    }
                    (this@apply.activity as NewUIFudaoActivity).replaceFragment(imageSaveFragment, fragmentContainerId, ImageSaveFragment::class.java.simpleName)
                }
            }
        }

        // Brought to front and made visible before the fragment is attached, so the editor sits
        // above the board views.
        imageContainer?.apply {
            this.bringToFront()
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }

        (activity as NewUIFudaoActivity).replaceFragment(imageFragment!!, fragmentContainerId, imageFragment!!.javaClass.simpleName)
    }

    /**
     * A null filePath means no pick has succeeded yet, so the user gets a toast instead of the
     * editor.
     */
    private fun showSelectedImageOrToast() {
        when (filePath) {
            null -> ToastUtil.showShortToast(mActivity, "您还没插入过图片")
            else -> showImageSelectView()
        }
    }

    /**
     * Rebuilds the chooser from the values restored in onCreate, so handleActivityResult can find
     * the image path after the activity is recreated.
     */
    private fun initImageChooser() {
        imageChooser = ImageChooser(mActivity).apply {
            this.imagePath = savedFilePath
            this.requestType = pickType
        }
    }

    /**
     * Removes every child view of the container, hides it and deselects the tool; each send or
     * back action ends here.
     */
    private fun removeImageSelectView() {
        imageContainer?.apply {
            removeAllViews()
            visibility = View.GONE
        }
        SelectedToolHelper.updateSelection(this, false)
    }
}

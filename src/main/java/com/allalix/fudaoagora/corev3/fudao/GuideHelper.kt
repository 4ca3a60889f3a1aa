/*
 * Manages the first-run coach marks for the teaching screen, each shown once and then remembered
 * in YxSP preferences. Each init or show method returns at once if its flag is already set.
 * Otherwise it inflates a ViewStub inside the shared guideView overlay, hides the result, places
 * it against an anchor, and appends it to pendingViews. Each call to showNextGuide attaches the
 * overlay to rootView and reveals the next queued mark, and it detaches the overlay when the queue
 * is empty. Closing a mark sets its flag and advances the queue. The send and praise hints are
 * separate AfdGuideView bubbles added straight to rootView and removed after two seconds.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudaoagora.corev3.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.corev3.fudao.widget.guide.GuideIndicator
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.resource.dp
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.LinkedList

/**
 * AfdGuideView 新手引导集中管理
 */
class GuideHelper(rootView: RelativeLayout) {

    companion object {


        /**
         * Preference keys: the boolean ones mean the mark has been dismissed, while SHAPE_SEND_KEY
         * and PRAISE_KEY hold how many times a hint has been counted.
         */
        private const val PALETTE_KEY = "guide_palette"
        private const val COURSEWARE_TOOL_KEY = "guide_courseware_tool"
        private const val SETTING_TOOL_KEY = "guide_setting_tool"
        private const val VIDEO_TOOL_KEY = "guide_video_tool"
        private const val HIDE_TOOL_KEY = "guide_hide_tool"
        private const val SHAPE_KEY = "guide_shape"
        private const val SHAPE_SEND_KEY = "guide_shape_send"

        private const val PRAISE_KEY = "guide_praise"
    }

    /**
     * Each inflated flag is set by its stub's inflate listener, so a repeated call in the same
     * session skips re-inflating. A ViewStub leaves the hierarchy once inflated, so a second
     * lookup would find nothing to cast.
     */
    private var paletteInflated = false

    private var coursewareInflated = false

    private var settingInflated = false

    private var videoInflated = false

    private var hideInflated = false

    private var shapeInflated = false

    private val rootView: RelativeLayout = rootView

    private var shapeView: View? = null

    /**
     * Set by showNextGuide to the mark it just made visible; click handlers hide their view only
     * when it is this one, since queued marks are still GONE.
     */
    private var currentGuideView: View? = null

    private val prefs: YxSP = kodeinConfig.direct.instance()

    private var sendHintView: View? = null

    private var praiseGuideView: View? = null

    /**
     * Inflated with no parent; showNextGuide adds it to rootView only when there is something to
     * show.
     */
    private val guideView: View = LayoutInflater.from(rootView.context).inflate(R.layout.layout_fudao_guide, null)

    /**
     * 维护要显示的引导coach mark序列
     */
    private val pendingViews: LinkedList<View> = LinkedList<View>()

    /**
     * 设置入口的提示信息
     */
    fun initSettingTool(anchor: View) {

        // A dismissed mark is never inflated or queued again.
        if (prefs.getBoolean(SETTING_TOOL_KEY, false)) return
        if (!settingInflated) {
            guideView.findViewById<View>(R.id.guideSettingVs).run {
                this as ViewStub
                setOnInflateListener { stub, inflated ->
                    settingInflated = true
                }
                val view = inflate()
                view?.run {
                    // Kept hidden until showNextGuide polls it from the queue.
                    visibility = View.GONE
                    val params = layoutParams as FrameLayout.LayoutParams
                    val location = IntArray(2)
                    anchor.getLocationInWindow(location)
                    params.gravity = Gravity.BOTTOM
                    // 底部距离窗口高度 - 左边控件在窗口位置 - 控件高度 = 左边控件相对于 GuideView 底部的距离
                    // 保证引导暗色和操作的 View 对齐
                    params.bottomMargin = context.screenHeight() - location[1] - anchor.height
                    // Shifts the mark right by the anchor's width, measured from the overlay's
                    // left edge.
                    params.leftMargin = anchor.width

                    layoutParams = params

                    // Dropping the view from the queue first means a mark closed before its turn
                    // will not be shown later.
                    setOnClick {
                        pendingViews.remove(this)
                        if (this == currentGuideView) {
                            visibility = View.GONE
                        }
                        // 偏好设置
                        prefs.putBoolean(SETTING_TOOL_KEY, true)
                        // 显示下一个引导
                        showNextGuide()
                    }

                }
                // Queue order follows call order, so the order in which the init methods run sets
                // the order the marks appear.
                pendingViews.add(view!!)
            }
        }
    }


    /**
     * 视频工具的提示信息
     */
    fun initVideoTool(anchor: View) {

        // Same flow as initSettingTool, with its own stub and flag; the margin arithmetic is
        // identical.
        if (prefs.getBoolean(VIDEO_TOOL_KEY, false)) return
        if (!videoInflated) {
            guideView.findViewById<View>(R.id.guideVideoVs).run {
                this as ViewStub
                setOnInflateListener { stub, inflated ->
                    videoInflated = true
                }
                val view = inflate()
                view?.run {
                    visibility = View.GONE
                    val params = layoutParams as FrameLayout.LayoutParams
                    val location = IntArray(2)
                    anchor.getLocationInWindow(location)
                    params.gravity = Gravity.BOTTOM
                    // 底部距离窗口高度 - 左边控件在窗口位置 - 控件高度 = 左边控件相对于 GuideView 底部的距离
                    // 保证引导暗色和操作的 View 对齐
                    params.bottomMargin = context.screenHeight() - location[1] - anchor.height
                    params.leftMargin = anchor.width

                    layoutParams = params

                    setOnClick {
                        pendingViews.remove(this)
                        if (this == currentGuideView) {
                            visibility = View.GONE
                        }
                        // 偏好设置
                        prefs.putBoolean(VIDEO_TOOL_KEY, true)
                        // 显示下一个引导
                        showNextGuide()
                    }
                }
                pendingViews.add(view!!)
            }
        }

    }

    /**
     * 画笔和图片上传的提示信息
     */
    fun initGuidePalette(penTopMargin: Int, photoTopMargin: Int) {

        // 是否显示过
        if (prefs.getBoolean(PALETTE_KEY, false)) return

        // 是否已初始化
        if (!paletteInflated) {
            guideView.findViewById<View>(R.id.guidePaletteVs).run {
                this as ViewStub
                setOnInflateListener { stub, inflated ->
                    paletteInflated = true
                }
                val view = inflate()
                // The palette mark holds two images positioned by caller-supplied top margins
                // rather than by an anchor.
                view.visibility = View.GONE
                val pen = view.findViewById<View>(R.id.guidePenIv)
                setViewTopMargin(pen, penTopMargin)
                val photo = view.findViewById<View>(R.id.guidePhotoIv)
                setViewTopMargin(photo, photoTopMargin)

                // No queue removal here: the view is only clickable once visible, and
                // showNextGuide has already polled it by then.
                view.setOnClickListener {
                    view.visibility = View.GONE
                    // 偏好设置
                    prefs.putBoolean(PALETTE_KEY, true)
                    // 显示下一个引导
                    showNextGuide()
                }
                pendingViews.add(view)
            }
        }

    }

    /**
     * The target must sit in a RelativeLayout, or the cast fails.
     */
    private fun setViewTopMargin(pen: View, penTopMargin: Int) {
        val params = pen.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = penTopMargin
        pen.layoutParams = params
    }

    /**
     * 隐藏入口的提示信息
     */
    fun initHideTool(anchor: View) {

        if (prefs.getBoolean(HIDE_TOOL_KEY, false)) return
        if (!hideInflated) {
            guideView.findViewById<View>(R.id.guideHideVs).run {
                this as ViewStub
                setOnInflateListener { stub, inflated ->
                    hideInflated = true
                }
                val view = inflate()
                view?.run {
                    visibility = View.GONE
                    val rootLocation = IntArray(2)
                    // Uses on-screen coordinates, so the root's own x offset is added back below.
                    rootView.getLocationOnScreen(rootLocation)
                    val (parentX, _) = rootLocation
                    val location = IntArray(2)
                    anchor.getLocationOnScreen(location)
                    val params = layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.BOTTOM or Gravity.RIGHT

                    // 最底部 - View 在屏幕中的偏移 - View 的高度 - 指示箭头的高度
                    params.bottomMargin = context.screenHeight() - location[1] - anchor.height - anchor.height / 2
                    // 屏幕宽度 - (View 的偏移 - 父布局的偏移)
                    params.rightMargin = context.screenWidth() - location[0] + parentX

                    layoutParams = params

                    setOnClick {
                        pendingViews.remove(this)
                        if (this == currentGuideView) {
                            visibility = View.GONE
                        }
                        // 偏好设置
                        prefs.putBoolean(HIDE_TOOL_KEY, true)
                        // 显示下一个引导
                        showNextGuide()
                    }
                }
                pendingViews.add(view!!)
            }
        }

    }

    /**
     * 显示图表工具栏的发送提示
     */
    fun showSendHint(associatedView: View) {
        // The bubble points up at associatedView with its arrow 85% along the bubble; it is not
        // queued and ignores the preference flags.
        sendHintView = AfdGuideView(rootView.context).apply {
            setAssociatedView(associatedView)
            setIndicatorBias(0.85f)
            setRightPaddding(11f)
            setIndicatorSide(GuideIndicator.Location.TOP.value)
            setText("点击\"发送\"把图形发送给学生~")
            setShowCloseButton(false)
            setOffsetY(context.dip(5).toFloat())
        }
        rootView.addView(sendHintView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Captured locally so the delayed removal targets this bubble even if a later call
        // replaces sendHintView.
        val hint = sendHintView
        // Auto-dismiss after two seconds; hideSendHint can remove it sooner.
        rootView.postDelayed({
            rootView.removeView(hint)
        }, 2000L)
    }

    fun hideSendHint() {
        rootView.removeView(sendHintView)
    }

    /**
     * 显示课件工具栏提示
     */
    fun showCoursewareTool(anchor: View) {
        if (prefs.getBoolean(COURSEWARE_TOOL_KEY, false))
            return
        if (!coursewareInflated) {
            // The stub is looked up twice, once to attach the listener and once to inflate; both
            // lookups return the same stub.
            val vs = guideView.findViewById<View>(R.id.guideCoursewareToolbarVs)
            (vs as ViewStub).setOnInflateListener { _, _ ->
                coursewareInflated = true
            }

            val coursewareToolbar = guideView.findViewById<View>(R.id.guideCoursewareToolbarVs)
            val toolbar = (coursewareToolbar as ViewStub).inflate()
            toolbar?.apply {
                visibility = View.GONE

                layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.RIGHT
                    // anchor.bottom is relative to the anchor's own parent, so the mark drops just
                    // below the anchor only if that parent shares the overlay's top.
                    topMargin = anchor.bottom
                    rightMargin = context.dp(20).toInt()
                }
                val closeBtn = findViewById<View>(R.id.closeIv)
                // Only the close icon dismisses this mark; tapping elsewhere on it does nothing.
                closeBtn.setOnClickListener {
                    this ?: return@setOnClickListener
                    pendingViews.remove(this)
                    if (this == currentGuideView) {
                        visibility = View.GONE
                    }
                    prefs.putBoolean(COURSEWARE_TOOL_KEY, true)
                    showNextGuide()
                }
            }
            pendingViews.add(toolbar!!)
        }
    }

    /**
     * 图形发送提示最多显示两次
     */
    fun canShowShapeSend(): Boolean {
        // Counts a showing as a side effect: the first call stores 1, the second stores 2, and
        // from the third call on it returns false without writing.
        var send = prefs.getInt(SHAPE_SEND_KEY, 0)
        if (send == 0 || send == 1) {
            prefs.putInt(SHAPE_SEND_KEY, ++send)
            return true
        }
        return false
    }

    /**
     * 展示序列中的下一个引导
     */
    fun showNextGuide() {
        if (pendingViews.isEmpty()) {
            // Emptying the queue takes the whole overlay off the screen.
            rootView.removeView(guideView)
        } else {
            // Added only once; later calls just swap which queued mark is visible.
            if (guideView.parent == null) {
                rootView.addView(guideView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            }
            // poll takes the head of the queue, so marks appear first-in, first-out; the previous
            // mark was already hidden by its own click handler.
            currentGuideView = pendingViews.poll()
            currentGuideView?.run {
                visibility = View.VISIBLE
            }
        }

    }

    /**
     * 图形工具提示
     */
    fun showShapeTool(marginLeft: Int, marginTop: Int) {
        if (prefs.getBoolean(SHAPE_KEY, false))
            return
        if (!shapeInflated) {
            guideView.findViewById<View>(R.id.guideShapeVs).run {
                this as ViewStub
                setOnInflateListener { stub, inflated ->
                    shapeInflated = true
                }
                // Kept in a field so hideShapeView can find and clear it from the close button.
                shapeView = inflate()
                shapeView?.run {
                    visibility = View.GONE
                    layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                        // The caller passes margins in overlay coordinates; no anchor is measured
                        // here.
                        leftMargin = marginLeft
                        topMargin = marginTop
                    }
                    val closeBtn = findViewById<View>(R.id.closeIv)
                    closeBtn.setOnClickListener {
                        hideShapeView()
                        showNextGuide()
                    }
                }
            }
            pendingViews.add(shapeView!!)
        }

    }

    /**
     * Nulls shapeView afterwards, so a repeated call does nothing.
     */
    private fun hideShapeView() {
        shapeView?.let {
            pendingViews.remove(it)
            if (it == currentGuideView) {
                it.visibility = View.GONE
            }
            // The flag is written only when a shape view exists, which means only after
            // showShapeTool has inflated it.
            prefs.putBoolean(SHAPE_KEY, true)
            shapeView = null
        }
    }


    fun initGuidePraise(praiseView: View, isInComeShow: Boolean = true) {
        // The check itself uses up one of the two allowed showings.
        if (!shouldShowPraise()) return
        // The wording depends on isInComeShow: praise the student when true, thank the teacher
        // when false.
        val praiseString = if (isInComeShow) "这里可以表扬学生，给学生一些鼓励吧~" else "这里可以感谢老师~"
        this.praiseGuideView = AfdGuideView(rootView.context).apply {
            setAssociatedView(praiseView)
            setIndicatorBias(0.5f)
            setIndicatorSide(GuideIndicator.Location.RIGHT.value)
            setText(praiseString)
            setShowCloseButton(false)
            setLeftPadding(20f)
            setRightPaddding(20f)
            setOffsetY(context.dip(2).toFloat())
        }
        // Captured locally so both the close listener and the delayed removal act on this bubble,
        // not on whatever praiseGuideView holds later.
        val guide = praiseGuideView
        (praiseGuideView as AfdGuideView).setOnCloseListener {
            rootView.removeView(guide)
        }
        rootView.addView(praiseGuideView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Same two-second auto-dismiss as the send hint; hidePraiseGuide removes whichever bubble
        // the field holds now.
        rootView.postDelayed({
            rootView.removeView(guide)
        }, 2000L)
    }

    fun hidePraiseGuide() {
        rootView.removeView(praiseGuideView)
    }

    private fun shouldShowPraise(): Boolean {
        // Same counter rule as canShowShapeSend: stored values 0 and 1 allow a showing and are
        // incremented, and 2 or more stops it.
        var show = prefs.getInt(PRAISE_KEY, 0)
        if (show == 0 || show == 1) {
            prefs.putInt(PRAISE_KEY, ++show)
            return true
        }
        return false
    }

}

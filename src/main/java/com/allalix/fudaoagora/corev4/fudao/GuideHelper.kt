/*
 * Queues first-run guide overlays for tool buttons and shows them one at a time inside a shared
 * full-size container. The container is attached to the root layout only while guides are pending.
 * Each tool guide is inflated once from a view stub, kept hidden, placed from its anchor and added
 * to a queue. Nothing appears until showNextGuide attaches the container and reveals the head of
 * the queue. Dismissing a guide stores a preference flag so it is not queued again, drops it from
 * the queue and advances. Separate send and praise bubbles are added straight to the root and
 * removed after two seconds.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudaoagora.corev4.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.corev4.fudao.widget.guide.GuideIndicator
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.LinkedList

class GuideHelper(private val rootView: RelativeLayout) {
    /**
     * Store that holds the per-guide done flags and the two show counters below.
     */
    private val prefs: YxSP = kodein().direct.instance()

    /**
     * Shared container for every stub-based guide; it is inflated without a parent, so it stays
     * detached until showNextGuide adds it to rootView.
     */
    private val guideView = LayoutInflater.from(rootView.context).inflate(R.layout.layout_fudao_guide, null)

    // 待显示的Guide
    private val pendingGuides = LinkedList<View>()

    /**
     * Each of these is set by its stub's inflate listener; a ViewStub can be inflated only once,
     * so these flags guard repeat calls of the matching show method.
     */
    private var isPaletteInflated = false
    private var isCoursewareInflated = false
    private var isSettingInflated = false
    private var isVideoInflated = false
    private var isHideInflated = false
    private var isShapeInflated = false
    /**
     * Kept so dismissShapeGuide can find the shape guide later; it is set back to null once the
     * guide is dismissed.
     */
    private var shapeView: View? = null
    /**
     * Guide most recently revealed by showNextGuide; click handlers hide a guide only when it is
     * this one, because queued guides are still GONE.
     */
    private var currentView: View? = null
    /**
     * Holds only the latest send bubble; each showSendGuide call replaces it, so hideSendGuide
     * removes just the newest one.
     */
    private var sendTipView: View? = null
    private var praiseView: View? = null

    companion object {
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
     * 设置工具提示
     */
    fun showSettingTool(anchor: View) {
        // A stored true flag means this guide was already dismissed, so it is neither inflated nor
        // queued.
        if (prefs.getBoolean(SETTING_TOOL_KEY, false)) return
        if(!isSettingInflated){
            val settingGuideView = guideView.findViewById<ViewStub>(R.id.guideSettingVs)
            settingGuideView.setOnInflateListener { _, _ ->
                isSettingInflated = true
            }
            settingGuideView.inflate()?.apply {
                // Stays hidden until showNextGuide polls it from the queue.
                visibility = View.GONE
                val params = layoutParams as FrameLayout.LayoutParams
                val location = IntArray(2)
                anchor.getLocationInWindow(location)
                params.gravity = Gravity.BOTTOM
                // Distance from the anchor's bottom edge to the screen bottom, so with BOTTOM
                // gravity the guide's bottom lines up with the anchor's; e.g. screen height 1920,
                // anchor top 1500 and height 100 give 320.
                params.bottomMargin = context.screenHeight() - location[1] - anchor.height
                // Shifts the guide right by the anchor's width.
                params.leftMargin = anchor.width
                layoutParams = params
                setOnClick {
                    // Removal matters only if the guide is still queued; once polled, it is no
                    // longer in the list.
                    pendingGuides.remove(this)
                    if (this === currentView) {
                        this.visibility = View.GONE
                    }
                    prefs.putBoolean(SETTING_TOOL_KEY, true)
                    showNextGuide()
                }
            }.also {
                pendingGuides.add(it!!)
            }
        }

    }

    /**
     * Video tool guide, following the same flow as showSettingTool but with the video stub and
     * flag.
     */
    fun showVideoTool(anchor: View) {
        if (prefs.getBoolean(VIDEO_TOOL_KEY, false)) return
        if(!isVideoInflated){
            val videoGuideView = guideView.findViewById<ViewStub>(R.id.guideVideoVs)
            videoGuideView.setOnInflateListener { _, _ ->
                isVideoInflated = true
            }
            videoGuideView.inflate()?.apply {
                visibility = View.GONE
                val params = layoutParams as FrameLayout.LayoutParams
                val location = IntArray(2)
                anchor.getLocationInWindow(location)
                params.gravity = Gravity.BOTTOM
                params.bottomMargin = context.screenHeight() - location[1] - anchor.height
                params.leftMargin = anchor.width
                layoutParams = params
                setOnClick {
                    pendingGuides.remove(this)
                    if (this === currentView) {
                        this.visibility = View.GONE
                    }
                    prefs.putBoolean(VIDEO_TOOL_KEY, true)
                    showNextGuide()
                }
            }.also {
                pendingGuides.add(it!!)
            }
        }

    }

    /**
     * 调色板工具提示
     */
    fun initPaletteGuide(penTopMargin: Int, photoTopMargin: Int) {
        if (prefs.getBoolean(PALETTE_KEY, false)) return
        if(!isPaletteInflated){
            val view = guideView.findViewById<ViewStub>(R.id.guidePaletteVs)
            view.setOnInflateListener { _, _ ->
                isPaletteInflated = true
            }
            view.inflate().apply {
                this.visibility = View.GONE

                findViewById<View>(R.id.guidePenIv).setTopMargin(penTopMargin)
                findViewById<View>(R.id.guidePhotoIv).setTopMargin(photoTopMargin)
                // Unlike the other stub guides, this one hides itself unconditionally and does not
                // touch the queue before advancing.
                setOnClickListener {
                    this.visibility = View.GONE
                    prefs.putBoolean(PALETTE_KEY, true)
                    showNextGuide()
                }
            }.also {
                pendingGuides.add(it)
            }
        }

    }

    /**
     * The cast throws if the view's layout params are not RelativeLayout params.
     */
    private fun View.setTopMargin(topMargin: Int) {
        val params = layoutParams as RelativeLayout.LayoutParams
        params.topMargin = topMargin
        layoutParams = params
    }

    /**
     * 隐藏工具提示
     */
    fun showHideTool(anchor: View) {
        if (prefs.getBoolean(HIDE_TOOL_KEY, false)) return
        if(!isHideInflated){
            val hideGuideView = guideView.findViewById<ViewStub>(R.id.guideHideVs)
            hideGuideView.setOnInflateListener { _, _ ->
                isHideInflated = true
            }
            hideGuideView.inflate()?.apply {
                visibility = View.GONE

                val rootLocation = IntArray(2)
                // The root's screen x turns the anchor's screen x into a position relative to the
                // root.
                rootView.getLocationOnScreen(rootLocation)
                val rootX = rootLocation[0]

                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                val params = layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.BOTTOM or Gravity.RIGHT
                // Same bottom alignment as the other anchors, lifted by a further half anchor
                // height; e.g. 1920 - 1500 - 100 - 50 = 270.
                params.bottomMargin = context.screenHeight() - location[1] - anchor.height - anchor.height / 2
                // Screen width minus the anchor's x relative to the root; e.g. width 1080, anchor
                // x 900 and root x 0 give 180, which with RIGHT gravity ends the guide at the
                // anchor's left edge when the container spans the screen.
                params.rightMargin = context.screenWidth() - location[0] + rootX
                layoutParams = params

                setOnClick {
                    pendingGuides.remove(this)
                    if (this === currentView) {
                        this.visibility = View.GONE
                    }
                    prefs.putBoolean(HIDE_TOOL_KEY, true)
                    showNextGuide()
                }
            }.also {
                pendingGuides.add(it!!)
            }
        }

    }

    /**
     * Shows a short-lived bubble above associatedView; it bypasses the queue and stores no flag,
     * so it appears on every call.
     */
    fun showSendGuide(associatedView: View) {
        sendTipView = AfdGuideView(rootView.context).apply {
            setAssociatedView(associatedView)
            setIndicatorBias(0.85f)
            setRightPaddding(11f)
            setIndicatorSide(GuideIndicator.Location.TOP.value)
            setText("点击\"发送\"把图形发送给学生~")
            setShowCloseButton(false)
            setOffsetY(context.dip(5).toFloat())
        }
        val tipView = this.sendTipView
        rootView.addView(tipView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Uses the captured local, so this exact bubble is removed after two seconds even if
        // sendTipView has been replaced since.
        rootView.postDelayed({
            rootView.removeView(tipView)
        }, 2000)
    }

    /**
     * 课件工具栏提示
     */
    fun showCoursewareTool(anchor: View) {
        if (prefs.getBoolean(COURSEWARE_TOOL_KEY, false)) return
        if(!isCoursewareInflated){
            (guideView.findViewById<ViewStub>(R.id.guideCoursewareToolbarVs)).setOnInflateListener { _, _ ->
                isCoursewareInflated = true
            }
            (guideView.findViewById<ViewStub>(R.id.guideCoursewareToolbarVs)).inflate()?.apply {
                visibility = View.GONE
                val params = layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.RIGHT
                // Places the guide just below the anchor's bottom edge, in the anchor's parent
                // coordinates, and 20 dp from the right.
                params.topMargin = anchor.bottom
                params.rightMargin = context.dpIntToPx(20).toInt()
                layoutParams = params

                // Only the close icon dismisses this guide; inside apply the receiver is the
                // inflated guide, so the whole guide is dequeued and flagged.
                findViewById<View>(R.id.closeIv).setOnClickListener {
                    apply {
                        this ?: return@setOnClickListener
                        pendingGuides.remove(this)
                        if (this === currentView) {
                            this.visibility = View.GONE
                        }
                        prefs.putBoolean(COURSEWARE_TOOL_KEY, true)
                        showNextGuide()
                    }
                }
            }.also {
                pendingGuides.add(it!!)
            }
        }
    }

    /**
     * Returns true and increments the stored count while it is 0 or 1, and false from the third
     * call on, so it answers true at most twice.
     */
    fun shouldShowShapeSend(): Boolean {
        val shownTimes = prefs.getInt(SHAPE_SEND_KEY, 0)
        return if (shownTimes == 0 || shownTimes == 1) {
            prefs.putInt(SHAPE_SEND_KEY, shownTimes + 1)
            true
        } else {
            false
        }
    }

    /**
     * Must be called once after guides are queued to start the sequence, and it runs again after
     * each dismissal; an empty queue detaches the container.
     */
    fun showNextGuide() {
        if (pendingGuides.isEmpty()) {
            rootView.removeView(guideView)
        } else {
            // Attach only once, because adding a view that already has a parent throws.
            if (guideView.parent == null) {
                rootView.addView(guideView, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)
            }
            // poll also removes the head, so the visible guide is no longer in the queue.
            currentView = pendingGuides.poll()
            currentView?.visibility = View.VISIBLE
        }
    }

    /**
     * Positions the shape guide by absolute left and top margins inside the container.
     */
    fun showShapeGuide(left: Int, top: Int) {
        if (prefs.getBoolean(SHAPE_KEY, false)) return
        if (!isShapeInflated) {
            (guideView.findViewById<ViewStub>(R.id.guideShapeVs)).setOnInflateListener { _, _ ->
                isShapeInflated = true
            }

            shapeView = (guideView.findViewById<ViewStub>(R.id.guideShapeVs)).inflate()?.also {
                it.visibility = View.GONE
                val params = it.layoutParams as FrameLayout.LayoutParams
                params.leftMargin = left
                params.topMargin = top
                it.layoutParams = params

                it.findViewById<View>(R.id.closeIv).setOnClickListener {
                    // Flags and forgets the shape guide, then advances to the next one.
                    dismissShapeGuide()
                    showNextGuide()
                }
            }
            pendingGuides.add(shapeView!!)
        }

    }

    /**
     * Bubble to the right of praiseView, shown at most twice overall through shouldShowPraise; the
     * text depends on isTeacher.
     */
    fun showPraise(praiseView: View, isTeacher: Boolean = true) {
        if (!shouldShowPraise()) return
        val text = if (isTeacher) "这里可以表扬学生，给学生一些鼓励吧~" else "这里可以感谢老师~"
        this.praiseView = AfdGuideView(rootView.context).apply {
            setAssociatedView(praiseView)
            setIndicatorBias(0.5f)
            setIndicatorSide(GuideIndicator.Location.RIGHT.value)
            setText(text)
            setShowCloseButton(false)
            setLeftPadding(20f)
            setRightPaddding(20f)
            setOffsetY(context.dip(2).toFloat())
        }
        // Captured so the close listener and the timer remove this bubble even if a later call
        // replaces praiseView.
        val guide = this.praiseView
        (this.praiseView as AfdGuideView).setOnCloseListener {
            rootView.removeView(guide)
        }
        rootView.addView(this.praiseView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        rootView.postDelayed({
            rootView.removeView(guide)
        }, 2000)
    }

    /**
     * Lets callers remove the latest send bubble before its two-second timer runs.
     */
    fun hideSendGuide() {
        rootView.removeView(this.sendTipView)
    }

    fun hidePraise() {
        rootView.removeView(this.praiseView)
    }

    /**
     * Does nothing once the shape guide is gone; otherwise it dequeues, hides and flags it, then
     * clears shapeView, while isShapeInflated stays true so the stub is never inflated again.
     */
    private fun dismissShapeGuide() {
        shapeView ?: return
        pendingGuides.remove(shapeView)
        if (shapeView === currentView) {
            shapeView!!.visibility = View.GONE
        }
        prefs.putBoolean(SHAPE_KEY, true)
        shapeView = null
    }

    /**
     * Same two-show rule as shouldShowShapeSend, counted under the praise key; each true result
     * uses up one of the two.
     */
    private fun shouldShowPraise(): Boolean {
        val shownTimes = prefs.getInt(PRAISE_KEY, 0)
        return if (shownTimes == 0 || shownTimes == 1) {
            prefs.putInt(PRAISE_KEY, shownTimes + 1)
            true
        } else {
            false
        }
    }

}

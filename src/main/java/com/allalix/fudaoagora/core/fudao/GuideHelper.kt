/*
 * Runs first-use guide tips for a tutoring screen. The palette, courseware, setting, video, hide
 * and shape init methods each inflate a stub inside the shared guideView overlay, position the
 * tip, leave it hidden and append it to pendingGuides, unless prefs.b returns true for that tip's
 * key. Nothing appears until showNext is called: it attaches the overlay to rootView and shows the
 * queue head. Each tip's click handler passes its key to prefs.a and calls showNext again, so tips
 * appear one at a time in queue order, and the overlay is detached once the queue is empty. Praise
 * and send tips are separate AfdGuideView bubbles added straight to rootView and removed after two
 * seconds.
 */
package com.allalix.fudaoagora.core.fudao

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudaoagora.core.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.core.fudao.widget.guide.GuideIndicator
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.extensions.resource.dp
import com.allalix.hfs.fudao.extensions.screenHeight
import com.allalix.hfs.fudao.extensions.screenWidth
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.LinkedList

class GuideHelper(private val rootView: RelativeLayout) {


    /**
     * Each flag is set by its stub's inflate listener, so a repeated call to the matching init
     * method skips inflating again.
     */
    private var paletteInflated = false
    private var coursewareInflated = false
    private var settingInflated = false
    private var videoInflated = false
    private var hideInflated = false
    private var shapeInflated = false

    /**
     * Kept so dismissShape can reach the shape tip from the close handler; set back to null once
     * dismissed.
     */
    private var shapeView: View? = null
    /**
     * The tip most recently polled by showNext; dismiss handlers hide a tip only when it matches
     * this view.
     */
    private var currentView: View? = null

    private var sendTipView: View? = null
    private var praiseTipView: View? = null
    private val prefs = kodeinConfig().direct.instance<YxSP>()
    /**
     * Inflated with no parent, so it stays detached until showNext adds it over rootView and is
     * removed again when the queue runs out.
     */
    private val guideView = LayoutInflater.from(rootView.context).inflate(R.layout.layout_fudao_guide, null)
    /**
     * First-in, first-out: showNext polls from the head, and init methods append, so call order
     * decides display order.
     */
    private val pendingGuides = LinkedList<View>()
    /**
     * Returns at once when prefs.b(paletteKey, false) is true; otherwise queues the palette tip
     * with the pen and photo icons pushed down by the given margins.
     */
    fun initGuidePalette(penMargin: Int, photoMargin: Int) {
        if (prefs.b(paletteKey, false)) {
            return
        }
        if (!paletteInflated) {
            guideView.findViewById<ViewStub>(R.id.guidePaletteVs).setOnInflateListener { stub, inflated -> paletteInflated = true }
            val paletteTip = guideView.findViewById<ViewStub>(R.id.guidePaletteVs).inflate()
            paletteTip.visibility = View.GONE
            // setTopMargin casts to RelativeLayout.LayoutParams, so both icons must sit in a
            // RelativeLayout in the layout or this throws.
            setTopMargin(paletteTip.findViewById<View>(R.id.guidePenIv), penMargin)
            setTopMargin(paletteTip.findViewById<View>(R.id.guidePhotoIv), photoMargin)
            // A tap anywhere on the tip hides it, records paletteKey and advances to the next
            // queued tip.
            paletteTip.setOnClickListener {
                paletteTip.visibility = View.GONE
                prefs.a(paletteKey, true)
                showNext()
            }
            pendingGuides.add(paletteTip)
        }
    }

    /**
     * Places the tip at the right edge, 20dp in, with its top at the anchor's bottom edge.
     */
    fun initCoursewareTool(anchor: View) {
        if (prefs.b(coursewareToolKey, false)) {
            return
        }
        if (!coursewareInflated) {
            guideView.findViewById<ViewStub>(R.id.guideCoursewareToolbarVs).setOnInflateListener { _, _ -> coursewareInflated = true }
            val tipView = guideView.findViewById<ViewStub>(R.id.guideCoursewareToolbarVs).inflate()
            tipView?.visibility = View.GONE
            val params = tipView?.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.RIGHT
            // anchor.bottom is measured in the anchor's parent, so the tip lines up under the
            // anchor only when that parent shares its top edge with the overlay.
            params.topMargin = anchor.bottom
            params.rightMargin = tipView.context.dp(20).toInt()
            tipView.layoutParams = params
            // Only the close icon dismisses this tip. Removing it from the queue also covers the
            // case where it was never shown.
            tipView.findViewById<View>(R.id.closeIv).setOnClickListener {
                tipView ?: return@setOnClickListener
                pendingGuides.remove(tipView)
                if (tipView == currentView) {
                    tipView.visibility = View.GONE
                }
                prefs.a(coursewareToolKey, true)
                showNext()
            }
            pendingGuides.add(tipView!!)
        }
    }

    /**
     * Bottom-aligns the tip with the anchor and offsets it from the left by the anchor's width.
     */
    fun initSettingTool(anchor: View) {
        if (prefs.b(settingToolKey, false)) {
            return
        }
        if (!settingInflated) {
            guideView.findViewById<ViewStub>(R.id.guideSettingVs).setOnInflateListener { _, _ -> settingInflated = true }
            val tipView = guideView.findViewById<ViewStub>(R.id.guideSettingVs).inflate()
            tipView?.visibility = View.GONE
            val params = tipView?.layoutParams as FrameLayout.LayoutParams
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            params.gravity = Gravity.BOTTOM
            // Example: screen height 1080, anchor top at y 900 and height 60 give bottomMargin
            // 120, so the tip's bottom sits level with the anchor's bottom on a full-screen
            // overlay.
            params.bottomMargin = tipView.context.screenHeight() - location[1] - anchor.height
            params.leftMargin = anchor.width
            tipView.layoutParams = params
            tipView.onClick {
                pendingGuides.remove(tipView)
                if (tipView == currentView) {
                    tipView.visibility = View.GONE
                }
                prefs.a(settingToolKey, true)
                showNext()
            }
            pendingGuides.add(tipView!!)
        }
    }

    /**
     * Same placement rule as the setting tip: bottom aligned with the anchor, left margin equal to
     * the anchor's width.
     */
    fun initVideoTool(anchor: View) {
        if (prefs.b(videoToolKey, false)) {
            return
        }
        if (!videoInflated) {
            guideView.findViewById<ViewStub>(R.id.guideVideoVs).setOnInflateListener { _, _ -> videoInflated = true }
            val tipView = guideView.findViewById<ViewStub>(R.id.guideVideoVs).inflate()
            tipView?.visibility = View.GONE
            val params = tipView?.layoutParams as FrameLayout.LayoutParams
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            params.gravity = Gravity.BOTTOM
            params.bottomMargin = tipView.context.screenHeight() - location[1] - anchor.height
            params.leftMargin = anchor.width
            tipView.layoutParams = params
            tipView.onClick {
                pendingGuides.remove(tipView)
                if (tipView == currentView) {
                    tipView.visibility = View.GONE
                }
                prefs.a(videoToolKey, true)
                showNext()
            }
            pendingGuides.add(tipView!!)
        }
    }

    /**
     * Places the tip so its right edge meets the anchor's left edge and its bottom sits half an
     * anchor height above the anchor's bottom.
     */
    fun initHideTool(anchor: View) {
        if (prefs.b(hideToolKey, false)) {
            return
        }
        if (!hideInflated) {
            guideView.findViewById<ViewStub>(R.id.guideHideVs).setOnInflateListener { _, _ -> hideInflated = true }
            val tipView = guideView.findViewById<ViewStub>(R.id.guideHideVs).inflate()
            tipView?.visibility = View.GONE
            val rootLocation = IntArray(2)
            rootView.getLocationOnScreen(rootLocation)
            val rootX = rootLocation[0]
            // The same array is reused for the anchor, which is why rootX was copied out first.
            anchor.getLocationOnScreen(rootLocation)
            val params = tipView?.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
            // Example: screen height 1080, anchor y 900, height 60 give 1080 - 900 - 60 - 30 = 90.
            params.bottomMargin = tipView.context.screenHeight() - rootLocation[1] - anchor.height - anchor.height / 2
            // Example: screen width 1920, anchor x 1500, rootX 0 give rightMargin 420, putting the
            // tip's right edge at x 1500. Adding rootX keeps this correct when rootView is
            // shifted.
            params.rightMargin = tipView.context.screenWidth() - rootLocation[0] + rootX
            tipView.layoutParams = params
            tipView.onClick {
                pendingGuides.remove(tipView)
                if (tipView == currentView) {
                    tipView.visibility = View.GONE
                }
                prefs.a(hideToolKey, true)
                showNext()
            }
            pendingGuides.add(tipView!!)
        }
    }


    /**
     * Shows a bubble next to praiseView only while shouldShowPraise allows it. The praise flag
     * picks the text addressed to a teacher or to a student.
     */
    fun initGuidePraise(praiseView: View, praise: Boolean = true) {
        if (shouldShowPraise()) {
            rootView.context.apply {
                praiseTipView = AfdGuideView(this).apply {
                    val desc = if (praise) {
                        "这里可以表扬学生，给学生一些鼓励吧~"
                    } else {
                        "这里可以感谢老师~"
                    }
                    setAssociatedView(praiseView)
                    setIndicatorBias(0.5f)
                    setIndicatorSide(GuideIndicator.Location.RIGHT.value)
                    setText(desc)
                    setShowCloseButton(false)
                    setLeftPadding(20f)
                    setRightPaddding(20f)
                    setOffsetY(rootView.context.dip(2))
                }
                // Captured locally so the close handler and the delayed removal act on this bubble
                // even if praiseTipView is reassigned later.
                val tip = praiseTipView
                (praiseTipView as AfdGuideView).setOnCloseListener {
                    rootView.removeView(tip)
                }
                rootView.addView(praiseTipView, -1, -2)
            }
            val tip = praiseTipView
            // Removes the bubble after 2000 ms whether or not it was closed earlier. removeView on
            // a view that is no longer attached does nothing.
            rootView.postDelayed({
                rootView.removeView(tip)
            }, 2000)
        }
    }

    /**
     * Counts showings in praiseKey: a stored 0 returns true and stores 1, a stored 1 returns true
     * and stores 2, and any other value returns false. The bubble therefore appears at most twice.
     */
    private fun shouldShowPraise(): Boolean {
        var shouldGuide = false
        when (prefs.b(praiseKey, 0)) {
            0 -> {
                shouldGuide = true
                prefs.a(praiseKey, 1)
            }
            1 -> {
                shouldGuide = true
                prefs.a(praiseKey, 2)
            }
        }
        return shouldGuide
    }

    /**
     * Queues the shape tip at the given left and top margins unless shapeKey is already set.
     */
    fun initShape(leftMargin: Int, topMargin: Int) {
        if (prefs.b(shapeKey, false)) {
            return
        }
        if (!shapeInflated) {
            guideView.findViewById<ViewStub>(R.id.guideShapeVs).setOnInflateListener { _, _ -> shapeInflated = true }
            shapeView = guideView.findViewById<ViewStub>(R.id.guideShapeVs).inflate()
            shapeView?.let { view ->
                view.visibility = View.GONE
                view.layoutParams = (view.layoutParams as FrameLayout.LayoutParams).apply {
                    this.leftMargin = leftMargin
                    this.topMargin = topMargin
                }
                // The close icon runs the shared dismissal, then advances the queue.
                view.findViewById<View>(R.id.closeIv).setOnClickListener {
                    dismissShape()
                    showNext()
                }
            }
            pendingGuides.add(shapeView!!)
        }
    }

    /**
     * Removes the shape tip from the queue, hides it if it is showing and records shapeKey.
     * Nulling shapeView makes any later call return early.
     */
    private fun dismissShape() {
        shapeView ?: return
        pendingGuides.remove(shapeView!!)
        if (shapeView == currentView) {
            shapeView!!.visibility = View.GONE
        }
        prefs.a(shapeKey, true)
        shapeView = null
    }

    /**
     * Must be called once after the init methods to start the sequence. Each dismissal handler
     * calls it again.
     */
    fun showNext() {
        if (pendingGuides.isEmpty()) {
            rootView.removeView(guideView)
            return
        }
        if (guideView.parent == null) {
            // MATCH_PARENT in both directions, so the overlay covers rootView and the tips'
            // margins are measured against it.
            rootView.addView(guideView, -1, -1)
        }
        // Polling removes the head, so the shown tip is no longer in pendingGuides while visible.
        currentView = pendingGuides.poll()
        currentView?.visibility = View.VISIBLE

    }


    private fun setTopMargin(view: View, topMargin: Int) {
        view.layoutParams = (view.layoutParams as RelativeLayout.LayoutParams).apply {
            this.topMargin = topMargin
        }
    }

    /**
     * Same two-showing counter as shouldShowPraise, kept under shapeSendKey. It is public because
     * showSendTip does no gating of its own.
     */
    fun shouldShowShapeSend(): Boolean {
        var shouldGuide = false
        when (prefs.b(shapeSendKey, 0)) {
            0 -> {
                shouldGuide = true
                prefs.a(shapeSendKey, 1)
            }
            1 -> {
                shouldGuide = true
                prefs.a(shapeSendKey, 2)
            }
        }
        return shouldGuide
    }

    /**
     * Adds a full-width bubble pointing up at associatedView and removes it after 2000 ms. Every
     * call adds a new bubble.
     */
    fun showSendTip(associatedView: View) {
        rootView.context.apply {
            sendTipView = AfdGuideView(this).apply {
                setAssociatedView(associatedView)
                setIndicatorBias(0.85f)
                setRightPaddding(11f)
                setIndicatorSide(GuideIndicator.Location.TOP.value)
                setText("点击\"发送\"把图形发送给学生~")
                setShowCloseButton(false)
                setOffsetY(rootView.context.dip(5))
            }
            rootView.addView(sendTipView, -1, -2)
        }
        val tip = sendTipView
        rootView.postDelayed({
            rootView.removeView(tip)
        }, 2000)
    }

    /**
     * Removes only the most recent send bubble. Earlier ones are left to their delayed removal.
     */
    fun dismissSendTip() {
        rootView.removeView(sendTipView)
    }


    fun dismissPraiseTip() {
        rootView.removeView(praiseTipView)
    }


    /**
     * Storage keys passed to prefs.a and prefs.b. Changing one makes its tip count as unseen
     * again.
     */
    companion object {
        private const val paletteKey = "guide_palette"
        private const val coursewareToolKey = "guide_courseware_tool"
        private const val settingToolKey = "guide_setting_tool"
        private const val videoToolKey = "guide_video_tool"
        private const val hideToolKey = "guide_hide_tool"
        private const val shapeKey = "guide_shape"
        private const val shapeSendKey = "guide_shape_send"
        private const val praiseKey = "guide_praise"
    }
}

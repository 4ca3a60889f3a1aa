/*
 * Shows one-time onboarding guides over a RelativeLayout root and remembers in stored preferences
 * which ones the user has dismissed. Each init method first checks that guide's stored flag. If
 * the guide has not been dismissed, it inflates the guide's ViewStub inside a shared overlay,
 * positions the guide while it is hidden and appends it to a queue. showNextGuide attaches the
 * overlay on first use, shows the next queued guide, and detaches the overlay once the queue is
 * empty. Dismissing a guide stores its flag and advances the queue, so callers run the init
 * methods first and then call showNextGuide. The praise and send tips are separate bubbles added
 * straight to the root, each removed after two seconds and limited by a stored counter.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudaoagora.corev1.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.corev1.fudao.widget.guide.GuideIndicator
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.extensions.screenHeight
import com.allalix.hfs.fudao.extensions.screenWidth
import com.allalix.hfs.fudao.extensions.resource.dpToPx
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.LinkedList

class GuideHelper(private val rootView: RelativeLayout) {

    /**
     * Holds the per-guide done flags and the show counters; the flags are read at the start of
     * each init method and written when a guide is dismissed.
     */
    private val prefs = kodein().direct.instance<YxSP>()

    /**
     * Inflated with a null parent, so the overlay stays detached until showNextGuide adds it to
     * rootView; every guide stub is looked up inside it.
     */
    private val guideView = LayoutInflater.from(rootView.context).inflate(R.layout.layout_fudao_guide, null)

    /**
     * Guides show first in, first out: showNextGuide polls the earliest added, so the order of the
     * init calls sets the order on screen.
     */
    private val guideQueue = LinkedList<View>()

    /**
     * Set only by each stub's inflate listener; the check stops a second inflate, because an
     * inflated ViewStub leaves its parent and findViewById would no longer find it.
     */
    private var paletteInflated = false
    private var coursewareInflated = false
    private var settingInflated = false
    private var videoInflated = false
    private var hideInflated = false
    private var shapeInflated = false

    private var shapeView: View? = null
    /**
     * The guide made visible last; dismiss handlers compare against it, so a guide already on
     * screen is hidden, while one still queued is only dropped from the queue.
     */
    private var currentView: View? = null
    private var tipView: View? = null
    private var praiseView: View? = null

    fun initGuidePalette(penTopMargin: Int, photoTopMargin: Int) {
        if (prefs.getBoolean(guidePaletteKey, false)) {
            return
        }
        if (!paletteInflated) {
            val view = guideView.findViewById<ViewStub>(R.id.guidePaletteVs).apply {
                setOnInflateListener { _, _ ->
                    paletteInflated = true
                }
            }.inflate()
            // Hidden until showNextGuide polls it from the queue.
            view.visibility = View.GONE
            val paletteView = view.findViewById<View>(R.id.guidePenIv)
            // setViewTopMargin casts to RelativeLayout.LayoutParams, so these two children must
            // have a RelativeLayout parent in the stub's layout.
            setViewTopMargin(paletteView, penTopMargin)

            val photoView = view.findViewById<View>(R.id.guidePhotoIv)
            setViewTopMargin(photoView, photoTopMargin)

            // A tap anywhere on the palette guide dismisses it; the guide is not removed from the
            // queue here because poll already took it out when it was shown.
            view.setOnClickListener {
                view.visibility = View.GONE
                prefs.putBoolean(guidePaletteKey, true)
                showNextGuide()
            }
            guideQueue.add(view)
        }
    }

    fun initCoursewareTool(anchor: View) {
        if (prefs.getBoolean(guideCoursewareToolKey, false)) {
            return
        }
        if (!coursewareInflated) {
            val courseware: View? = (guideView.findViewById<ViewStub>(R.id.guideCoursewareToolbarVs).apply {
                setOnInflateListener { _, _ ->
                    coursewareInflated = true
                }
            }).inflate()
            courseware?.let {
                it.visibility = View.GONE
                // The cast requires the stub's parent in the overlay layout to be a FrameLayout;
                // the same holds for the other tool guides.
                val params = it.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.RIGHT
                // anchor.bottom is measured in the anchor parent's coordinates, not in the
                // overlay's.
                params.topMargin = anchor.bottom
                params.rightMargin = it.context.dpToPx(20).toInt()
                it.layoutParams = params
                it.findViewById<View>(R.id.closeIv).setOnClickListener {
                    courseware ?: return@setOnClickListener

                    // Removing from the queue has no effect if the guide was already polled;
                    // hiding happens only when it is the guide on screen.
                    guideQueue.remove(courseware)
                    if (courseware == currentView) {
                        courseware.visibility = View.GONE
                    }

                    prefs.putBoolean(guideCoursewareToolKey, true)
                    showNextGuide()

                }
            }
            guideQueue.add(courseware!!)
        }
    }

    fun initSettingTool(anchor: View) {

        if (prefs.getBoolean(guideSettingToolKey, false)) {
            return
        }

        if (!settingInflated) {
            val guideSetting = (guideView.findViewById<ViewStub>(R.id.guideSettingVs).apply {
                setOnInflateListener { stub, inflated ->
                    settingInflated = true
                }
            }).inflate()
            guideSetting?.let {
                it.visibility = View.GONE
                val params = it.layoutParams as FrameLayout.LayoutParams
                // Window position of the anchor. Example: screenHeight 1920, anchor y 1500 and
                // height 100 give a bottomMargin of 320, so the guide's bottom edge lines up with
                // the anchor's bottom edge.
                val location = intArrayOf(0, 0)
                anchor.getLocationInWindow(location)
                params.gravity = Gravity.BOTTOM
                params.bottomMargin = it.context.screenHeight - location[1] - anchor.height
                // The guide is offset from the left by the anchor's width, not by its x position.
                params.leftMargin = anchor.width
                it.layoutParams = params
                it.onClick { _ ->
                    guideQueue.remove(it)
                    if (it == currentView) {
                        it.visibility = View.GONE
                    }

                    prefs.putBoolean(guideSettingToolKey, true)
                    showNextGuide()
                }
            }
            guideQueue.add(guideSetting!!)
        }
    }

    fun initVideoTool(anchor: View) {

        if (prefs.getBoolean(guideVideoToolKey, false)) {
            return
        }

        if (!videoInflated) {
            val guideVideo = (guideView.findViewById<ViewStub>(R.id.guideVideoVs).apply {
                setOnInflateListener { stub, inflated ->
                    videoInflated = true
                }
            }).inflate()
            guideVideo?.let {
                it.visibility = View.GONE
                val params = it.layoutParams as FrameLayout.LayoutParams
                val location = intArrayOf(0, 0)
                anchor.getLocationInWindow(location)
                params.gravity = Gravity.BOTTOM
                params.bottomMargin = it.context.screenHeight - location[1] - anchor.height
                params.leftMargin = anchor.width
                it.layoutParams = params
                it.onClick { _ ->
                    guideQueue.remove(it)
                    if (it == currentView) {
                        it.visibility = View.GONE
                    }

                    prefs.putBoolean(guideVideoToolKey, true)
                    showNextGuide()
                }
            }
            guideQueue.add(guideVideo!!)
        }
    }

    fun initHideTool(anchor: View) {
        if (prefs.getBoolean(guideHideToolKey, false)) {
            return
        }
        if (!hideInflated) {
            val guideHide = (guideView.findViewById<ViewStub>(R.id.guideHideVs).apply {
                setOnInflateListener { stub, inflated ->
                    hideInflated = true
                }
            }).inflate()
            guideHide?.let {
                it.visibility = View.GONE
                // Screen position of the root, used to shift the right margin when the root does
                // not start at the screen's left edge.
                val parentLoc = intArrayOf(0, 0)
                rootView.getLocationOnScreen(parentLoc)
                val parentX = parentLoc[0]
                val location = intArrayOf(0, 0)
                anchor.getLocationOnScreen(location)
                val params = it.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.BOTTOM or Gravity.RIGHT
                // Example: screenHeight 1920, anchor y 1600 and height 80 give 1920 - 1600 - 80 -
                // 40 = 200, which places the guide's bottom half an anchor height below the
                // anchor's bottom edge.
                params.bottomMargin = it.context.screenHeight - location[1] - anchor.height - anchor.height / 2
                // Example: screenWidth 1080, anchor x 900 and parentX 0 give 180, so the guide's
                // right edge sits at the anchor's left edge.
                params.rightMargin = it.context.screenWidth - location[0] + parentX
                it.layoutParams = params
                it.onClick { _ ->
                    guideQueue.remove(it)
                    if (it == currentView) {
                        it.visibility = View.GONE
                    }

                    prefs.putBoolean(guideHideToolKey, true)
                    showNextGuide()
                }
            }
            guideQueue.add(guideHide!!)
        }
    }

    /**
     * Skipped once the praise counter reaches two; teacher chooses the text. The bubble is added
     * straight to rootView and is independent of the overlay and the queue.
     */
    fun initGuidePraise(praiseView: View, teacher: Boolean = true) {
        if (!shouldShowPraise()) {
            return
        }
        val text = if (teacher) "这里可以表扬学生，给学生一些鼓励吧~" else "这里可以感谢老师~"

        this.praiseView = AfdGuideView(rootView.context).apply {
            associatedView = praiseView
            indicatorBias = 0.5f
            indicatorSide = GuideIndicator.Location.RIGHT.value
            setText(text)
            showCloseButton(false)
            leftPadding = 20f
            rightPaddding = 20f
            offsetY = dip(2)
            // The close button is hidden, so this listener runs only if AfdGuideView calls it by
            // other means.
            onCloseListener = {
                rootView.removeView(this)
            }
        }

        // Captured in a local, so a later call that replaces the praiseView field does not change
        // which view the delayed removal targets.
        val guide = this.praiseView
        rootView.addView(guide, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        // 2秒后消失
        rootView.postDelayed({
            rootView.removeView(guide)
        }, 2000)
    }

    // 最多显示两次
    private fun shouldShowPraise(): Boolean {
        // Each true result also increments the count: 0 gives true and stores 1, 1 gives true and
        // stores 2, and 2 or more gives false. Calling this counts as a showing.
        val time = prefs.getInt(guidePraiseKey, 0)
        return when (time) {
            0, 1 -> {
                prefs.putInt(guidePraiseKey, time + 1)
                true
            }
            else -> false
        }
    }

    fun initGuideShape(marginLeft: Int, marginTop: Int) {
        if (prefs.getBoolean(guideShapeKey, false)) {
            return
        }
        if (!shapeInflated) {
            // Kept in a field, unlike the other guides, so removeShapeGuide can find it later.
            shapeView = (guideView.findViewById<ViewStub>(R.id.guideShapeVs).apply {
                setOnInflateListener { _, _ ->
                    shapeInflated = true
                }
            }).inflate()?.apply {
                visibility = View.GONE
                val shapeParams = layoutParams as FrameLayout.LayoutParams
                shapeParams.leftMargin = marginLeft
                shapeParams.topMargin = marginTop
                layoutParams = shapeParams
                // Only the close button dismisses this guide; tapping the guide body does nothing.
                findViewById<View>(R.id.closeIv).setOnClickListener {
                    removeShapeGuide()
                    showNextGuide()
                }
            }
            guideQueue.add(shapeView!!)
        }
    }

    private fun removeShapeGuide() {
        // shapeView is set to null after the first removal, so repeated close taps return here.
        shapeView ?: return
        guideQueue.remove(shapeView!!)
        if (shapeView == currentView) {
            shapeView!!.visibility = View.GONE
        }
        prefs.putBoolean(guideShapeKey, true)
        shapeView = null
    }

    fun showNextGuide() {
        // An empty queue detaches the overlay; this is also how the overlay leaves the screen
        // after the last guide is dismissed.
        if (guideQueue.isEmpty()) {
            rootView.removeView(guideView)
            return
        }
        // Attached only once, because adding a view that already has a parent throws
        // IllegalStateException.
        if (guideView.parent == null) {
            rootView.addView(guideView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }
        currentView = guideQueue.poll()
        currentView?.visibility = View.VISIBLE
    }


    private fun setViewTopMargin(view: View, topMargin: Int) {
        val paletteParams = view.layoutParams as RelativeLayout.LayoutParams
        paletteParams.topMargin = topMargin
        view.layoutParams = paletteParams
    }

    companion object {
        private const val guidePaletteKey = "guide_palette"
        private const val guideCoursewareToolKey = "guide_courseware_tool"
        private const val guideSettingToolKey = "guide_setting_tool"
        private const val guideVideoToolKey = "guide_video_tool"
        private const val guideHideToolKey = "guide_hide_tool"
        private const val guideShapeKey = "guide_shape"
        private const val guideShapeSendKey = "guide_shape_send"
        private const val guidePraiseKey = "guide_praise"
    }

    // 最多显示两次
    fun shouldShowShapeSend(): Boolean {
        val time = prefs.getInt(guideShapeSendKey, 0)
        return when (time) {
            0, 1 -> {
                prefs.putInt(guideShapeSendKey, time + 1)
                true
            }
            else -> false
        }
    }

    fun showSendGuide(associatedView: View) {
        // Each call overwrites tipView, so dismissTip can remove only the most recent tip.
        tipView = AfdGuideView(rootView.context).apply {
            this.associatedView = associatedView
            indicatorBias = 0.85f
            rightPaddding = 11f
            indicatorSide = GuideIndicator.Location.TOP.value
            setText("点击\"发送\"把图形发送给学生~")
            showCloseButton(false)
            offsetY = dip(5)
        }
        // Local capture so the delayed removal targets this tip even if tipView is replaced before
        // the two seconds pass.
        val tip = tipView
        rootView.addView(tip, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        // 2秒后消失
        rootView.postDelayed({
            rootView.removeView(tip)
        }, 2000)
    }

    /**
     * Lets callers remove the tip before its two-second timer runs out.
     */
    fun dismissTip() {
        rootView.removeView(tipView)
    }

    /**
     * Removes the latest praise bubble before its two-second timer runs out.
     */
    fun dismissPraiseGuide() {
        rootView.removeView(praiseView)
    }

}

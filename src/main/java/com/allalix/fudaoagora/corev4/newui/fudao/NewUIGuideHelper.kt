/*
 * Shows a series of one-time tutorial cards over a classroom screen, one card at a time. A single
 * guide layout is inflated up front. Each inflate method expands one of its ViewStubs, hides the
 * result, gives it a click handler and appends it to a FIFO queue, unless a stored preference flag
 * says that group of guides was already finished. showNextGuide attaches the guide layout to the
 * root view when needed, takes the head of the queue and makes it visible; clicking a card hides
 * it and calls showNextGuide again, and the overlay is detached once the queue is empty. Callers
 * inflate the guides they want in display order, then call showNextGuide once to start.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.calendar.getViewDpToPx
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxsp.YxSP
import java.util.LinkedList
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Owns the guide overlay for one root view; the queue and the inflate flags live only in this
 * instance, while the completion flags are read and written through prefs.
 */
class NewUIGuideHelper(rootView: RelativeLayout) {

    companion object {

        /**
         * Read before any inflating and written when a closing card is clicked: the student key
         * gates all six student guides, the teacher key gates the six teacher guides plus
         * inflateResource.
         */
        private const val KEY_GUIDE_COMPLETE_STUDENT = "guide_complete_student"
        private const val KEY_GUIDE_COMPLETE_TEACHER = "guide_complete_teacher"
        /**
         * The answer bar and courseware guides each have their own key, so they are shown
         * independently of the student and teacher groups.
         */
        private const val KEY_GUIDE_ANSWER_BAR = "guide_answer_bar"
        private const val KEY_GUIDE_COURSEWARE_QUICK_VIEW = "guide_course_ware_quick_view"
    }

    private val rootLayout = rootView
    /**
     * prefs and appInfo are both resolved from the Kodein container when the helper is
     * constructed.
     */
    private val prefs: YxSP = kodeinConfig().direct.instance()
    private val appInfo: AppInfo = kodeinConfig().direct.instance()
    /**
     * Inflated with no parent so it can be attached to rootLayout later and removed again; every
     * guide card is a child of this layout, found through its ViewStub ids.
     */
    private val guideView: View = LayoutInflater.from(rootLayout.context).inflate(R.layout.layout_fudao_newui_guide, null)
    /**
     * FIFO queue of hidden cards not yet shown; the order of the inflate calls is the display
     * order.
     */
    private val pendingViews = LinkedList<View>()
    /**
     * The card made visible by the last showNextGuide call; it is not cleared when the queue runs
     * out.
     */
    private var currentView: View? = null
    /**
     * One flag per ViewStub, set by that stub's inflate listener. Inflating replaces a stub in the
     * hierarchy, so a second call for the same stub would no longer find it by id; these flags
     * stop that.
     */
    private var studentToolbarInflated = false
    private var teacherToolbarInflated = false
    private var studentChatInflated = false
    private var teacherChatInflated = false
    private var resourceInflated = false
    private var studentMoreInflated = false
    private var teacherMoreInflated = false
    private var studentTurnPageInflated = false
    private var teacherTurnPageInflated = false
    private var studentExitInflated = false
    private var studentClassInfoInflated = false
    private var teacherClassInfoInflated = false
    private var teacherExitInflated = false
    private var answerBarInflated = false
    private var coursewareInflated = false

    /**
     * Queues the student chat card, choosing the phone or pad stub by appInfo.isPhone.
     */
    fun inflateStudentChat() {
        // Returns before touching any stub once the student group is marked finished.
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_STUDENT, false)) {
            return
        }
        if (!studentChatInflated) {
            val stub: ViewStub = if (appInfo.isPhone) {
                guideView.findViewById(R.id.guideChatPhoneStudentVs)
            } else {
                guideView.findViewById(R.id.guideChatPadStudentVs)
            }
            // The listener runs inside stub.inflate(), so the flag is already true when inflate
            // returns.
            stub.setOnInflateListener { _, _ ->
                studentChatInflated = true
            }

            // inflate() swaps the stub for its layout and returns the new root, which takes over
            // the stub's layout parameters.
            val inflated = stub.inflate()
            inflated?.apply {
                // Cards start hidden; only showNextGuide makes one visible.
                visibility = View.GONE

                // The cast requires the stub's parent in the guide layout to be a FrameLayout;
                // forcing center gravity overrides any gravity carried over from the stub.
                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                // Clicking dismisses this card and advances the queue.
                setOnClick {
                    // A card on screen was already taken out by poll, so this remove only has an
                    // effect if the card is still queued.
                    pendingViews.remove(this)
                    // Only the card on screen is hidden, so a click on any other card leaves the
                    // visible one alone.
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    // Shows the following card, or detaches the overlay if this was the last one.
                    showNextGuide()
                }
            }
            // Queued after setup, so it stays hidden until its turn.
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the student class info card; clicking it marks the whole student group finished.
     */
    fun inflateStudentClassInfo() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_STUDENT, false)) {
            return
        }
        if (!studentClassInfoInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideClassInfoStudentVs)
            stub.setOnInflateListener { _, _ ->
                studentClassInfoInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }
                    // Written before showNextGuide: cards already in the queue are still shown,
                    // and only later student inflate calls return early.
                    prefs.putBoolean(KEY_GUIDE_COMPLETE_STUDENT, true)
                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the student exit card; its click also finishes the student group.
     */
    fun inflateStudentExitClassroom() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_STUDENT, false)) {
            return
        }
        if (!studentExitInflated) {
            // Phones use the student stub, pads use the guideExitClassroomTeacherVs stub.
            val stub: ViewStub = if (appInfo.isPhone) {
                guideView.findViewById(R.id.guideExitClassroomStudentVs)
            } else {
                guideView.findViewById(R.id.guideExitClassroomTeacherVs)
            }
            stub.setOnInflateListener { _, _ ->
                studentExitInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    // Same completion write as the class info card, so clicking either card ends
                    // the student group.
                    prefs.putBoolean(KEY_GUIDE_COMPLETE_STUDENT, true)
                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the student more card; its click only advances the queue and stores nothing.
     */
    fun inflateStudentMore() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_STUDENT, false)) {
            return
        }
        if (!studentMoreInflated) {
            // Phones use the student stub, pads the guideMoreTeacherVs stub.
            val stub: ViewStub = if (appInfo.isPhone) {
                guideView.findViewById(R.id.guideMoreStudentVs)
            } else {
                guideView.findViewById(R.id.guideMoreTeacherVs)
            }
            stub.setOnInflateListener { _, _ ->
                studentMoreInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the student toolbar card from the phone or pad stub.
     */
    fun inflateStudentToolbar() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_STUDENT, false)) {
            return
        }
        if (!studentToolbarInflated) {
            val stub: ViewStub = if (appInfo.isPhone) {
                guideView.findViewById(R.id.guideToolBarPhoneStudentVs)
            } else {
                guideView.findViewById(R.id.guideToolBarPadStudentVs)
            }
            stub.setOnInflateListener { _, _ ->
                studentToolbarInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the student turn page card; one stub serves both phone and pad.
     */
    fun inflateStudentTurnPage() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_STUDENT, false)) {
            return
        }
        if (!studentTurnPageInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideTurnPageStudentVs)
            stub.setOnInflateListener { _, _ ->
                studentTurnPageInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the teacher chat card; every teacher method checks the teacher key first and uses a
     * single stub for all devices.
     */
    fun inflateTeacherChat() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_TEACHER, false)) {
            return
        }
        if (!teacherChatInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideChatTeacherVs)
            stub.setOnInflateListener { _, _ ->
                teacherChatInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the teacher class info card; its click stores the teacher key.
     */
    fun inflateTeacherClassInfo() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_TEACHER, false)) {
            return
        }
        if (!teacherClassInfoInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideClassInfoTeacherVs)
            stub.setOnInflateListener { _, _ ->
                teacherClassInfoInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }
                    // After this write, the teacher inflate calls and inflateResource return at
                    // once.
                    prefs.putBoolean(KEY_GUIDE_COMPLETE_TEACHER, true)
                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the teacher exit card, which also ends the teacher group when clicked.
     */
    fun inflateTeacherExitClassroom() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_TEACHER, false)) {
            return
        }
        if (!teacherExitInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideExitClassroomTeacherVs)
            stub.setOnInflateListener { _, _ ->
                teacherExitInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    prefs.putBoolean(KEY_GUIDE_COMPLETE_TEACHER, true)
                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the teacher more card; its click only advances the queue.
     */
    fun inflateTeacherMore() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_TEACHER, false)) {
            return
        }
        if (!teacherMoreInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideMoreTeacherVs)
            stub.setOnInflateListener { _, _ ->
                teacherMoreInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the teacher toolbar card; its click stores no key.
     */
    fun inflateTeacherToolbar() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_TEACHER, false)) {
            return
        }
        if (!teacherToolbarInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideToolBarTeacherVs)
            stub.setOnInflateListener { _, _ ->
                teacherToolbarInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the teacher turn page card; its click stores no key.
     */
    fun inflateTeacherTurnPage() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_TEACHER, false)) {
            return
        }
        if (!teacherTurnPageInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideTurnPageTeacherVs)
            stub.setOnInflateListener { _, _ ->
                teacherTurnPageInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the resource card; it is gated by the teacher key rather than a key of its own, and
     * its click stores nothing.
     */
    fun inflateResource() {
        if (prefs.getBoolean(KEY_GUIDE_COMPLETE_TEACHER, false)) {
            return
        }
        if (!resourceInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideResourceVs)
            stub.setOnInflateListener { _, _ ->
                resourceInflated = true
            }

            val inflated: View? = stub.inflate()
            inflated?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues the answer bar card placed just above anchor. anchor should already be laid out,
     * because its width and screen position feed the margins.
     */
    fun inflateAnswerBar(anchor: View) {
        if (prefs.getBoolean(KEY_GUIDE_ANSWER_BAR, false)) {
            return
        }
        if (!answerBarInflated) {
            val stub: ViewStub = guideView.findViewById(R.id.guideAnswerBarVs)
            stub.setOnInflateListener { _, _ ->
                answerBarInflated = true
            }

            val inflated = stub.inflate()
            inflated.apply {
                visibility = View.GONE

                // Measuring with UNSPECIFIED gives the card's natural size before any layout pass,
                // which the margin math below needs.
                this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val params = this.layoutParams as FrameLayout.LayoutParams

                // Place the guide centered horizontally just above the anchor.
                val location = intArrayOf(0, 0)
                anchor.getLocationOnScreen(location)
                // Centers the card on the anchor's horizontal middle. For example, an anchor at
                // screen x 200 with width 100 and a card 240 wide give 50 - 120 + 200 = 130.
                params.leftMargin = anchor.width / 2 - this.measuredWidth / 2 + location[0]
                // Puts the card's bottom 10 px above the anchor: anchor at screen y 800 and card
                // height 60 give 800 - 60 - 10 = 730. These are screen coordinates used as
                // margins, so they line up with the anchor when the overlay's origin is the
                // screen's top-left.
                params.topMargin = location[1] - this.measuredHeight - 10

                // Unlike the other cards, no center gravity is forced here, so the margins decide
                // the position.
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    // Marks only the answer bar guide done, independent of the student and teacher
                    // keys.
                    prefs.putBoolean(KEY_GUIDE_ANSWER_BAR, true)
                    showNextGuide()
                }
            }
            pendingViews.add(inflated!!)
        }
    }

    /**
     * Queues three courseware cards, steps 1, 2 and 3 in that order, with each card's tips image
     * placed relative to anchor.
     */
    fun inflateCoursewareSteps(anchor: View) {

        if (prefs.getBoolean(KEY_GUIDE_COURSEWARE_QUICK_VIEW, false)) {
            return
        }

        // Both values are read once, up front. anchor.top is relative to the anchor's parent, and
        // measuredHeight is only meaningful after anchor has been measured.
        val anchorTop = anchor.top
        val anchorHeight = anchor.measuredHeight

        if (!coursewareInflated) {
            val stub1: ViewStub = guideView.findViewById(R.id.guideCoursewareStep1Vs)
            val stub2: ViewStub = guideView.findViewById(R.id.guideCoursewareStep2Vs)
            val stub3: ViewStub = guideView.findViewById(R.id.guideCoursewareStep3Vs)

            // Only the third stub's listener sets the flag. It fires after the first two stubs are
            // already inflated, so the flag covers all three.
            stub3.setOnInflateListener { _, _ ->
                coursewareInflated = true
            }

            val inflated1 = stub1.inflate()
            val inflated2 = stub2.inflate()
            val inflated3 = stub3.inflate()

            inflated1?.apply {
                visibility = View.GONE
                val tips = findViewById<ImageView>(R.id.tips)

                // Step 1's tips image sits above the anchor: its top is anchorTop minus its own
                // measured height, and its right edge comes from getViewDpToPx(46).
                tips.top = anchorTop - tips.measuredHeight
                tips.right = tips.getViewDpToPx(46).toInt()
                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            inflated2?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                val tips = findViewById<ImageView>(R.id.tips)
                // Step 2's tips image starts right under the anchor: anchorTop 300 and
                // anchorHeight 80 put tips.top at 380. Its right edge uses getViewDpToPx(131)
                // instead of 46.
                tips.top = anchorTop + anchorHeight
                tips.right = tips.getViewDpToPx(131).toInt()

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    showNextGuide()
                }
            }
            inflated3?.apply {
                visibility = View.GONE

                val params = this.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER
                this.layoutParams = params

                val tips = findViewById<ImageView>(R.id.tips)
                // Same vertical placement as step 2, with the same right edge as step 1.
                tips.top = anchorTop + anchorHeight
                tips.right = tips.getViewDpToPx(46).toInt()

                setOnClick {
                    pendingViews.remove(this)
                    if (this == currentView) {
                        this.visibility = View.GONE
                    }

                    // Only the final step stores the courseware key, so dismissing steps 1 or 2
                    // alone leaves the guide to be offered again by a later helper instance.
                    prefs.putBoolean(KEY_GUIDE_COURSEWARE_QUICK_VIEW, true)
                    showNextGuide()
                }
            }

            // Appended together, so the three steps play back to back in the queue.
            pendingViews.add(inflated1!!)
            pendingViews.add(inflated2!!)
            pendingViews.add(inflated3!!)
        }
    }

    // Shows the next queued guide, or removes the overlay once none are left.
    fun showNextGuide() {
        // With an empty queue the overlay is detached. The hidden cards stay inside guideView, so
        // after further inflate calls a later call attaches it again.
        if (pendingViews.isEmpty()) {
            rootLayout.removeView(guideView)
            return
        }

        // Attached only while it has no parent, so repeated calls add guideView once; it is sized
        // to fill the root view.
        if (guideView.parent == null) {
            rootLayout.addView(guideView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }

        // poll() removes the head, so the queue holds only cards not yet shown. The polled card
        // becomes visible and is the one its own click will hide.
        currentView = pendingViews.poll()
        currentView?.visibility = View.VISIBLE

    }
}

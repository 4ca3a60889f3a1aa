/*
 * Provides a right-hand side panel that slides in and out horizontally and hosts several
 * fragments, showing one at a time. showFragmentByTag hides the other tracked fragments, reveals
 * the chosen one, then calls show(), which makes the view visible and animates translationX to 0.
 * At the start of that slide the view registers itself with a FudaoRootView parent as the
 * intercept listener, so a reported ACTION_DOWN calls hide(), which slides it out by its width,
 * sets it INVISIBLE and clears the registration.
 */
package com.allalix.fudaoagora.corev4.newui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoutil.extensions.addFragment

class RightContainerView : FrameLayout, FudaoRootView.InterceptListener {

    /**
     * Built lazily on the first show, so its start value is the translationX at that moment,
     * normally the width set by onSizeChanged (e.g. 400 for a hidden 400px panel).
     */
    private val showRightViewAnimatorSet: AnimatorSet by lazy {
        val right = translationX
        AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(this@RightContainerView, View.TRANSLATION_X, right, 0f))
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    (parent as? FudaoRootView)?.setInterceptView(this@RightContainerView, this@RightContainerView)
                }
            })
        }
    }

    private val hideRightViewAnimatorSet: AnimatorSet by lazy {
        AnimatorSet().apply {
            // The end value is the width read when this set is first built, on the first hide.
            play(ObjectAnimator.ofFloat(this@RightContainerView, View.TRANSLATION_X, 0f, width.toFloat()))
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    visibility = View.INVISIBLE
                    (parent as? FudaoRootView)?.clearInterceptView()
                }
            })
        }
    }

    constructor(context: Context) : super(context) {
        clearFragments(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        clearFragments(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        clearFragments(context)
    }

    /**
     * Fragments added through this view; showFragmentByTag only acts on fragments in this list.
     */
    private val fragments = ArrayList<Fragment>()
    private var visibilityListener: ((Int) -> Unit)? = null

    private fun clearFragments(context: Context) {
        fragments.clear()
    }


    fun hide() {

        // Ignores repeat calls during a slide-out and calls while already hidden.
        if (hideRightViewAnimatorSet.isRunning) {
            return
        }

        if (visibility != View.VISIBLE) {
            return
        }

        hideRightViewAnimatorSet.start()
    }


    fun show() {

        if (showRightViewAnimatorSet.isRunning) {
            return
        }

        if (visibility == View.VISIBLE) {
            return
        }

        // Made visible before the slide so it is drawn while moving in, and raised above its
        // siblings.
        visibility = View.VISIBLE
        bringToFront()
        showRightViewAnimatorSet.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A hidden panel sits one width to the right, e.g. w=400 gives translationX 400; a visible
        // one stays at 0.
        translationX = if (visibility == View.VISIBLE) {
            0f
        } else {
            w.toFloat()
        }
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView == this) {
            visibilityListener?.invoke(visibility)
        }
    }

    fun setOnVisibilityChanged(visibilityChanged: (visibility: Int) -> Unit) {
        this.visibilityListener = visibilityChanged
    }

    fun addFragment(fragment: Fragment, tag: String) {
        val activity = context as? FragmentActivity
        // Without a FragmentActivity context the call does nothing and the fragment is not
        // tracked.
        if (activity != null) {
            fragments.add(fragment)
            activity.addFragment(fragment, id, tag)
        }
    }

    /**
     * @param tag 要显示的右侧边栏fragment的tag,其余已添加的fragment隐藏
     */
    fun showFragmentByTag(tag: String) {
        val activity = context as? FragmentActivity

        if (activity != null) {
            val find = activity.supportFragmentManager.findFragmentByTag(tag)
            // A tag matching no fragment, or one not added through this view, leaves everything
            // unchanged.
            if (find != null && fragments.contains(find)) {
                activity.supportFragmentManager.beginTransaction().run {
                    fragments.forEach {
                        if (it != find) hide(it)
                    }
                    show(find)

                    if (tag == "ChatAndOnlineUserTool") {
                        if (NewUIClassSessionHolder.sessionStarted) {
                            // Relies on classSession being set whenever sessionStarted is true.
                            val classSession = NewUIClassSessionHolder.classSession!!
                            BossLogCollector.logWithModule("lt_skjm_ymbs_show", "lt", classSession.roomInfo.sessionId.toString())
                        }
                    }

                    commitAllowingStateLoss()
                }
                // This is the view's own show(), run after the commit, and returns early if the
                // panel is already visible.
                show()
            }
        }
    }

    override fun onIntercept(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                hide()
            }
        }
    }

}

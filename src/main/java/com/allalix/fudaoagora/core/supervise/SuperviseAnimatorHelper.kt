/*
 * Slides a view left by its own width over 500 ms to show it and back again to hide it, making it
 * visible before the slide in and invisible after the slide out. Both animator sets are lazy, so
 * each keeps the translationX and width read on first use.
 */
package com.allalix.fudaoagora.core.supervise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Slides the right-hand view in and out horizontally by its own width.
 */
class SuperviseAnimatorHelper(val rightView: View) {

    /**
     * With width 300 at translationX 0, this slides from 0 to -300 on every show.
     */
    private val showRightViewAnimatorSet by lazy {
        rightView.run {
            ObjectAnimator.ofFloat(this, "translationX", translationX, translationX - this.width).let {
                AnimatorSet().apply {
                    play(it)
                    setDuration(500)
                }
            }
        }
    }

    private val hideRightViewAnimatorSet by lazy {
        // Ending a running show jumps translationX to its end value, so the hide below starts from
        // the shown position; this runs only once, when the set is first built.
        if (showRightViewAnimatorSet.isRunning) {
            showRightViewAnimatorSet.end()
        }
        rightView.run {
            ObjectAnimator.ofFloat(this, "translationX", translationX, (translationX + width) * 1f).let {
                AnimatorSet().apply {
                    play(it)
                    setDuration(500)
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator?) {
                            // This lets the next showRightView pass its visibility check.
                            rightView.visibility = View.INVISIBLE
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }


                        override fun onAnimationCancel(animation: Animator?) {
                        }


                        override fun onAnimationStart(animation: Animator?) {
                        }

                    })

                }
            }
        }
    }

    fun showRightView() {
        if (showRightViewAnimatorSet.isRunning) {
            return
        }
        if (rightView.visibility == View.VISIBLE) {
            return
        }
        rightView.visibility = View.VISIBLE
        showRightViewAnimatorSet.start()
    }

    fun hideRightView() {
        if (hideRightViewAnimatorSet.isRunning) {
            return
        }
        // A view that is already hidden is left unchanged.
        if (rightView.visibility == View.VISIBLE) {
            hideRightViewAnimatorSet.start()
        }

    }
}

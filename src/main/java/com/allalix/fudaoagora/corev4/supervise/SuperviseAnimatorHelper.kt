/*
 * Slides a view in from the right and back out by animating its translationX by its own width over
 * 500 ms. Each AnimatorSet is built lazily on first use, so its start and end values come from the
 * view's translation and width at that moment and are reused on every later call. Building the
 * hide set ends a running show animation first. Each public method does nothing while its own
 * animation runs or when the visibility already matches.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class SuperviseAnimatorHelper(val rightView: View) {
    /**
     * Example: with width 300 and translationX 0 at the first show, the set runs from 0 to -300,
     * and later shows repeat that same range.
     */
    private val showRightViewAnimatorSetLazy: Lazy<AnimatorSet> = lazy {
        val showFirstAnimator =
            ObjectAnimator.ofFloat(
                rightView,
                "translationX",
                rightView.translationX,
                rightView.translationX - rightView.width
            )
        AnimatorSet().apply {
            play(showFirstAnimator)
            duration = 500L
        }
    }
    private val hideRightViewAnimatorSetLazy = lazy {
        // Ending the show animation puts the view at its final translation, so the hide values
        // below start from there.
        if (showRightViewAnimatorSetLazy.isInitialized() && showRightViewAnimatorSet.isRunning) {
            showRightViewAnimatorSet.end()
        }
        val translationX = rightView.translationX
        val hideFirstAnimator = ObjectAnimator.ofFloat(
            rightView,
            "translationX",
            translationX,
            (translationX + rightView.width) * 1f
        )
        AnimatorSet().apply {
            play(hideFirstAnimator)
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The view is hidden only after the slide completes, which lets
                    // showRightView's visibility check pass again.
                    rightView.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }
    private val showRightViewAnimatorSet: AnimatorSet by showRightViewAnimatorSetLazy
    private val hideRightViewAnimatorSet: AnimatorSet by hideRightViewAnimatorSetLazy

    fun hideRightView() {
        if (hideRightViewAnimatorSet.isRunning) {
            return
        }
        if (rightView.visibility != View.VISIBLE) {
            return
        }
        hideRightViewAnimatorSet.start()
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
}

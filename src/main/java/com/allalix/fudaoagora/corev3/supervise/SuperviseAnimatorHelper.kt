/*
 * Slides a side view in and out horizontally by its own width, using two lazily built 500 ms
 * AnimatorSets on translationX. showRightView makes the view VISIBLE and then starts the slide
 * left. hideRightView starts the slide right, and its end listener sets the view INVISIBLE, which
 * is what lets the next showRightView pass its visibility check. Each set is built once, so its
 * start and end values are fixed at first use.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

@Suppress("UnusedDeclaration")
class SuperviseAnimatorHelper(val rightView: View) {
    private val showRightViewAnimatorSetLazy = lazy {
        // Example: a width of 300 and a translationX of 0 at the first show give a slide from 0 to
        // -300, and every later show replays those same values.
        val objectAnimator = ObjectAnimator.ofFloat(rightView, "translationX", *floatArrayOf(rightView.translationX, rightView.translationX - rightView.width))
        AnimatorSet().apply {
            play(objectAnimator)
            duration = 500L
        }
    }

    private val hideRightViewAnimatorSetLazy = lazy {
        // Ending a running show first jumps the view to its shown position, so the hide set reads
        // the final translationX. This check runs only when the hide set is first built.
        if (showRightViewAnimatorSetLazy.isInitialized() && showRightViewAnimatorSet.isRunning) {
            showRightViewAnimatorSet.end()
        }
        val objectAnimator = ObjectAnimator.ofFloat(rightView, "translationX", *floatArrayOf(rightView.translationX, (rightView.translationX + rightView.width) * 1.0f))
        AnimatorSet().apply {
            play(objectAnimator)
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    rightView.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
        }
    }

    private val hideRightViewAnimatorSet: AnimatorSet
        get() = hideRightViewAnimatorSetLazy.value

    private val showRightViewAnimatorSet: AnimatorSet
        get() = showRightViewAnimatorSetLazy.value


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

/*
 * Slides a view sideways by its own width using two 500 ms translationX animators, each created
 * lazily on first use. Show makes the view visible and then slides it; hide slides it back and
 * makes it invisible only when that slide ends. Each entry point ignores calls while its own
 * animation runs or while the view is already in the target state.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class SuperviseAnimatorHelper(private val rightView: View) {

    fun getRightView(): View {
        return rightView
    }

    /**
     * Start and end values are fixed when this is first accessed: with translationX 0 and width
     * 300, every show runs from 0 to -300, and a zero width gives no movement.
     */
    private val showRightViewAnimatorSetLazy = lazy {
        return@lazy AnimatorSet().apply {
            play(
                    ObjectAnimator.ofFloat(getRightView(), "translationX", getRightView().translationX, getRightView().translationX * 1f - getRightView().width)
            )
            duration = 500
        }
    }

    private val hideRightViewAnimatorSetLazy = lazy {
        // Ending a running show first makes the captured start value its final position, so hide
        // moves back by exactly the width.
        if (showRightViewAnimatorSetLazy.isInitialized() && getShowRightViewAnimatorSet3().isRunning) {
            getShowRightViewAnimatorSet3().end()
        }
        return@lazy AnimatorSet().apply {
            play(
                    ObjectAnimator.ofFloat(getRightView(), "translationX", getRightView().translationX, (getRightView().translationX + getRightView().width) * 1f)
            )
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // The view turns invisible only after the slide, so it stays visible while it
                // moves.
                override fun onAnimationEnd(animation: Animator?) {
                    getRightView().visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    private fun getShowRightViewAnimatorSet3() = showRightViewAnimatorSetLazy.value

    private fun getHideRightViewAnimatorSet3() = hideRightViewAnimatorSetLazy.value

    fun showRightView() {
        if (getShowRightViewAnimatorSet3().isRunning) return
        if (rightView.visibility == View.VISIBLE) return

        rightView.run {
            visibility = View.VISIBLE
        }
        getShowRightViewAnimatorSet3().start()
    }

    fun hideRightView() {
        if (getHideRightViewAnimatorSet3().isRunning) return
        if (rightView.visibility != View.VISIBLE) return

        getHideRightViewAnimatorSet3().start()
    }

}

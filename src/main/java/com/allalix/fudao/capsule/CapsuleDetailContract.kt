/*
 * Defines the MVP pairing for the capsule detail screen. The presenter loads a capsule's lessons
 * and red-dot state by plan and capsule id, and loads evaluation state by type and id. The view
 * shows the lessons and the red dot, or moves on to homework or a report by type.
 */
package com.allalix.fudao.capsule

import android.widget.ImageView
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleLesson
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleRedDot

interface CapsuleDetailContract {

    /**
     * Through the generic parameters, each view is tied to this contract's Presenter and each
     * presenter to this View.
     */
    interface View : BaseView<Presenter> {
        fun showCapsuleLesson(lessons: List<CapsuleLesson>)

        fun showCapsuleRedDot(dot: CapsuleRedDot)

        /**
         * Only forwards to the default image in BaseView.
         */
        override fun image(img: ImageView) {
            super.image(img)
        }

        fun gotoHomework(type: String)

        fun gotoReport(type: String)
    }

    interface Presenter : BasePresenter<View> {
        fun loadCapsuleLessons(planId: String, capsuleId: String)

        fun loadEvaluationState(type: String, id: String)

        fun loadCapsuleRedDot(planId: String, capsuleId: String)
    }
}

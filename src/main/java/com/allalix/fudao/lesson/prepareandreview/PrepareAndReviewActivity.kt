/*
 * Opens the combined prepare-and-review screen. It forwards the video list, card list and type
 * from the intent into PrepareAndReviewFragment.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

class PrepareAndReviewActivity : BaseActivity() {

    companion object {
        const val VIDEO_PARAM = "param_video"
        const val CARD_PARAM = "param_card"
        const val TYPE_PARAM = "param_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepare_and_review)
        // If any of the three extras is missing, the return exits onCreate before a fragment is
        // added, leaving the container empty. The fresh-start check avoids a duplicate fragment
        // after recreation.
        if (savedInstanceState == null) addFragment(PrepareAndReviewFragment.newInstance(
                intent.getParcelableArrayListExtra(VIDEO_PARAM) ?: return,
                intent.getParcelableArrayListExtra(CARD_PARAM) ?: return,
                intent.getStringExtra(TYPE_PARAM) ?: return), R.id.container, "PrepareAndReviewFragment")
    }
}

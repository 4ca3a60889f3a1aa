/*
 * Opens an image preview fragment for the "urls" string list, starting at the "index" extra, which
 * defaults to 0.
 */
package com.allalix.fudao.lessonplan

import android.os.Bundle
import com.allalix.fudao.common.weight.preview.previewpager2.ImagesPreviewFragment
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

class PadPreviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        // Added only on first creation, since a restored activity already holds the fragment;
        // without a "urls" extra nothing is added.
        if (savedInstanceState == null) intent.getStringArrayListExtra("urls")?.also {
            val index = intent.getIntExtra("index", 0)
            addFragment(ImagesPreviewFragment.newInstance(it, index), R.id.container, "ImagesPreviewFragment")
        }

    }
}

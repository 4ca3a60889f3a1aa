/*
 * Opens a screen that holds one StudyDatumFragment. start() puts the title in the intent under the
 * key that onCreate reads back. Both sides default to PREVIEW_STUDY_DATUM, so a missing extra
 * opens the preview material.
 */
package com.allalix.fudao.lesson.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity

class StudyDatumActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knowledge_collusion_layout)
        val title = intent.getStringExtra("title_study_datum") ?: StudyDatumFragment.PREVIEW_STUDY_DATUM
        val fragment = StudyDatumFragment.newInstance(title)
        val trasection = supportFragmentManager.beginTransaction()
        trasection.replace(R.id.container, fragment)
        // The replace is committed even if the activity state was already saved, so the fragment
        // may not survive a state restore.
        trasection.commitAllowingStateLoss()
    }

    companion object {
        fun start(context: Context, title: String = StudyDatumFragment.PREVIEW_STUDY_DATUM) {
            context.startActivity(Intent(context, StudyDatumActivity::class.java).apply {
                putExtra("title_study_datum", title)
            })
        }
    }
}

/*
 * Hosts a list of three-colour notes: start packs the list into the intent, and onCreate reads it
 * back and adds a fragment that shows it.
 */
package com.allalix.fudao.lesson.threecolornote

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote

class ThreeColorNoteActivity : YxBaseActivity() {


    companion object {
        private const val noteListKey = "noteList"
        fun start(notesList: ArrayList<ThreeColorNote>, context: Context) {
            val intent = Intent(context, ThreeColorNoteActivity::class.java)
            intent.putExtra(noteListKey, notesList)
            context.startActivity(intent)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_three_color_note)
        // A missing extra yields an empty list, so the fragment always receives a non-null list.
        val notesList = intent.getParcelableArrayListExtra<ThreeColorNote>(noteListKey)
                ?: arrayListOf()
        // Only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, and adding again would stack a duplicate.
        if (savedInstanceState == null) addFragment(
                ThreeColorNoteFragment.newInstance(notesList),
                R.id.container,
                ThreeColorNoteFragment::class.java.simpleName
        )
    }

}

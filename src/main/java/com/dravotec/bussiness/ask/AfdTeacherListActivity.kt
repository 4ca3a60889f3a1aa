/*
 * Hosts one free-teacher list fragment in a container and shows an optional title taken from the
 * launching intent. The fragment is kept in a field so that every start can mark it as visible to
 * the user.
 */
package com.dravotec.bussiness.ask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.text.TextUtils
import com.dravotec.bussiness.teacher.teacherList.FreeTeacherListFragment
import com.aifudaolib.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.fudaoview.weight.AfdTitleBar

@Route(path = "/fd_fudao/teacherListActivity")
class AfdTeacherListActivity : BaseActivity() {
    lateinit var fragment: Fragment

    companion object {
        /**
         * A null or empty title leaves the title bar's default text in place, because onCreate
         * only applies non-empty titles.
         */
        fun start(context: Context, title: String? = null) {
            val intent = Intent(context, AfdTeacherListActivity::class.java)
                    .apply {
                        putExtra("title", title)
                    }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_afd_teachers)
        ARouter.getInstance().inject(this)
        val containerId = R.id.container
        // Only a recreated activity can already hold the fragment in its manager, so reusing it
        // avoids adding a second copy to the container.
        var freeTeacherListFragment = if (savedInstanceState != null) {
            supportFragmentManager.findFragmentById(containerId) as FreeTeacherListFragment?
        } else {
            null
        }
        if (freeTeacherListFragment == null) {
            freeTeacherListFragment = FreeTeacherListFragment.newInstance(null)
            addFragment(freeTeacherListFragment, containerId)
        }

        fragment = freeTeacherListFragment
        intent.getStringExtra("title")
                .takeIf { !TextUtils.isEmpty(it) }
                ?.let {
                    findViewById<AfdTitleBar>(R.id.afdTitleBar).setTitle(it)
                }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the fragment treats itself as visible each time the screen
        // returns to the foreground.
        fragment.userVisibleHint = true
    }
}

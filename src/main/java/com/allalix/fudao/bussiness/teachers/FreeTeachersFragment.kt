/*
 * Hosts a free-teacher list inside a container layout. onCreateView inflates the layout that holds
 * the container, and onActivityCreated then adds a FreeTeacherListFragment as a child under a
 * fixed tag.
 */
package com.allalix.fudao.bussiness.teachers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dravotec.bussiness.teacher.teacherList.FreeTeacherListFragment
import com.aifudaolib.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.addChildFragment

class FreeTeachersFragment : BaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The tag lookup keeps a child that was restored, such as after rotation, from being added
        // a second time on top of the old one.
        if (childFragmentManager.findFragmentByTag("FreeTeacherListFragment") == null) {
            addChildFragment(FreeTeacherListFragment.newInstance(null), R.id.container, "FreeTeacherListFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_free_teachers, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

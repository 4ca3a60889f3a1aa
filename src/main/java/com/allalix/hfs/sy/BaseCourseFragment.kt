/*
 * Base for course fragments: subclasses supply layoutId, which onCreateView inflates without
 * attaching to the container, and must assign courseAdapter before anything reads it.
 */
package com.allalix.hfs.sy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.hfs.base.BaseFragment

abstract class BaseCourseFragment : BaseFragment() {

    abstract val layoutId: Int

    lateinit var courseAdapter: LectureCourseAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }
}

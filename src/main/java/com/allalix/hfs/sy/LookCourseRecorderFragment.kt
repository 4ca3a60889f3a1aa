/*
 * Lists the course packs held in UserInfoSPCache's course-video map and reloads them on every
 * resume, so entries added elsewhere appear. Tapping a row opens the course detail route, and the
 * empty view's button runs a callback supplied through setOnStudentClick. The list is bound to
 * recyclerView in onViewCreated, which runs before onActivityCreated attaches the adapter.
 */
package com.allalix.hfs.sy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.R
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail

class LookCourseRecorderFragment : BaseCourseFragment() {

    /**
     * Assigned in onViewCreated, which runs before onActivityCreated; any use before that throws.
     */
    private lateinit var recyclerView: RecyclerView

    override val layoutId: Int
        get() = R.layout.fragment_course_recorder

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        courseAdapter = LectureCourseAdapter()
        // Shown while the list is empty. Its toStudent button reads onStudentClick at click time,
        // so a callback set later still takes effect.
        courseAdapter.emptyView = LayoutInflater.from(activity).inflate(R.layout.no_data_adapter_view, null, false).apply {
            findViewById<View>(R.id.toStudent).setOnClickListener {
                onStudentClick()
            }
        }
        recyclerView.adapter = courseAdapter.apply {
            setOnItemClickListener { adapter, view, position ->
                val item = getItem(position) ?: return@setOnItemClickListener
                ARouter.getInstance().build("/career/famous/activity/LectureCourseDetailActivity")
                        .withString("key_course_id", item._id)
                        .withBoolean("key_use_v3", true)
                        .withString("key_subject_name", item.subject)
                        .navigation()
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
    }

    /**
     * A no-op until setOnStudentClick replaces it.
     */
    private var onStudentClick = {  }

    override fun onResume() {
        super.onResume()
        val items = mutableListOf<CoursePackDetail>()
        // Copies the map's values into a new list; a null map gives an empty list, so the empty
        // view appears.
        items.addAll(UserInfoSPCache.getCourseVideos()?.values ?: mutableListOf())
        courseAdapter.setNewData(items)
    }

    fun setOnStudentClick(onStudentClick: () -> Unit) {
        this.onStudentClick = onStudentClick
    }

}

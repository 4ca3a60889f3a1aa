/*
 * Shows a lesson plan as a three-level expandable list. onActivityCreated takes the container
 * stored in LessonPlanListDataHelper. populateItems flattens that container's books and points
 * into list items on a background thread, and planList receives the adapter on the UI thread.
 * onDestroy clears the shared container.
 */
package com.allalix.fudao.lessonplan.planlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.detail.adapter.LessonPlanExpandableItemAdapter
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanLoadMoreContainer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PointSnapshot
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv0
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv1
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv2
import kotlinx.android.synthetic.main.fragment_lesson_plan_list.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class LessonPlanListFragment:BaseFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_plan_list,container,false)
    }

    /**
     * Appends items to list; both counters run across all books, so numbering never restarts per
     * book.
     */
    fun populateItems(list:MutableList<MultiItemEntity>,container:PackagePlanLoadMoreContainer){
        var level0Position = 0
        var level1Position = 0
        // Here each point becomes a level-0 item, and the grandchildren of all its children become
        // its level-1 items. If mode matches neither literal, list stays empty.
        if (container.mode == "同步"){
            // "%02d" turns count 1 into "01"; keys join the raw loop indices, so book 0, point 3
            // gives "03".
            container.books.forEachIndexed { index, book ->
                book.points.forEachIndexed { pindex, point ->
                    level0Position++
                    val level0 = LessonPlanLv0(point.name,point.totalPeriod, point.examComment,"%02d".format(level0Position),"" + index + pindex)
                    // Because level1Position is never reset, only the first two level-1 items of
                    // the whole list get a true flag.
                    point.child.forEachIndexed { cIndex, childPoint ->
                        childPoint.child.forEachIndexed { fIndex, grandchildPoint ->
                            level1Position++
                            val level1 = LessonPlanLv1(grandchildPoint.name,grandchildPoint.totalPeriod, grandchildPoint.examComment,level1Position <= 2,"" + index + pindex + cIndex + fIndex)
                            // The key is the id followed by the level, so id 15 at level 3 gives
                            // "153"; a missing entry uses a default PointSnapshot.
                            val pointSnapshot = container.pointMap[grandchildPoint.id.toString()+grandchildPoint.level]?:PointSnapshot()
                            val level2= LessonPlanLv2(grandchildPoint.name,pointSnapshot.viewPres,pointSnapshot.viewAfters,pointSnapshot.cardPres,pointSnapshot.cardAfters,pointSnapshot.recordVideos,pointSnapshot.colorNotes,level1Position <= 2, "" + index + pindex + cIndex + fIndex)
                            level1.addSubItem(level2)
                            // Each level-1 item carries exactly one level-2 item with the same
                            // name and key.
                            level0.addSubItem(level1)
                        }
                    }
                    // Added even when the point has no grandchildren, which leaves an empty
                    // level-0 item.
                    list.add(level0)
                }

            }
        }
        // This mode goes one level deeper: each child point becomes a level-0 item, and only its
        // own children become level-1 items.
        if (container.mode == "冲刺"){
            container.books.forEachIndexed { index, book ->
                book.points.forEachIndexed { pindex, point ->
                    point.child.forEachIndexed { cIndex, childPoint ->
                        level0Position++
                        val level0 = LessonPlanLv0(childPoint.name,childPoint.totalPeriod, childPoint.examComment,"%02d".format(level0Position),"" + index + pindex + cIndex)

                        childPoint.child.forEachIndexed { fIndex, grandchildPoint ->
                            level1Position ++
                            val level1 = LessonPlanLv1(grandchildPoint.name,grandchildPoint.totalPeriod, grandchildPoint.examComment,level1Position <= 2,"" + index + pindex + cIndex + fIndex)
                            val pointSnapshot = container.pointMap[grandchildPoint.id.toString()+grandchildPoint.level]?:PointSnapshot()
                            val level2= LessonPlanLv2(grandchildPoint.name,pointSnapshot.viewPres,pointSnapshot.viewAfters,pointSnapshot.cardPres,pointSnapshot.cardAfters,pointSnapshot.recordVideos,pointSnapshot.colorNotes,level1Position <= 2, "" + index + pindex + cIndex + fIndex)
                            level1.addSubItem(level2)
                            level0.addSubItem(level1)
                        }
                        list.add(level0)
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pops the parent's child back stack when this fragment is nested; otherwise it forwards
        // to the activity's back handling.
        yxTitlebar.leftIconView.setOnClick {
            val fragmentManager = parentFragment?.childFragmentManager
            if (fragmentManager!=null){
                fragmentManager.popBackStack()
            }else{
                activity?.onBackPressed()
            }
        }
        // Without a stored container, no list is built or bound, though the back icon still works.
        val container = LessonPlanListDataHelper.container?:return
        val list = ArrayList<MultiItemEntity>()
        doAsync {
            populateItems(list,container)
            // Views may only be touched on the main thread.
            uiThread {
                val adapter = LessonPlanExpandableItemAdapter(list)
                adapter.bindToRecyclerView(planList)
                planList.adapter = adapter
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any later instance, including one the system restores, reads null here and shows no
        // list.
        LessonPlanListDataHelper.container = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

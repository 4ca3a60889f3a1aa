/*
 * Lists downloaded lessons with storage usage and a "downloading" row, and lets the user select
 * and delete them. The presenter returns data through showDonloadedList and showDownloadingCount;
 * both are reloaded on every resume and whenever a DownloadEvent with state 5 arrives. Edit mode
 * is switched on from outside by an EditEvent with key 1, and the fragment posts EditEvent(2,
 * true) once nothing is left to edit. presenter and adapter are only assigned in onViewCreated, so
 * the view callbacks must not run before it.
 */
package com.allalix.fudao.offlinelesson

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.download.DownloadUtil
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.bind
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.event.EditEvent
import com.allalix.yxdnaui.afdDialog1a

import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.fragment_offline_lesson.*

/**
 * 离线课程
 */
@SuppressLint("SetTextI18n")
@Route(path = "/fd_lesson/OfflineLessonFragment")
class OfflineLessonFragment : BaseFragment(), OfflineLessonContract.View {

    override lateinit var presenter: OfflineLessonContract.Presenter
    // Last count reported by the presenter; it feeds both the delete total and the empty-list
    // check.
    private var downloadingCount: Int = 0
    private lateinit var adapter: OfflineLessonAdapter
    // Select-all toggle state, flipped by check_allTv and reset to false after a delete.
    private var allChecked = false
    var editMode = false

    // Total is checked rows plus running downloads when offlineCb is ticked, e.g. 2 rows checked,
    // 3 downloading, box ticked gives "删除(5)" enabled in r01. With a total of 0 the button turns
    // r13 and is disabled.
    private fun updateDeleteButton() {
        var count = adapter.getCheckedCount()
        if (offlineCb.isChecked) {
            count += downloadingCount
        }
        val tv = deleteTv
        tv.text = "删除($count)"
        if (count > 0) {
            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.r01))
            tv.isEnabled = true
        } else {
            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.r13))
            tv.isEnabled = false
        }
    }

    private fun updateRemainSpace() {
        val remainTv = remain_spaceTv
        val downloadUtil = DownloadUtil
        remainTv.text = "剩余${downloadUtil.toGigabytes(downloadUtil.availableSize)}G可用"
        // Progress shows the used share: availableSize * 100 / totalSize in integer math, then
        // subtracted from 100. Available 30 of total 120 gives 25, so the bar shows 75.
        // Multiplying before dividing keeps the percentage from truncating to 0.
        remainPb.progress = 100 - (downloadUtil.availableSize * 100
                / downloadUtil.totalSize).toInt()
    }

    private fun showDeleteDialog() {

        afdDialog1a {
            setDialogTitle("删除提示")
            setContent("确定删除所选的课程吗？")

            // On confirm, checked rows and the offlineCb flag go to the presenter, and the adapter
            // is trimmed to the unchecked rows right away instead of waiting for a reload.
            setOkButton(text = "删除", onClick = {
                val deleteList = mutableListOf<HistoryLessonInfo>()
                adapter.getData().forEach {
                    if (it.isChecked) {
                        deleteList.add(it)
                    }
                }
                presenter.updateLessons(deleteList, offlineCb.isChecked)
                val remainList = mutableListOf<HistoryLessonInfo>()
                adapter.getData().forEach {
                    if (!it.isChecked) {
                        remainList.add(it)
                    }
                }
                adapter.setNewData(remainList)
                var totalEdit = true
                if (adapter.data.size <= 0) {
                    if (downloadingRl.visibility == View.VISIBLE && !offlineCb.isChecked) {
                        totalEdit = false
                    }
                } else {
                    totalEdit = false
                }
                if (totalEdit) {
                    RxBus.post(EditEvent(2, true))
                }
                editMode = false
                setEditMode(editMode)
                allChecked = false
                check_allTv.text = "全选"

                if (offlineCb.isChecked) {
                    // Running downloads were part of this delete, so their row is hidden without
                    // waiting for a new count.
                    downloadingRl.visibility = View.GONE
                }
            })
        }.show()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_offline_lesson, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up changes made while DownloadingActivity was in front.
        presenter.loadLessons()
        presenter.refreshDownloadingCount()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ticking offlineCb fires its listener, which refreshes the delete label. deleteTv's
        // enabled state is then set directly from the toggle.
        check_allTv.setOnClick {
            allChecked = !allChecked
            if (allChecked) {
                check_allTv.text = "取消全选"
                offlineCb.isChecked = true
                adapter.setAllChecked(allChecked)
                deleteTv.isEnabled = true
            } else {
                check_allTv.text = "全选"
                offlineCb.isChecked = false
                adapter.setAllChecked(allChecked)
                deleteTv.isEnabled = false
            }
        }
        deleteTv.setOnClick {
            showDeleteDialog()
        }
        // Must be assigned before refreshDownloadingCount below and before any event subscription
        // reloads.
        presenter = OfflineLessonPresenter(this)
        downloadingRl.setOnClick {
            startActivity(Intent(requireContext(), DownloadingActivity::class.java))
        }
        updateRemainSpace()
        offlineCb.setOnCheckedChangeListener { _, _ -> updateDeleteButton() }
        downloadRv.layoutManager = LinearLayoutManager(requireContext())
        // The adapter calls back on each row check change so the delete count stays current.
        adapter = OfflineLessonAdapter(this::updateDeleteButton)
        adapter.setEmptyView(AfdPage1A(requireContext()).apply {
            setContent("暂无离线内容")
            setHeadImageResource(R.drawable.empty_img_video)
        })
        presenter.refreshDownloadingCount()
        downloadRv.adapter = adapter
        // State 5 triggers a reload of both lists. bind(this) ties the subscription to this
        // fragment.
        RxBus.add(DownloadEvent::class.java)
                .observeOn(uiScheduler())
                .subscribe {
                    if (5 == it.state) {
                        presenter.loadLessons()
                        presenter.refreshDownloadingCount()
                    }
                }.bind(this)

        // Key 1 toggles the edit views; key 2 is the one this fragment posts. There is no
        // observeOn, so the handler runs on the posting thread.
        RxBus.add(EditEvent::class.java)
                .subscribe(Consumer {
                    if (it.eventKey == 1) {
                        toggleEditViews(it.eventValue)
                    }
                }).addTo(compositeDisposable())
    }

    override fun showDonloadedList(list: List<HistoryLessonInfo>) {
        adapter.setNewData(list)
        // The list counts as empty only when there are no downloaded lessons and downloadingCount
        // is zero. This relies on the count already being up to date.
        val empty = list.isEmpty() && downloadingCount <= 0
        if (empty) {
            RxBus.post(EditEvent(2, empty))
        }
    }

    override fun showDownloadingCount(count: Int) {
        downloadingCount = count
        if (count > 0) {
            downloadingRl.visibility = View.VISIBLE
            downloadingTv.text = "正在下载($count)"
        } else {
            downloadingRl.visibility = View.GONE
        }
    }


    // Unlike setEditMode, this leaves spaceRv visibility unchanged.
    private fun toggleEditViews(inEdit: Boolean) {
        if (inEdit) {
            offlineCb.visibility = View.VISIBLE
            checkLl.visibility = View.VISIBLE
        } else {
            offlineCb.visibility = View.GONE
            checkLl.visibility = View.GONE
        }
        adapter.setSelectable(inEdit)
    }

    // Its JVM name would clash with the editMode property's setter.
    @JvmName("changeEditMode")
    fun setEditMode(inEditMode: Boolean) {
        // Entering edit mode hides the storage row spaceRv in favour of the selection controls;
        // leaving it restores the row.
        if (inEditMode) {
            offlineCb.visibility = View.VISIBLE
            checkLl.visibility = View.VISIBLE
            spaceRv.visibility = View.GONE
        } else {
            offlineCb.visibility = View.GONE
            checkLl.visibility = View.GONE
            spaceRv.visibility = View.VISIBLE
        }
        adapter.setSelectable(inEditMode)
    }
}

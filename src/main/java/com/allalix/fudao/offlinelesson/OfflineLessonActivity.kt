/*
 * Shows the downloaded lessons, a row for lessons still downloading and a storage bar, and lets
 * the user select and delete lessons. The activity is the View for a presenter. onCreate wires the
 * views and subscriptions. onResume and a download event ask the presenter to reload, and the
 * presenter answers through showDonloadedList and showDownloadingCount. setEditMode switches the
 * title text, the bottom check bar and the adapter's selectable flag together.
 */
package com.allalix.fudao.offlinelesson

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.download.DownloadUtil
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.yxdnaui.createDialog1a
import kotlinx.android.synthetic.main.activity_offline_lesson.*

class OfflineLessonActivity : BaseActivity(), OfflineLessonContract.View {


    // Flipped by the title bar button and reset to false after a deletion.
    var isEditing = false
    // Flips on each press of check_allTv. It is not read back from the adapter, so it only
    // reflects the last press.
    private var allChecked = false
    // Assigned in onCreate before any listener can call setEditMode or updateDeleteButton.
    private lateinit var adapter: OfflineLessonAdapter

    /**
     * 进入编辑模式显示删除布局，隐藏空间信息
     * true 进入编辑模式
     * false 退出编辑模式
     */
    fun setEditMode(editMode: Boolean) {
        // Entering edit mode swaps the space bar (spaceRv) for the check bar and the downloading
        // checkbox.
        if (editMode) {
            afdTitleBar.rightTitleView.text = "取消"
            offlineCb.visibility = View.VISIBLE
            checkLl.visibility = View.VISIBLE
            spaceRv.visibility = View.GONE
        } else {
            offlineCb.visibility = View.GONE
            afdTitleBar.rightTitleView.text = "编辑"
            checkLl.visibility = View.GONE
            spaceRv.visibility = View.VISIBLE
        }
        // The adapter gets the same flag so its rows show or hide their own check state.
        adapter.setSelectable(editMode)
    }

    // Created in onCreate before the first loadLessons or refreshDownloadingCount call.
    override lateinit var presenter: OfflineLessonContract.Presenter
    // Last value passed to showDownloadingCount. The delete count and the empty check in
    // showDonloadedList both read it.
    var downloadingCount = 0
    private fun updateDeleteButton() {
        // Checked rows plus all downloading items when offlineCb is ticked. For example, 2 rows
        // checked and 3 downloading with the box ticked gives "删除(5)", and the button is enabled.
        var count = adapter.getCheckedCount()
        if (offlineCb.isChecked) {
            count += downloadingCount
        }
        deleteTv.text = "删除($count)"
        if (count > 0) {
            deleteTv.setTextColor(ContextCompat.getColor(this, R.color.r01))
            deleteTv.isEnabled = true
        } else {
            deleteTv.setTextColor(ContextCompat.getColor(this, R.color.r13))
            deleteTv.isEnabled = false
        }
    }

    private fun updateRemainSpace() {
        remain_spaceTv.text = "剩余${DownloadUtil.toGigabytes(DownloadUtil.availableSize)}G可用"
        // Used percentage is 100 minus the available share. For example, 8 available of 32 total
        // gives 100 - 25 = 75.
        remainPb.progress = (100 - 100 * DownloadUtil.availableSize / DownloadUtil.totalSize).toInt()
    }

    private fun showDeleteDialog() {
        createDialog1a(this) {
            setDialogTitle("删除提示")
            setContent("确定删除所选的课程吗？")
            setOkButton("删除") {
                //执行删除操作
                presenter.updateLessons(adapter.data.filter { it.isChecked }, offlineCb.isChecked)
                //更新页面显示
                adapter.setNewData(adapter.data.filter { !it.isChecked })
                // Hides the edit button when no rows remain and either no downloading row is
                // visible or it is being deleted as well.
                val showTips = adapter.data.size <= 0 && (downloadingRl.visibility != View.VISIBLE || offlineCb.isChecked)
                afdTitleBar.rightView.visibility = if (showTips) View.GONE else View.VISIBLE
                isEditing = false
                setEditMode(isEditing)
                allChecked = false
                check_allTv.text = "全选"
                if (offlineCb.isChecked) {
                    // The downloading row is hidden at once because its items were part of this
                    // deletion.
                    downloadingRl.visibility = View.GONE
                }
            }
        }.show()
    }

    private fun reportEditTabEvent() {
        // Reads the title text before the click listener toggles it, so the event matches the
        // label the user tapped.
        when (afdTitleBar.rightTitleView.text.toString()) {
          "编辑" -> {
              EventCollector.instance.trackEvent("tab_fudao_bianji")
          }
          "删除" -> {
              EventCollector.instance.trackEvent("tab_fudao_shanchu")
          }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_lesson)
        // 标题栏右侧 编辑
        afdTitleBar.rightTitleView.setOnClickListener {
            reportEditTabEvent()
            isEditing = !isEditing
            setEditMode(isEditing)
        }
        //点击全选按钮
        check_allTv.setOnClick {
            allChecked = !allChecked
            //判断全选按钮是否选中
            if (allChecked) {
                check_allTv.text = "取消全选"
                // Ticking offlineCb fires its change listener, which recomputes the delete count.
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
        //点删除按钮
        deleteTv.setOnClick {
            showDeleteDialog()
        }

        presenter = OfflineLessonPresenter(this)
        downloadingRl.setOnClick {
            startActivity(Intent(this, DownloadingActivity::class.java))
        }
        updateRemainSpace()
        // Keeps the delete button in step whenever the downloading checkbox changes, including
        // changes made by select-all.
        offlineCb.setOnCheckedChangeListener { _, _ -> updateDeleteButton() }
        downloadRv.layoutManager = LinearLayoutManager(this)
        // The adapter calls this lambda back, and each call recomputes the delete button.
        adapter = OfflineLessonAdapter {
            updateDeleteButton()
        }
        //设置空白页面
        adapter.emptyView = AfdPage1A(this).apply {
            setContent("暂无已下载课程\n可以在历史课程点击下载回放进行下载")
            setHeadImageResource(R.drawable.empty_img_video)
        }
        presenter.refreshDownloadingCount()
        downloadRv.adapter = adapter
        //监听下载事件
        RxBus.add(DownloadEvent::class.java)
                .observeOn(uiScheduler())
                .subscribe {
                    // Only events with state 5 reload the list and the downloading count. All
                    // other events are ignored.
                    if (5 == it.state) {
                        presenter.loadLessons()
                        presenter.refreshDownloadingCount()
                    }
                }.bindToLifecycle(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the data is fresh after returning from DownloadingActivity.
        presenter.loadLessons()
        presenter.refreshDownloadingCount()
    }

    override fun showDonloadedList(list: List<HistoryLessonInfo>) {
        adapter.setNewData(list)
        // Relies on downloadingCount from the latest showDownloadingCount call. The edit button
        // hides only when both the list and the downloading queue are empty.
        val showTips = list.isEmpty() && downloadingCount <= 0
        afdTitleBar.rightView.visibility = if (showTips) View.GONE else View.VISIBLE

    }

    override fun showDownloadingCount(count: Int) {
        // Cached for the delete count and the empty-state check.
        downloadingCount = count
        if (count > 0) {
            downloadingRl.visibility = View.VISIBLE
            downloadingTv.text = "正在下载($count)"
        } else {
            downloadingRl.visibility = View.GONE
        }


    }
}

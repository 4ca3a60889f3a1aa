/*
 * Shows offline lessons still downloading, with pause or resume all, multi-select deletion and a
 * free-storage bar. The presenter loads the list and calls showDonloadingList, which refills the
 * DownloadingAdapter and syncs the toolbar. The adapter reports the checked count through a
 * callback that drives the delete button. DownloadEvents from RxBus either update rows or trigger
 * a full reload. The flags editMode, allPaused and allChecked are flipped by click handlers and
 * then rendered by the setter methods.
 */
package com.allalix.fudao.offlinelesson

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.download.DownloadUtil
import com.allalix.fudao.download.NetworkListener
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.yxdnaui.buildDialog1a
import kotlinx.android.synthetic.main.activity_downloading.*

class DownloadingActivity : BaseActivity(), DownloadingContract.View {
    // When rows exist but the presenter counts none as downloading, the toggle is switched to
    // offer "start all". Nothing here sets allPaused back to false. If a reload empties the list
    // while editing, edit mode is left, since there is nothing left to select.
    override fun showDonloadingList(list: List<HistoryLessonInfo>) {
        if (list.isNotEmpty() && presenter.getDownloadingCount() == 0) {
            allPaused = true
            updateDownloadStateButton();
        }
        adapter.setNewData(list)
        setActionBarVisible(list.isNotEmpty())
        if (editMode && list.isEmpty()) {
            editMode = false
            setEditMode(false)
        }
    }

    // Assigned in onCreate before the adapter is built, because the adapter takes it as a
    // constructor argument.
    override lateinit var presenter: DownloadingContract.Presenter

    internal var editMode = false
    // True means the state button offers "start all"; false means it offers "pause all".
    private var allPaused = false
    private var allChecked = false // 是否全选

    internal lateinit var adapter: DownloadingAdapter

    lateinit var networkListener: NetworkListener

    // Toggles the selection bar and spacer as a pair, and labels the title button with the action
    // it will take next.
    private fun setEditMode(isEdit: Boolean) {
        if (isEdit) {
            checkRl.visibility = View.VISIBLE
            spaceRv.visibility = View.GONE
            afdTitleBar.rightTitleView.text = "取消"
        } else {
            checkRl.visibility = View.GONE
            afdTitleBar.rightTitleView.text = "编辑"
            spaceRv.visibility = View.VISIBLE
        }
        adapter.setEditMode(isEdit)
    }

    // Hides both the edit and the pause/resume controls together when the list is empty.
    internal fun setActionBarVisible(visible: Boolean) {
        afdTitleBar.rightTitleView.visibility = if (visible) View.VISIBLE else View.GONE
        download_stateTv.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    private fun updateRemainSpace() {
        remain_spaceTv.text = "剩余${DownloadUtil.toGigabytes(DownloadUtil.availableSize)}G可用"
        // Shows the used percentage. Multiplying by 100L before dividing keeps integer division
        // from truncating to zero. For example, available 30 and total 120 gives 100*30/120 = 25,
        // so the bar shows 75.
        remainPb.progress = (100 - (100L * DownloadUtil.availableSize / DownloadUtil.totalSize)).toInt()
    }

    private fun updateDownloadStateButton() {
        if (allPaused) {
            download_stateTv.text = "全部开始"
            val drawable = ContextCompat.getDrawable(this, R.drawable.tutor_icon_download)
            if (drawable != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its own size first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                download_stateTv.setCompoundDrawables(drawable, null, null, null)
            }
        } else {
            download_stateTv.text = "全部暂停"
            val drawable = ContextCompat.getDrawable(this, R.drawable.tutor_icon_suspend)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                download_stateTv.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloading)

        afdTitleBar.rightTitleView.setOnClickListener {
            editMode = !editMode
            setEditMode(editMode)
        }
        // Selects or clears every row and enables delete to match. The count label comes from the
        // adapter callback.
        check_allTv.setOnClick {
            allChecked = !allChecked

            if (allChecked) {
                adapter.setAllChecked(allChecked)
                deleteTv.isEnabled = true
                check_allTv.text = "取消全选"
            } else {
                adapter.setAllChecked(allChecked)
                deleteTv.isEnabled = false
                check_allTv.text = "全选"
            }
        }

        deleteTv.setOnClick {
            val dialog = buildDialog1a(this) {
                setDialogTitle("删除提示")
                setContent("确定删除所选的课程吗？")
                setPositiveButton("删除") {
                    // Deleted rows go to the presenter and are also dropped from the adapter
                    // directly, so the list updates without waiting for a reload.
                    val selectList = adapter.data.filter { it.isChecked == true }
                    presenter.delete(selectList)
                    val abc = adapter.data.filter { it.isChecked != true }
                    adapter.setNewData(abc)

                    setActionBarVisible(adapter.data.isNotEmpty())
                    allChecked = false
                    check_allTv.text = "全选"
                    deleteTv.text = "删除(0)"
                    deleteTv.setTextColor(ContextCompat.getColor(this@DownloadingActivity, R.color.r13))
                    deleteTv.isEnabled = false
                    // Flips edit mode instead of forcing it off, so from edit mode it returns to
                    // normal view.
                    editMode = !editMode
                    setEditMode(editMode)
                }
                setNegativeButton("取消")
            }
            dialog.show()

        }

        // Acts on every row in the adapter, then inverts the flag so the label shows the opposite
        // action.
        download_stateTv.setOnClick {
            if (allPaused) {
                presenter.resume(adapter.data)
            } else {
                presenter.pause(adapter.data)
            }
            allPaused = !allPaused
            updateDownloadStateButton()
        }


        updateRemainSpace()

        presenter = DownloadingPresenter(this)
        downloadingRv.layoutManager = LinearLayoutManager(this)
        // The callback receives the number of checked rows. Zero greys out and disables delete,
        // and any positive count enables it.
        adapter = DownloadingAdapter(presenter) { num ->
            deleteTv.text = "删除($num)"
            if (num > 0) {
                deleteTv.setTextColor(ContextCompat.getColor(this, R.color.r01))
                deleteTv.isEnabled = true
            } else {
                deleteTv.setTextColor(ContextCompat.getColor(this, R.color.r13))
                deleteTv.isEnabled = false
            }
        }

        val emptyView = AfdPage1A(this)
        emptyView.setContent("暂无正在下载课程\n课程下载后可以在这里随时随地离线查看课程回放")
        emptyView.setHeadImageResource(R.drawable.empty_img_video)
        adapter.emptyView = emptyView
        downloadingRv.adapter = adapter
        val disposable = RxBus.add(DownloadEvent::class.java).subscribe {
            // status 5: download finished, reload the list
            if (5 == it.state) {
                presenter.loadDownloads()
            } else {
                adapter.onDownloadEvent(it)
            }
        }
        disposable.bindToLifecycle(this)

        networkListener = NetworkListener(this)
        // Paired with networkListener.unregister() in onDestroy.
        networkListener.register()

        // Runs last so adapter and presenter exist before the first showDonloadingList callback
        // arrives.
        presenter.loadDownloads()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops listening for network changes when the activity is destroyed.
        networkListener.unregister()
    }


}

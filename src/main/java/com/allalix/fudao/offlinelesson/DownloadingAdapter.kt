/*
 * Shows each in-progress lesson download as a row with a label and a colour for its status, a
 * progress bar and a selection checkbox. Taps on the status label go to the presenter, which
 * pauses the download or resumes it. Resuming first checks the network. Checkbox changes are
 * stored on the items themselves, and the adapter reports the checked count through onItemCheck.
 * Download events update the matching item's status and progress, then redraw every row. In edit
 * mode the checkbox is shown.
 */
package com.allalix.fudao.offlinelesson

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.download.NetEnableActivity
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.fudaoutil.extensions.resource.getDrawableCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.utils.NetWorkStateUtils
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import java.util.Date
import org.jetbrains.anko.runOnUiThread

/**
 * onItemCheck always receives the total number of checked items, never a change in that number.
 */
class DownloadingAdapter(val presenter: DownloadingContract.Presenter,
                         val onItemCheck: (count: Int) -> Unit)
    : BaseQuickAdapter<HistoryLessonInfo, BaseViewHolder>(R.layout.item_downloading) {
    /**
     * Only controls whether the checkbox is visible, and setEditMode rebinds all rows so the
     * change shows at once.
     */
    private var editMode: Boolean = false
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: HistoryLessonInfo) {
        holder.getView<TextView>(R.id.subjectTv).text = item.subject.first().toString()
        holder.getView<TextView>(R.id.lessonNameTv).text = item.name
        // Date(Long) treats startTime as epoch milliseconds.
        val startDate = Date(item.startTime).formatDate("yyyy-MM-dd")
        // Type 2 builds an ordinal label from order, type 1 uses a fixed label, and any other type
        // gives an empty string, which still leaves both separators in the line at 82.
        val lessonSeq = when (item.lessonType) {
            2 -> "第" + item.order + "节课"
            1 -> "测评课"
            else -> ""
        }


        // status: 2 downloading, 3 paused, 4 waiting; anything else is shown as downloading
        when (item.status) {
            2 -> {
                holder.getView<TextView>(R.id.download_statesTv).text = "正在下载"
                holder.getView<TextView>(R.id.download_statesTv).setTextColor(ContextCompat.getColor(mContext, R.color.r09))
                holder.getView<ContentLoadingProgressBar>(R.id.progressBar).progressDrawable = mContext.getDrawableCompat(R.drawable.progressbar_downloading)

            }
            3 -> {
                holder.getView<TextView>(R.id.download_statesTv).text = "已暂停"
                holder.getView<TextView>(R.id.download_statesTv).setTextColor(ContextCompat.getColor(mContext, R.color.r01))
                holder.getView<ContentLoadingProgressBar>(R.id.progressBar).progressDrawable = mContext.getDrawableCompat(R.drawable.progressbar_downloading_pause)
            }
            4 -> {
                holder.getView<TextView>(R.id.download_statesTv).text = "等待下载"
                holder.getView<TextView>(R.id.download_statesTv).setTextColor(ContextCompat.getColor(mContext, R.color.r09))
                holder.getView<ContentLoadingProgressBar>(R.id.progressBar).progressDrawable = mContext.getDrawableCompat(R.drawable.progressbar_downloading_pause)

            }
            else -> {
                holder.getView<TextView>(R.id.download_statesTv).text = "正在下载"
                holder.getView<TextView>(R.id.download_statesTv).setTextColor(ContextCompat.getColor(mContext, R.color.r09))
                holder.getView<ContentLoadingProgressBar>(R.id.progressBar).progressDrawable = mContext.getDrawableCompat(R.drawable.progressbar_downloading)
            }
        }
        // The listener is replaced on every bind so it reads the current item's status. Status 2
        // or 4 pauses, status 3 resumes, and any other status does nothing.
        holder.getView<TextView>(R.id.download_statesTv).setOnClick {
            when (item.status) {
                2 -> {
                    presenter.pause(listOf(item))
                }
                3 -> {
                    download(item)
                }
                4 -> {
                    presenter.pause(listOf(item))
                }
            }
        }
        holder.getView<TextView>(R.id.teacher_nameTv).text = item.teacherFamilyName + "老师" + "  |  " + lessonSeq + "  |  " + startDate
        // currentProgress is kept current by onDownloadEvent.
        holder.getView<ContentLoadingProgressBar>(R.id.progressBar).progress = item.currentProgress
        holder.getView<CheckBox>(R.id.offlineCb).visibility = if (editMode) View.VISIBLE else View.GONE
        // The listener is attached before isChecked is set. When a recycled checkbox holds a
        // different state, the assignment at 89 fires it with the item's own value. The item stays
        // the same and the count is only reported again.
        holder.getView<CheckBox>(R.id.offlineCb).setOnCheckedChangeListener { buttonView, isChecked ->
            item.isChecked = isChecked
            // Recounts over the whole list instead of adding or subtracting one. With 5 rows of
            // which 2 are checked, it reports 2 whichever box changed.
            onItemCheck(data.filter { it.isChecked }.size)
        }
        holder.getView<CheckBox>(R.id.offlineCb).isChecked = item.isChecked

    }

    /**
     * With no connection, only a toast appears and nothing resumes. On a connection other than
     * Wi-Fi, resuming waits for the callback passed to NetEnableActivity. On Wi-Fi, it resumes at
     * once.
     */
    private fun download(lessonInfo: HistoryLessonInfo) {
        if (!NetworkUtils.isConnected(mContext)) {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show()
        } else if (!NetWorkStateUtils.isWifiConnected(mContext)) {
            NetEnableActivity.start(mContext, {
                presenter.resume(listOf(lessonInfo))
            })

        } else {
            presenter.resume(listOf(lessonInfo))
        }
    }

    /**
     * Only the first item with a matching lessonId is updated, and events for ids not in the list
     * are ignored. The redraw goes through runOnUiThread, so it runs on the main thread whichever
     * thread calls this.
     */
    fun onDownloadEvent(downloadEvent: DownloadEvent) {
        data.firstOrNull { it.lessonId == downloadEvent.lessonId }?.let {
            it.status = downloadEvent.state
            it.currentProgress = downloadEvent.progress
            mContext.runOnUiThread {
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Reports data.size or 0 directly, without counting.
     */
    fun setAllChecked(isChecked: Boolean) {
        data.forEach { it.isChecked = isChecked }
        notifyDataSetChanged()
        if (isChecked)
            onItemCheck(data.size)
        else onItemCheck(0)
    }
}

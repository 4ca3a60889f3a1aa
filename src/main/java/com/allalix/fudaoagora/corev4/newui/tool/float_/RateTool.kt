/*
 * Keeps one RateInfo record per explained picture, holding its picture id and the times its page
 * was opened and finished. It uploads those times for users who are not on trial. It hands the
 * rating prompt to ShowRateViewTask on the UI thread and builds the score dialog, whose chosen
 * score lives in the shared RateScoreAdapter. Any setter creates a record on first use, so no
 * setup call is needed before setQuestion, setCurrentPage or reportRate.
 */
package com.allalix.fudaoagora.corev4.newui.tool.float_

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.view.DragView
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import com.allalix.fudaoagora.corev4.newui.view.RateView
import com.allalix.fudaoagora.corev4.newui.view.classDialog
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ImageExplainTime
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/** 打分工具（新版课堂）：每张讲解图的打分按钮、打分弹窗和讲解时间上报 */
class RateTool(activity: Activity, val container: FudaoRootView) : BaseTool(activity) {
    val context: Context get() = activity
    val userInfo: UserInfoCache by lazy { appKodein().direct.instance<UserInfoCache>() }
    val rateApi: SessionResourceDataSource by lazy { appKodein().direct.instance<SessionResourceDataSource>() }
    /**
     * One adapter serves every dialog, so showRateDialog resets its selection before each use.
     */
    val adapter = RateScoreAdapter()
    val completedIndexes = mutableSetOf<Int>()
    val indexHolder = IntArray(1)
    var rateView: RateView? = null
    var dragView: DragView? = null
    private val rateInfos = ArrayList<RateInfo>()

    /**
     * Searches the list by pageIndex; a miss adds a new record, so each index has at most one.
     */
    fun getRateInfo(index: Int) = rateInfos.find { it.pageIndex == index } ?: RateInfo(index).also { rateInfos.add(it) }

    fun setQuestion(index: Int, picId: String) {
        getRateInfo(index).picId = picId
    }

    /** The explain time of page [index] starts when its image is drawn. */
    fun setCurrentPage(index: Int) {
        // Overwrites any earlier start, so returning to a page restarts its explain time.
        getRateInfo(index).startTime = System.currentTimeMillis()
    }

    fun finishPage(index: Int) = markEndTime(index)

    fun markEndTime(index: Int) {
        getRateInfo(index).endTime = System.currentTimeMillis()
    }

    fun isRated(index: Int) = completedIndexes.contains(index)

    /**
     * The prompt is shown as rated when the index is in completedIndexes.
     */
    fun showRatePrompt(index: Int) = setShown(index, isRated(index))

    fun setShown(index: Int, rated: Boolean) {
        // runOnUiThread runs at once on the UI thread and posts the task otherwise, so callers on
        // any thread may use this.
        activity.runOnUiThread(ShowRateViewTask(this, index, rated))
    }

    fun setRated(index: Int, rated: Boolean) {
        // Does nothing until rateView has been set.
        rateView?.setRated(index, rated)
    }

    fun showRateDialog(index: Int, onRateComplete: () -> Unit) {
        // Clears the score picked in the previous dialog; -1 means none is chosen.
        adapter.selectedPosition = -1
        val commentEt = EditText(activity).apply { hint = "说说对这张讲解的评价"; minHeight = activity.dip(80); gravity = Gravity.TOP }
        val contentView = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                // Qualified because inside apply the bare name would be the RecyclerView's own
                // adapter property.
                adapter = this@RateTool.adapter
            })
            addView(commentEt)
        }
        activity.classDialog(RateDialogConfigurator(this, index, contentView, commentEt, onRateComplete)).show()
    }

    /** Uploads the explain time of page [index], closing it first when [finish] and it is still open. */
    fun reportRate(index: Int, finish: Boolean = false) {
        val rateInfo = getRateInfo(index)
        // Only an end time still at 0 is stamped, so an end already set by finishPage is kept.
        if (finish && rateInfo.endTime == 0L) markEndTime(index)
        // Trial users upload nothing. Errors and failed responses are shown as toasts.
        if (!userInfo.isTrialUser()) {
            rateApi.submitImageExplainTime(rateInfo.picId, ImageExplainTime(rateInfo.startTime, rateInfo.endTime)).fdUiSubscribeBy(
                onError = { ToastUtil.showShortToast(context, it.messageForUser()) },
                onFail = { ToastUtil.showShortToast(context, it.msg) })
        }
    }

    /**
     * Null until rateView is assigned.
     */
    override fun createView(): View? = rateView

    override fun bindView(view: View?) {}

    override fun onClick(view: View) {}
}

/** The scores 0 to 5 of the rating dialog; [selectedPosition] is -1 until one is tapped. */
class RateScoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class Score(val score: Int)

    /**
     * Six rows whose position equals their score, so position 3 holds the score 3.
     */
    private val items = (0..5).map { Score(it) }
    var selectedPosition = -1

    /**
     * Gives null for the -1 of no selection, so a caller can read the pick without a range check.
     */
    fun getItem(position: Int): Score? = items.getOrNull(position)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 15f
            layoutParams = ViewGroup.LayoutParams(parent.context.dip(48), parent.context.dip(48))
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).apply {
            text = items[position].score.toString()
            setBackgroundColor(if (position == selectedPosition) Color.parseColor("#9FD3FF") else Color.TRANSPARENT)
            setOnClickListener {
                // Reads the holder's current position rather than the bound one. It then redraws
                // every row, so the old highlight is cleared.
                selectedPosition = holder.adapterPosition
                notifyDataSetChanged()
            }
        }
    }
}

/*
 * Shows the credit tasks in a RecyclerView, with headers and a footer picked from the device type,
 * the "showDesc" argument and a stored flag, then fills the list from the user data source's task
 * stream. Each row's help icon opens a rule dialog. If the task description contains the
 * "[insert-table]" marker, the text is split around it, and a table of reward ranges built from
 * rewardNum is placed between the two halves. The adapter field is set in onViewCreated before the
 * subscription starts, so onNext can append to it. Closing the description header stores false
 * under the preference key, so later views skip that header.
 */
package com.allalix.fudao.fudao.gcenter

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.fudao.gcenter.adapter.WeekRankAdapter
import com.allalix.fudao.fudao.gcenter.util.openCreditGoodsCenter
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.toast
import com.allalix.fudaobase.mvp.dismissProgress
import com.allalix.fudaobase.mvp.compositeDisposable
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditTask
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.newDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import kotlin.Lazy
import kotlinx.android.synthetic.main.fragment_earn_credit.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

@Route(path = "/fd_lesson/creditTaskFragment")
class EarnCreditFragment : BaseFragment() {

    /**
     * Evaluated once, when the fragment is constructed. It decides whether the description header
     * and the footer are added.
     */
    private val isPhone = kodeinConfig().direct.instance<AppInfo>().deviceType == DeviceType.ANDROID_HFS_PHONE
    private val sp = kodeinConfig().direct.instance<YxSP>()
    /**
     * The stored boolean defaults to true, so the description header keeps appearing until the
     * user closes it once.
     */
    private val taskDescKey = "fuda0_hfs_credit_task_desc"
    /**
     * Resolved on first access through the userDataSource getter at the end of the class.
     */
    private val userDataSourceLazy: Lazy<UserDataSource> = lazy {
        kodeinConfig().direct.instance<UserDataSource>()
    }

    inner class TaskAdapter : BaseQuickAdapter<CreditTask, BaseViewHolder>(R.layout.item_credit_task) {
        override fun convert(helper: BaseViewHolder, item: CreditTask) {
            helper.setText(R.id.title, item.taskName)
            helper.getView<View>(R.id.help).setOnClick {
                // A description without the marker is shown as plain text in a single TextView.
                val helpDialog = if (!item.description.contains("[insert-table]")) { //没有自定义布局的，直接显示
                    newDialog(this@EarnCreditFragment) {
                        setDialogTitle("规则说明")
                        val descView = LayoutInflater.from(context).inflate(R.layout.dialog_content_week_rank, null, false) as TextView
                        descView.text = item.description
                        setContentView(descView)
                    }
                } else {
                    // When the marker is present, split yields at least two parts, so
                    // createPercentDialog can read indexes 0 and 1. Text after a second marker is
                    // not shown.
                    val list = item.description.split("[insert-table]")
                    createPercentDialog(list, item)
                }
                helpDialog.show()
            }
            helper.setText(R.id.total, "累积获得${item.credit}学分")
            helper.setText(R.id.briefIntro, item.briefIntro)
        }

    }

    /**
     * Assigned in onViewCreated. The subscription's onNext writes rows through this field.
     */
    private lateinit var adapter: TaskAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_earn_credit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskList.layoutManager = LinearLayoutManager(this.context)
        val localAdapter = TaskAdapter().apply {
            bindToRecyclerView(taskList)
        }

        // A missing arguments bundle and a missing key both count as true.
        val showHeader = arguments?.getBoolean("showDesc", true) ?: true

        // The banner header and the description header never appear together: the banner needs
        // showHeader false, and the description needs it true. Headers keep the order they were
        // added in, so the invite header always sits below either one.
        if (!showHeader) {
            addBannerHeader(localAdapter)
        }
        if (isPhone && sp.getBoolean(taskDescKey, true) && showHeader) {
            addTaskDetailHeader(localAdapter)
        }
        addInviteFriendHeader(localAdapter)
        if (isPhone) {
            addMoreTaskFooter(localAdapter)
        }
        adapter = localAdapter
        // The progress shown here is dismissed in onFinish. Each onNext emission appends its tasks
        // after the headers, so several emissions add up. The disposable is added to
        // compositeDisposable().
        showProgress()
        userDataSource.getCreditTasks()
                .fdUiSubscribeBy(onError = {
                    toast("获取任务列表失败")
                }, onFinish = {
                    dismissProgress()
                }, onFail = {
                    toast("获取任务列表失败")
                }, onNext = {
                    adapter.addData(it)
                }).addTo(compositeDisposable())


    }

    private fun addMoreTaskFooter(adapter: TaskAdapter) {
        // Tapping the footer opens the credit goods center in the hosting activity.
        LayoutInflater.from(taskList.context).inflate(R.layout.footer_more_hfs_task, taskList, false).also {
            it.setOnClick {
                requireActivity().openCreditGoodsCenter()
            }
            adapter.addFooterView(it)
        }
    }

    private fun addTaskDetailHeader(adapter: TaskAdapter) {
        LayoutInflater.from(taskList.context).inflate(R.layout.header_fudao_task_desc, taskList, false).also { descHead ->
            descHead.findViewById<View>(R.id.close).setOnClick {
                // The header is removed right away, and the stored false keeps later onViewCreated
                // calls from adding it again.
                adapter.removeHeaderView(descHead)
                sp.putBoolean(taskDescKey, false)
            }
            adapter.addHeaderView(descHead)
        }
    }

    private fun addInviteFriendHeader(adapter: TaskAdapter) {
        LayoutInflater.from(taskList.context).inflate(R.layout.header_invite_friend, taskList, false).also {
            it.setOnClick {
                // Tapping this header only shows a toast.
                toast("正在建设中，敬请期待")
            }
            adapter.addHeaderView(it)
        }
    }

    private fun addBannerHeader(adapter: TaskAdapter) {
        val head = LayoutInflater.from(taskList.context).inflate(R.layout.header_fudao_task_banner, taskList, false)
        adapter.addHeaderView(head)
    }

    /**
     * strs needs at least two elements, or reading strs[1] throws. The first table row is the
     * column-title pair.
     */
    fun createPercentDialog(strs: List<String>, task: CreditTask): NewDialog {
        return newDialog(this@EarnCreditFragment) {
            setDialogTitle("规则说明")
            val descView = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_help_with_reward, null, false)
            val prefix = descView.findViewById<TextView>(R.id.prefix)
            prefix.setText(strs[0])
            val suffix = descView.findViewById<TextView>(R.id.suffix)
            suffix.setText(strs[1])
            val list = descView.findViewById<RecyclerView>(R.id.table)
            list.layoutManager = LinearLayoutManager(list.context)
            val tableAdapter = WeekRankAdapter()
            val numRange = mutableListOf(Pair("排名百分比", "奖励学分"))
            // Rows are sorted by reward, highest first. For example, min 30 and max 60 gives
            // "≥30%且<60%", min 0 and max 30 gives "<30%", min 90 and max 100 gives "≥90%", and min
            // 0 with max 100 gives an empty label.
            val data = task.rewardNum?.sortedByDescending { it.num }?.map {
                val max = it.maxRank
                val min = it.minRank
                val range = StringBuilder().apply {
                    if (min != 0) {
                        append("≥$min%")
                    }
                    if (min != 0 && max != 100) {
                        append("且")
                    }
                    if (max != 100) {
                        append("<$max%")
                    }
                }.toString()
                Pair(range, it.num.toString())
            }
            // If rewardNum is null, the table holds only the title row.
            if (data != null) {
                numRange.addAll(data)
            }

            tableAdapter.addData(numRange)
            list.adapter = tableAdapter
            setPositiveButton("我知道了", true)
            setContentView(descView)
        }
    }

    /**
     * Goes through the lazy delegate, so the data source is fetched only when it is first needed.
     */
    private val userDataSource: UserDataSource
        get() = userDataSourceLazy.value
}

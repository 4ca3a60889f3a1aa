/*
 * Shows the growth center screen: a profile header, learning stats, available credit and a list of
 * credit tasks whose help icons open rule dialogs. onViewCreated fills the profile from cached
 * user info and sets up the list with its top header. initData then starts four independent
 * requests whose results fill that header and the list, each tied to the fragment's composite
 * disposable. The follow info is kept in a field that the contact dialog reads later. A failed
 * task request puts a retry page above the list, and its button reruns all of initData.
 */
package com.allalix.fudao.fudao.gcenter

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.glide.showCircle
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.fudao.gcenter.adapter.WeekRankAdapter
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.toast
import com.allalix.fudaobase.mvp.dismissProgress
import com.allalix.fudaobase.mvp.compositeDisposable
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.page.AfdPage2A
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditTask
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.AccountDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b

import io.reactivex.rxkotlin.addTo

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_growth_center.*
import kotlinx.android.synthetic.main.header_fudao_growth_center_top.*

import org.jetbrains.anko.support.v4.startActivity
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GrowthCenterFragment : BaseFragment() {

    private val userInfo: UserInfoCache by lazy { kodeinConfig().direct.instance<UserInfoCache>() }

    private val userDataSource: UserDataSource by lazy { kodeinConfig().direct.instance<UserDataSource>() }

    private val accountDataSource: AccountDataSource by lazy { kodeinConfig().direct.instance<AccountDataSource>() }

    /**
     * Filled asynchronously by initData. It stays null until the follow info request emits, and
     * showConnectDialog treats null as having no assigned teacher.
     */
    private var followInfo: FollowInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_growth_center, container, false)
    }

    /**
     * Created in onViewCreated before initData runs, because the task callbacks add data and
     * header views to it.
     */
    private lateinit var adapter: TaskAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A locked account hides the lesson period row and the study day count, so only the
        // nickname and avatar show.
        if (userInfo.isLocked()) {
            nickName.text = "绑定学生方法请咨询客服"
            lessonPeriodRangeContainer.visibility = View.GONE
            dateGroup.visibility = View.GONE
        } else {
            nickName.text = userInfo.getUserAccount()
            dateGroup.visibility = View.VISIBLE
        }

        avatar.showCircle(userInfo.getAvatarUrl(), R.drawable.default_avatar)

        taskList.layoutManager = LinearLayoutManager(context)
        adapter = TaskAdapter()
        adapter.bindToRecyclerView(taskList)
        // The header is inflated with taskList as parent only for layout params and is not
        // attached. addHeaderView places it above the task items.
        adapter.addHeaderView(LayoutInflater
                .from(taskList.context)
                .inflate(R.layout.header_fudao_growth_center_top, taskList, false))
        initData()
        availableCredit.setOnClick {
            BossLogCollector.log("wd_fdczzx_kyxf_click")
            startActivity<CreditRecordActivity>()
        }
    }

    fun initData() {
        // The progress indicator is dismissed only in the credit task request's onComplete; the
        // other three requests never dismiss it.
        showProgress()

        // Errors are ignored here, so on failure the day count and lesson text keep their layout
        // defaults.
        userDataSource.getExtendStat().fdUiSubscribeBy(onFail = {}, onNext = {
            dateGroup.text = "已坚持学习${it.sumDayOfLearn}天"
            if (it.prevWeekSumSessionTime>0) {
                // The text is written only when rank lies in 1..number, which also keeps number
                // above zero for the division. Otherwise the text is left unchanged.
                if (it.rank > 0 && it.rank<=it.number) {
                    // Session time is in milliseconds: 5,400,000 / 60 / 60 / 1000 gives 1.5 hours,
                    // shown as "1.5", and #.# drops a zero fraction. Rank 5 of 20 gives (1 - 0.25)
                    // * 100 = 75, and the last rank gives 0.
                    lessonPeriodRange.text = String.format("上周上课时长%s个小时，超过%d%%学生",
                            DecimalFormat("#.#").format(it.prevWeekSumSessionTime/60.0f/60/1000),
                            ((1-it.rank.toFloat()/it.number) *100).toInt())
                }
            } else {
                val text = SpannableStringBuilder()
                val linkText = SpannableString("上周没有上课哦，快来联系老师安排上课吧~")
                // The "contact the teacher" part of the hint opens the contact dialog
                linkText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        showConnectDialog()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(requireContext(), R.color.r01)
                    }
                }, 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text.append(linkText)
                // Without LinkMovementMethod the span would be drawn but would never receive taps.
                lessonPeriodRange.movementMethod = LinkMovementMethod.getInstance()
                lessonPeriodRange.text = text
            }
        }).addTo(compositeDisposable())


        // Only stored; nothing on screen changes, and a failure leaves followInfo null.
        userDataSource.getFollowInfo().fdUiSubscribeBy(
                onFail = {},
                onNext = {
                    followInfo = it
                }
        ).addTo(compositeDisposable())

        accountDataSource.getPaymentBrief().fdUiSubscribeBy(
                onNext = {
                    availableCredit.text = "${it.credit}"
                }
        ).addTo(compositeDisposable())
        // The retry page is built only while errorPage is null. Its button calls initData again,
        // which reissues all four requests and shows progress again.
        userDataSource.getCreditTasks().fdUiSubscribeBy(onFail = {
            toast("获取任务列表失败")
            if (errorPage == null) {
                errorPage = AfdPage2A(requireContext()).apply {
                    onButtonClick {
                        initData()
                    }
                }
                adapter.removeHeaderView(errorPage)
                // The page is added in a posted runnable, so it joins the list on a later
                // message-loop turn instead of inside the failure callback.
                taskList.post {
                    val r = Rect()
                    taskList.getGlobalVisibleRect(r)
                    adapter.addHeaderView(errorPage)
                }
            }
        }, onComplete = {
            dismissProgress()
        }, onNext = {
            if (errorPage != null) {
                // The retry header is removed before the tasks are appended. addData appends to
                // any items already in the list.
                adapter.removeHeaderView(errorPage)
            }
            adapter.addData(it)
        }).addTo(compositeDisposable())
    }

    private fun showConnectDialog() {
        // Both a null followInfo (before the request answers, or after it failed) and type -1 fall
        // back to the general support dialog.
        if (followInfo == null || followInfo?.type == -1) {
            afdDialog1a(this) {
                setCancelable(false)
                setDialogTitle("提示")
                setContent("请联系客服为您安排老师上课\n4000-123-456")
                setPositiveButton("拨打", false) {
                    callPhone("4000-123-456")
                }
            }.show()
        } else {
            afdDialog1a(this) {
                setCancelable(false)
                setDialogTitle("提示")
                // The non-null asserts rely on this branch being reached only with followInfo set.
                // The field is read again when the button is tapped.
                setContent("请联系${followInfo!!.name}老师，联系电话\n${followInfo!!.phone}")
                setPositiveButton("拨打", false) {
                    if (!TextUtils.isEmpty(followInfo!!.phone)) {
                        callPhone(followInfo!!.phone)
                    } else {
                        toast("拨打电话不能为空")
                    }
                }
            }.show()
        }
    }


    /**
     * An inner class, so its click handlers can open dialogs owned by the fragment. Each row shows
     * the task name, total credit and brief intro.
     */
    inner class TaskAdapter : BaseQuickAdapter<CreditTask, BaseViewHolder>(R.layout.item_credit_task_4_growth_center) {
        override fun convert(helper: BaseViewHolder, item: CreditTask) {
            helper.setText(R.id.title, item.taskName)
            val help = helper.getView<ImageView>(R.id.help)
            help.setOnClick {
                // A description with the table marker is shown as text, reward table, text
                val dialog = if (item.description.contains("[insert-table]")) {
                    // When the marker is present, the split yields at least two parts.
                    // percentDialog shows the first above the table and the second below it, so
                    // any further parts are dropped.
                    val lines = item.description.split("[insert-table]")
                    percentDialog(lines, item)
                } else {
                    afdDialog1b(this@GrowthCenterFragment) {
                        dialogTitle = "规则说明"
                        val content = LayoutInflater.from(getContext())
                                .inflate(R.layout.dialog_content_week_rank, null, false) as TextView
                        content.text = item.description
                        setContentView(content)
                    }
                }
                dialog.show()
            }
            helper.setText(R.id.total, "累积获得${item.credit}学分")
            helper.setText(R.id.briefIntro, item.briefIntro)
        }
    }

    /**
     * Null until the first task request fails. Once set it is reused, so later failures neither
     * rebuild nor re-add it.
     */
    private var errorPage: AfdPage2A? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * ACTION_CALL dials directly and needs CALL_PHONE, so the intent is started only from the
     * checkPermissions callback of a request for that permission.
     */
    fun callPhone(phoneNumber: String) {
        GranterUtils.create(requireActivity())
                .withPermissions(Manifest.permission.CALL_PHONE)
                .checkPermissions {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber"))
                    startActivity(intent)
                }
    }

    /**
     * The table starts with a header row, followed by one row per reward entry.
     */
    fun percentDialog(strs: List<String>, item: CreditTask): NewDialog {
        return afdDialog1b(this) {
            dialogTitle = "规则说明"
            val helpView = LayoutInflater.from(getContext())
                    .inflate(R.layout.dialog_help_with_reward, null, false)
            val prefixTextView = helpView.findViewById<TextView>(R.id.prefix)
            prefixTextView.text = strs[0]
            val suffixTextView = helpView.findViewById<TextView>(R.id.suffix)
            suffixTextView.text = strs[1]
            val table = helpView.findViewById<RecyclerView>(R.id.table)
            table.layoutManager = LinearLayoutManager(table.context)
            val tableAdapter = WeekRankAdapter()
            val list = mutableListOf<Pair<String, String>>()
            list.add("排名百分比" to "奖励学分")
            // Each row: rank percentage range and the credit reward, highest reward first
            list.addAll(item.rewardNum?.sortedByDescending { it.num }?.map {
                val max = it.maxRank
                val min = it.minRank
                // A min of 0 drops the lower bound and a max of 100 drops the upper bound. For
                // example: min 0, max 10 gives "<10%"; min 10, max 30 gives "≥10%且<30%"; min 90,
                // max 100 gives "≥90%"; min 0, max 100 gives an empty label.
                var item = if (min != 0) {
                    "≥${min}%"
                } else {
                    ""
                }
                // The joiner appears only when both bounds are printed.
                if (min != 0 && max != 100) {
                    item += "且"
                }
                item += if (max == 100) {
                    ""
                } else {
                    "<${max}%"
                }
                // The left cell is the rank label and the right cell is num as text. The local
                // item shadows the parameter item inside this lambda.
                item to "${it.num}"
            } ?: listOf())
            tableAdapter.addData(list)
            table.adapter = tableAdapter
            setPositiveButton("我知道了", true)
            setContentView(helpView)
        }
    }
}

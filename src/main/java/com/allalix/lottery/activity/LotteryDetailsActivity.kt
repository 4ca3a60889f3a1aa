/*
 * Shows one lottery draw's details and, depending on the draw time and the user's status, one of
 * six status cards. onCreate creates the presenter and asks it to load. The showDetails callback
 * copies the response into this activity's fields: prize labels, winner groups, flags and
 * deadlines. renderDetails then reads only those fields to choose and fill a card. Button clicks
 * go back to the presenter or open a WeChat mini program or web page, and several results call
 * loadDetails again so the page redraws. drawsId is the state shared with the presenter through
 * getLotteryCode; reloadNextDraw swaps it to move to the next draw.
 */
package com.allalix.lottery.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.ad.wxAd.enums.FromType
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.event.BindEvent
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.hfs.utils.WXUtil
import com.allalix.lottery.R
import com.allalix.lottery.adapter.LotteryDetailsVpPageAdapter
import com.allalix.lottery.adapter.WinnerAwardPersonRvAdapter
import com.allalix.lottery.contract.LotteryDetailsContract
import com.allalix.lottery.presenter.LotteryDetailsPresenter
import com.allalix.utils.CommonUtils
import com.allalix.utils.DateUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.afdDialog
import kotlinx.android.synthetic.main.activity_lottery_details.*
import kotlinx.android.synthetic.main.activity_lottery_details.view.*
import kotlinx.android.synthetic.main.layout_award_level.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this route path; callers pass the draw id as the "drawsId" string extra that
 * onCreate reads.
 */
@Route(path = "/lottery/activity/LotteryDetailsActivity")
class LotteryDetailsActivity : BaseActivity(), LotteryDetailsContract.LotteryDetailsView {
    /**
     * Returns miniProgramName, which the click handlers set to "Join" or "Award" just before
     * loadVirtualGoodType, so it tells which button started that request.
     */
    override fun getAward(): String = miniProgramName

    private lateinit var lotteryDetailsVpPageAdapter: LotteryDetailsVpPageAdapter

    /**
     * Set in showDetails by comparing serverTime with drawTime; selects the top-level branch of
     * renderDetails.
     */
    private var drawTimeReached = false // 是否到了开奖时间
    /**
     * True whenever drawStatus.status is anything but 0.
     */
    private var drawOpened = false // 是否已参与
    private var isWinner = false //是否中奖
    /**
     * Only written for status 1 once draw time is reached, and not cleared at the start of
     * showDetails, so a value from an earlier load stays until it is overwritten.
     */
    private var canGoNextAward = false // 未中奖时无需再参与领奖
    private var awardStateType = 0 // 领取状态 0：可领取 1：已领取 2：已过领奖时间
    /**
     * Copied from drawStatus.drawcodeStatus, only for status 2 or 3.
     */
    private var drawcodeAvailable = false // 激活码是否可用

    /**
     * Index of the currently enabled dot, so onPageSelected can disable it before enabling the new
     * one.
     */
    var currentIndicatorPosition = 0

    /**
     * True when detail.tasks is non-empty; chooses the 200dp or 150dp card height and whether the
     * WeChat buttons show.
     */
    private var hasTasks = false

    /**
     * Copied from drawStatus.prizeType; the receive button sends 1 to loadVirtualGoodType and any
     * other value to loadDrawCode.
     */
    private var prizeType = 1 // 奖品类型

    /**
     * Read by the yxBtnGoAward click to choose between a mini program and a web page.
     */
    private var receiveProgressType = 0 // 领取进度  0：错误 1：微信小程序 2.url

    /**
     * Taken only from the first task: true when its status is not 0.
     */
    private var taskCompleted = false

    /**
     * Created in onCreate; being lateinit, any use before that throws.
     */
    lateinit var presenter: LotteryDetailsPresenter

    private var awardNoOpenTime = "" // 开奖时间提示
    private var noJoinTip = "" // 领取截止时间提示
    private var awardDialogContent = "" // 领取方式弹窗内容
    private var awardName = "" // 奖品名称
    /**
     * Overwritten only for winners (status 2 or 3), the only case whose card shows it.
     */
    private var receiveLimitTime = "2020-10-01 12:00" // 领奖结束时间
    /**
     * Filled from drawStatus for winners or from showDrawCode; shown as the CD-key text and copied
     * by the copy action.
     */
    private var drawCode = "" // CD-key
    /**
     * Starts from the intent extra, is replaced by reloadNextDraw, and is returned by
     * getLotteryCode.
     */
    private var drawsId = ""

    /**
     * Filled in place rather than reassigned, because this instance is the one handed to the pager
     * adapter in onCreate.
     */
    var covers = ArrayList<String>() // 轮播图

    /**
     * One line per prize, for at most the first three prizes.
     */
    private var prizeLevelTexts = ArrayList<String>() // 大奖列表

    private var introductionHtml = "" // 开奖简介

    private var joinCountHtml = "" // 参与人数
    /**
     * Joined user names separated by commas.
     */
    private var joinUsersText = "" // 参与用户

    /**
     * Parallel to winnerLists: index 0, 1 and 2 are first, second and third prize; both are
     * rebuilt only once draw time is reached.
     */
    private var winnerTitles = ArrayList<String>() // 中奖列表
    private var winnerLists = ArrayList<ArrayList<String>>() // 中奖用户

    /**
     * Returned by getCount.
     */
    private val pageType = 1 // 当前页面类型

    private var nextDrawId = ""
    private var miniProgramName = ""
    /**
     * Request code for WebViewActivity; onActivityResult matches it to decide whether to reload.
     */
    private val awardRequestCode = 200

    private var jumpUrl = "" // h5地址

    private var miniProgramId = ""

    private var miniProgramParam = "" // 小程序要传的参数

    /**
     * From the first task; shown in both WeChat binding button texts.
     */
    private var increasedChance = 0 // 概率提升倍数

    /**
     * In pixels; compared with scrollY in the scroll listener.
     */
    private var scrollThreshold = CommonUtils.dpToPx(20f) //  阈值


    override fun getCount() = pageType

    /**
     * Reloads when the web page started with awardRequestCode returns, whatever its resultCode, so
     * any claim made there shows up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == awardRequestCode) {
            presenter.loadDetails()
        }
    }

    /**
     * The id of the draw currently shown, exposed to the presenter contract.
     */
    override fun getLotteryCode(): String {
        return drawsId
    }

    override fun showSuccess(msg: String) {
        toastAndReload(msg)
    }

    /**
     * Shows the message, then reloads so the card reflects the new state.
     */
    private fun toastAndReload(msg: String) {
        showToast(msg)
        presenter.loadDetails()
    }

    /**
     * Stores the code before reloading; showDetails overwrites it again from drawStatus.drawcode
     * for winners.
     */
    override fun showDrawCode(msg: String, lotteryCode: String) {
        drawCode = lotteryCode
        toastAndReload(msg)
    }

    override fun showVirtualGoodType(content: String, type: Int) {
        buildAwardDialog(content, type)
    }

    /**
     * The title is awardDialogContent, built from the prize name in showDetails; the body is the
     * text from the presenter.
     */
    private fun buildAwardDialog(content: String, type: Int) {
        afdDialog(this@LotteryDetailsActivity) {
            setDialogTitle(awardDialogContent)
            setContent(content)
        }.show()
    }

    /**
     * Runs on the main thread; it receives events only between the register call in onCreate and
     * the unregister call in onDestroy. The event's code is passed to bindWeChat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindEvent(event: BindEvent) {
        presenter.bindWeChat(event.code, false)
    }

    /**
     * Asks the presenter to raise the winning probability after a bind result.
     */
    override fun onBindResult(success: Boolean) {
        presenter.raiseProbability()
    }

    /**
     * Does nothing when result.detail is null. Inside apply, bare names such as covers, prizes and
     * nextDrawId resolve to the detail's properties first. Activity fields with the same names are
     * therefore written through this@LotteryDetailsActivity.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun showDetails(result: LotteryDetailsBean) {
        result.detail?.apply {
            // Also shown by the 说明 button in the title bar.
            introductionHtml = "<font color= '#999999'>中奖后，请于 </font><strong><font color= '#333333'>" +
                    "${DateUtils.formatWithPattern(receiveExpireTime, "yyyy-MM-dd HH:mm")}" +
                    "</font></strong><font color= '#999999'> 前进行领取，逾期作废!</font>"
            tvIntroduction.text = Html.fromHtml(introductionHtml)

            // Fills the string template with the receive deadline; shown on the joined-but-lost
            // card that still allows claiming.
            noJoinTip = String.format(
                resources.getString(R.string.lottery_NoJoinTipTitle),
                DateUtils.formatWithPattern(receiveExpireTime, "yyyy-MM-dd HH:mm")
            )

            // 轮播图
            this@LotteryDetailsActivity.covers.clear()
            this@LotteryDetailsActivity.covers.addAll(result.detail?.covers!!)
            // Refreshes the pager after the shared list was refilled.
            lotteryDetailsVpPageAdapter.notifyDataSetChanged()

            // 轮播图的指示器
            llIndicator?.removeAllViews()
            // One dot per cover, 15x15 pixels with 5-pixel side margins, all disabled; the step
            // below enables the first dot to match the first page.
            this@LotteryDetailsActivity.covers.forEach {
                val view = View(this@LotteryDetailsActivity)
                view.setBackgroundResource(R.drawable.shape_point_selector)
                val params = LinearLayout.LayoutParams(15, 15)
                params.setMargins(5, 0, 5, 0)
                view.layoutParams = params
                view.isEnabled = false
                llIndicator.addView(view)
            }
            // Skipped when there are no covers, since getChildAt(0) is then null.
            llIndicator?.getChildAt(0)?.run {
                this@run.isEnabled = true
            }

            // 奖品列表
            prizeLevelTexts.clear()
            // Only the first three prizes get a line; return@forEachIndexed skips the rest the way
            // continue would.
            result.detail?.prizes?.forEachIndexed { index, prizes ->
                val stringBuffer = StringBuffer()
                when (index) {
                    0 -> {
                        stringBuffer.append("一等奖：")
                    }
                    1 -> {
                        stringBuffer.append("二等奖：")
                    }
                    2 -> {
                        stringBuffer.append("三等奖：")
                    }
                    else -> return@forEachIndexed
                }
                val num = prizes.prizeCount
                // An empty or zero count is shown as 1; for example "" gives X1, "0" gives X1 and
                // "3" gives X3.
                val count: String = if (TextUtils.isEmpty(num) || num.toInt() == 0) {
                    "1"
                } else {
                    num
                }
                // For example, index 0 with name Phone and count 2 gives "一等奖：Phone X2".
                prizeLevelTexts.add(stringBuffer.append(prizes.prizeName).append(" X").append(count).toString())
            }
            // Cleared before inflating again so that reloads don't stack duplicate rows.
            llAwardLevel.removeAllViews()

            prizeLevelTexts.forEach { text ->
                val view = View.inflate(
                    this@LotteryDetailsActivity,
                    R.layout.layout_award_level,
                    null
                )
                view.tAwardLevel.text = text
                llAwardLevel.addView(view)
            }

            // 开奖时间
            tvTime.text = DateUtils.formatWithPattern(drawTime, "MM月dd日 HH:mm")
            // Deadline text for the joined-but-not-drawn card.
            awardNoOpenTime = String.format(
                resources.getString(R.string.lottery_awardTipTitle),
                DateUtils.formatWithPattern(drawTime, "yyyy-MM-dd HH:mm")
            )

            // 下一期
            if (!TextUtils.isEmpty(nextDrawId)) {
                // This nextDrawId is the detail's value; the click reads the activity field, which
                // is set further down before any click can happen.
                rlToNextAward.visibility = View.VISIBLE
                rlToNextAward.onClick {
                    reloadNextDraw()
                }
            } else {
                rlToNextAward.visibility = View.GONE
            }

            // 图文详情
            tAwardDetailsTitle.visibility = View.GONE
            // Both are hidden first and shown again only when the first prize has a description,
            // so a reload without one hides the old content.
            awardTextDetailsWebView.visibility = View.GONE

            if (!result.detail?.prizes.isNullOrEmpty() && !TextUtils.isEmpty(
                    result.detail?.prizes?.get(
                        0
                    )?.prizeDesc
                )
            ) {
                tAwardDetailsTitle.visibility = View.VISIBLE
                awardTextDetailsWebView.visibility = View.VISIBLE
                val html = result.detail?.prizes?.get(0)?.prizeDesc
                // Only the first prize's description is rendered.
                val data = "<html><body>$html</html></body>"
                awardTextDetailsWebView.run {

                    settings.run {
                        javaScriptEnabled = true
                    }
                    // The style prefix scales images down to the WebView width while keeping their
                    // aspect ratio; the base URL is null.
                    loadDataWithBaseURL(
                        null,
                        "<style>img{display: inline;height: auto;max-width: 100%;}</style>$data",
                        "text/html", "UTF-8", null
                    )
                    isHorizontalScrollBarEnabled = false
                    isVerticalScrollBarEnabled = false
                    // Setting a plain WebViewClient makes links open inside this WebView instead
                    // of being handed to another app.
                    webViewClient = object : WebViewClient() {}
                }

            }

            // 开奖状态 status -> 0：未参与，1：已参与，2：已中奖未领取，3：已中奖已领取
            drawTimeReached = serverTime >= drawTime

            // When drawStatus is null, none of the flags below change and they keep their previous
            // values.
            drawStatus?.also {drawState ->

                drawOpened = drawState?.status != 0
                isWinner = drawState?.status == 2 || drawState?.status == 3

                // For status 2, awardStateType is 0 before receiveExpireTime and 2 from then on.
                // For status 3 it is 1. Status 1 only affects canGoNextAward.
                when (drawState?.status) {
                    2 -> {
                        awardStateType = if (serverTime < receiveExpireTime) {
                            0
                        } else {
                            2
                        }
                    }
                    3 -> {
                        awardStateType = 1
                    }
                    1 -> {
                        if (drawTimeReached) {
                            // For example, prizeLevel 1 gives true, which shows the plain lost
                            // card; prizeLevel 3 before the deadline gives false, which shows the
                            // card that still offers claiming.
                            canGoNextAward =
                                drawState?.prizeLevel!! < 3 || serverTime >= receiveExpireTime
                        }
                    }
                    else -> {
                    }
                }
                // 是否参与、是否中奖
                drawOpened = drawState?.status != 0
                isWinner = drawState?.status == 2 || drawState?.status == 3

                // Winner-only fields; the !! reads require drawcodeStatus and drawcode to be
                // present for status 2 and 3.
                if (drawState?.status == 2 || drawState?.status == 3) {
                    awardName = "奖品：" + drawState?.prizeName
                    receiveLimitTime = DateUtils.formatWithPattern(receiveExpireTime, "yyyy-MM-dd HH:mm")
                    drawcodeAvailable = drawState?.drawcodeStatus!!
                    drawCode = drawState?.drawcode!!
                }
                // Built for every status; used as the title of the award dialog.
                awardDialogContent =
                    String.format(
                        resources.getString(R.string.lottery_AwardDialogContentTip),
                        drawState?.prizeName
                    )
                prizeType = drawState?.prizeType!!
            }

            // Only the first task is considered.
            if (tasks.size != 0) {
                hasTasks = true
                taskCompleted = tasks[0].status != 0
                increasedChance = tasks[0].increasedChance
            } else {
                hasTasks = false
            }

            // 参与用户列表
            joinCountHtml = "已有 <strong>${joinedUserCount}</strong> 人参与"
            // For example, users a, b and c give "a,b,c", with no trailing comma.
            val sB = StringBuffer()
            joinedUsers?.forEachIndexed { index, s ->
                sB.append(s)
                if (index != joinedUsers.size - 1) {
                    sB.append(",")
                }
            }
            joinUsersText = sB.toString()

            // 中奖人数列表
            if (drawTimeReached) {
                // Titles are added only for indices 0 to 2, so there are at most three.
                winnerTitles.clear()
                prizes?.forEachIndexed { index, prize ->
                    val title = StringBuffer()
                    when (index) {
                        0 -> {
                            title.append("一等奖（").append(prize.prizeName).append("）")
                            winnerTitles.add(title.toString())
                        }
                        1 -> {
                            title.append("二等奖（").append(prize.prizeName).append("）")
                            winnerTitles.add(title.toString())
                        }
                        2 -> {
                            title.append("三等奖（").append(prize.prizeName).append("）")
                            winnerTitles.add(title.toString())
                        }
                    }

                }

                val winners = drawUsers

                val firstPrizeWinners = ArrayList<String>()
                val secondPrizeWinners = ArrayList<String>()
                val thirdPrizeWinners = ArrayList<String>()

                // Groups names by prizeLevel 0, 1 or 2; winners at any other level are left out of
                // every group.
                winners?.forEach { winner ->
                    when (winner?.prizeLevel) {
                        0 -> firstPrizeWinners.add(winner.name)
                        1 -> secondPrizeWinners.add(winner.name)
                        2 -> thirdPrizeWinners.add(winner.name)
                    }
                }

                // Each empty group gets the placeholder "无用户抽中", so three lists are always added.
                // For example, with one first-prize winner and none at the other levels, the
                // result is [[name], [无用户抽中], [无用户抽中]].
                winnerLists.clear()
                winnerLists.apply {
                    add(if (firstPrizeWinners.isEmpty()) firstPrizeWinners.apply {
                        firstPrizeWinners.add("无用户抽中")
                    } else firstPrizeWinners)
                    add(if (secondPrizeWinners.isEmpty()) secondPrizeWinners.apply {
                        secondPrizeWinners.add("无用户抽中")
                    } else secondPrizeWinners)
                    add(if (thirdPrizeWinners.isEmpty()) thirdPrizeWinners.apply {
                        thirdPrizeWinners.add("无用户抽中")
                    } else thirdPrizeWinners)
                }
            }
            // These copy the detail's values into the activity fields that the click handlers
            // read.
            this@LotteryDetailsActivity.nextDrawId = nextDrawId
            this@LotteryDetailsActivity.receiveProgressType = receiveProgressType
            jumpUrl = target
            this@LotteryDetailsActivity.miniProgramId = miniProgramId
            this@LotteryDetailsActivity.miniProgramParam = miniProgramParam

            // Called last, because renderDetails reads only the fields set above.
            renderDetails()
        }
    }

    /**
     * Creates a fresh adapter each time, built from the current winnerTitles and winnerLists, and
     * adds a decoration that leaves 10dp under each item.
     */
    private fun setupWinnerList(mRecyclerView: RecyclerView) {
        val mAdapter = WinnerAwardPersonRvAdapter(this@LotteryDetailsActivity, winnerTitles, winnerLists)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        val dividerMarginStartInPx = CommonUtils.dpToPx(this, 10.0f)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = dividerMarginStartInPx
            }
        })
    }

    /**
     * Swaps drawsId first so that the following load, through getLotteryCode, targets the next
     * draw.
     */
    private fun reloadNextDraw() {
        drawsId = nextDrawId
        presenter.loadDetails()
    }

    /**
     * Renders start from all six cards hidden, so only the one branch chosen below ends up
     * visible.
     */
    private fun hideAllAwardCards() {
        clNoOpenNoJoin.visibility = View.GONE
        clNoOpenJoin.visibility = View.GONE
        clOpenNoJoin.visibility = View.GONE
        clOpenNoAward.visibility = View.GONE
        clOpenNoAwardJoinAward.visibility = View.GONE
        clOpenAward.visibility = View.GONE
    }

    /**
     * Decision tree: drawTimeReached, then drawOpened, then either isWinner (winner card, refined
     * by awardStateType and drawcodeAvailable) or canGoNextAward (which lost card). Before draw
     * time, drawOpened selects the card and hasTasks sets its height and buttons.
     */
    @SuppressLint("SetTextI18n")
    private fun renderDetails() {
        hideAllAwardCards()

        if (drawTimeReached) {
            if (drawOpened) {
                if (isWinner) {
                    clDetailsBackground.setBackgroundResource(R.drawable.cjxq_img_beijing04)
                    clOpenAward.run {
                        visibility = View.VISIBLE
                        tAwardName.text = awardName

                        /* 限时领取 */
                        tAwardReceiveTimeTitle.visibility = View.VISIBLE
                        // Default winner layout: show the deadline, hide the code rows and all
                        // three buttons; awardStateType below overrides this.
                        tAwardReceiveCDKey.visibility = View.GONE
                        tAwardReceiveCDKeyNum.visibility = View.GONE
                        tAwardReceiveCDKeyCCAction.visibility = View.GONE
                        tAwardReceiveLimitTime.visibility = View.VISIBLE
                        tAwardReceiveLimitTime.text = receiveLimitTime

                        yxBtnGoAward.visibility = View.GONE //跳转
                        yxBtnGoReceiveAward.visibility = View.GONE // 跳转领取奖励
                        yxBtnUnReceiveAwardTime.visibility = View.GONE // 已超过领奖时间提示

                        tJoinSuccess.visibility = View.GONE

                        // Looked up on the card, not the activity, because several cards reuse the
                        // same child ids.
                        val recycleView: RecyclerView = findViewById(R.id.recycleViewWinnerList)
                        setupWinnerList(recycleView)
                        tJoinNum.text = Html.fromHtml(joinCountHtml)
                        tPersonDetails.text = Html.fromHtml(joinUsersText)

                        /* 兑换码 */
                        when (awardStateType) {
                            // Within the claim window: an available code replaces the deadline
                            // with the code, the copy action and the go button; otherwise only the
                            // receive button shows.
                            0 -> {// 领奖时间内
                                if (drawcodeAvailable) {
                                    this.run {
                                        tAwardReceiveTimeTitle.visibility =
                                            View.GONE
                                        tAwardReceiveLimitTime.visibility = View.GONE
                                        tAwardReceiveCDKey.visibility = View.VISIBLE
                                        tAwardReceiveCDKeyNum.run {
                                            visibility = View.VISIBLE
                                            text = drawCode
                                        }
                                        tAwardReceiveCDKeyCCAction.visibility = View.VISIBLE
                                        /* 领取 */
                                        yxBtnGoAward.visibility = View.VISIBLE
                                    }
                                } else {
                                    this.run {
                                        yxBtnGoReceiveAward.visibility = View.VISIBLE
                                    }
                                }
                            }
                            // Already claimed: the deadline rows are replaced by the success text.
                            1 -> {
                                this.run {
                                    tAwardReceiveTimeTitle.visibility = View.GONE
                                    tAwardReceiveLimitTime.visibility = View.GONE
                                    tJoinSuccess.visibility = View.VISIBLE
                                }
                            }
                            // Past the deadline: an available code is still shown with the go
                            // button; otherwise only the expired notice shows.
                            2 -> {
                                if (drawcodeAvailable) {
                                    this.run {
                                        tAwardReceiveTimeTitle.visibility = View.GONE
                                        tAwardReceiveLimitTime.visibility = View.GONE
                                        tAwardReceiveCDKey.visibility = View.VISIBLE
                                        tAwardReceiveCDKeyNum.visibility = View.VISIBLE
                                        tAwardReceiveCDKeyNum.text = drawCode
                                        tAwardReceiveCDKeyCCAction.visibility = View.VISIBLE
                                        yxBtnGoAward.visibility = View.VISIBLE
                                    }
                                } else {
                                    this.run {
                                        yxBtnUnReceiveAwardTime.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // 未中奖
                    clDetailsBackground.setBackgroundResource(R.drawable.cjxq_img_beijing03)
                    // Plain lost card with the winner list; see the worked example at
                    // canGoNextAward.
                    if (canGoNextAward) {
                        clOpenNoAward.run {
                            visibility = View.VISIBLE
                            val rv: RecyclerView = findViewById(R.id.recycleViewWinnerList)
                            setupWinnerList(rv)
                            clAwardPersonsNum.visibility = View.VISIBLE
                            tJoinNum.text = Html.fromHtml(joinCountHtml)
                            tPersonDetails.text = Html.fromHtml(joinUsersText)
                            // Mirrors rlToNextAward, which is visible only when the detail had a
                            // nextDrawId.
                            yxBtnNextAward.visibility = this@LotteryDetailsActivity.rlToNextAward.visibility
                        }
                    } else {
                        // 未中奖，可参与领奖
                        clOpenNoAwardJoinAward.run {
                            // Lost but still allowed to claim: shows the deadline text from
                            // noJoinTip.
                            visibility = View.VISIBLE
                            tOpenJoinNoAwardJoinReceiveTime.text = noJoinTip
                            val rv: RecyclerView = findViewById(R.id.recycleViewWinnerList)
                            setupWinnerList(rv)
                            clAwardPersonsNum.visibility = View.VISIBLE
                            tJoinNum.text = Html.fromHtml(joinCountHtml)
                            tPersonDetails.text = Html.fromHtml(joinUsersText)
                            yxBtnNextAward.visibility = this@LotteryDetailsActivity.rlToNextAward.visibility
                        }
                    }
                }
            } else {
                // 未参与
                clDetailsBackground.setBackgroundResource(R.drawable.cjxq_img_beijing04)
                // Draw finished without the user joining: shows the winner list with extra padding
                // and margins.
                clOpenNoJoin.run {
                    visibility = View.VISIBLE
                    val rv: RecyclerView = findViewById(R.id.recycleViewWinnerList)
                    setupWinnerList(rv)
                    clAwardPersonsNum.visibility = View.VISIBLE
                    iAwardWinnerPage.visibility = View.VISIBLE
                    // dpToPx converts 15dp to pixels, as setPadding takes pixels.
                    clOpenNoJoin.setPadding(0, CommonUtils.dpToPx(this@LotteryDetailsActivity, 15.0f), 0, 0)
                    (clWinnerAwardPageContains.layoutParams as ViewGroup.MarginLayoutParams).run {
                        topMargin = CommonUtils.dpToPx(this@LotteryDetailsActivity, 32.0f)
                        leftMargin = CommonUtils.dpToPx(this@LotteryDetailsActivity, 5.0f)
                        rightMargin = CommonUtils.dpToPx(this@LotteryDetailsActivity, 5.0f)
                    }
                    tJoinNum.text = Html.fromHtml(joinCountHtml)
                    tPersonDetails.text = Html.fromHtml(joinUsersText)
                }
            }
        } else {
            // 未到开奖时间
            clDetailsBackground.setBackgroundResource(R.drawable.cjxq_img_beijing04)

            // Before draw time the background is the same whether or not the user joined.
            if (drawOpened) {
                // 已参与
                clNoOpenJoin.run {
                    visibility = View.VISIBLE

                    // With a task the card is 200dp tall to fit the WeChat button; without one it
                    // is 150dp.
                    if (hasTasks) {
                        clAwardNoOpenContains.apply {
                            (layoutParams as ViewGroup.LayoutParams).height =
                                CommonUtils.dpToPx(this@LotteryDetailsActivity, 200.0f)
                        }
                        // Task done: shows a disabled button with the raised multiple. Not done:
                        // shows the bind button, whose click runs bindWechat.
                        if (taskCompleted) {
                            this@LotteryDetailsActivity.txBtnUnBindWX.visibility = View.GONE
                            this@LotteryDetailsActivity.txBtnBindWX.visibility = View.VISIBLE
                            // For example, an increasedChance of 2 gives "中奖概率已提升，基础概率X2".
                            this@LotteryDetailsActivity.txBtnBindWX.text = "中奖概率已提升，基础概率X" + increasedChance
                            this@LotteryDetailsActivity.txBtnBindWX.isEnabled = false

                        } else {
                            this@LotteryDetailsActivity.txBtnUnBindWX.visibility = View.VISIBLE
                            this@LotteryDetailsActivity.txBtnUnBindWX.text = "绑定微信，当前中奖概率X" + increasedChance
                            this@LotteryDetailsActivity.txBtnBindWX.visibility = View.GONE
                        }
                    } else {
                        clAwardNoOpenContains.apply {
                            (layoutParams as ViewGroup.LayoutParams).height =
                                CommonUtils.dpToPx(this@LotteryDetailsActivity, 150.0f)
                        }
                        this@LotteryDetailsActivity.txBtnUnBindWX.visibility = View.GONE
                        this@LotteryDetailsActivity.txBtnBindWX.visibility = View.GONE
                    }

                    // Shared fields are filled whether or not there are tasks.
                    clAwardPersonsNum.visibility = View.VISIBLE
                    tAwardNoOpenTime.text = awardNoOpenTime
                    tJoinNum.text = Html.fromHtml(joinCountHtml)
                    tPersonDetails.text = Html.fromHtml(joinUsersText)
                }

            } else {
                // 未参与
                clNoOpenNoJoin.run {
                    // Not joined yet: only the participant count and names show; the circle click
                    // runs revokeProbability.
                    visibility = View.VISIBLE
                    clAwardPersonsNum.visibility = View.VISIBLE
                    tJoinNum.text = Html.fromHtml(joinCountHtml)
                    tPersonDetails.text = Html.fromHtml(joinUsersText)
                }
            }
        }
    }

    /**
     * Does nothing when the preference says WeChat is already bound.
     */
    private fun bindWechat() {
        val isBind = HfsCommonPref.getUserBoolValue()
        if (!isBind) {
            UmengEvent.onEvent(this, "kf_wd_grxx_Bbdwxwb")
            // Stops with a toast when the WeChat client is not installed.
            val wechatClient = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)
            if (!wechatClient) {
                showToast("请确认安装并打开微信客户端")
                return
            }
            // Starts the WeChat login with the bind source type.
            WXUtil.requestWeChatLogin(this@LotteryDetailsActivity, FromType.WECHATE_BIND.value)
        }
    }

    /**
     * setContentView must come first, because every synthetic view reference below needs the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lottery_details)
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        // A missing extra shows a toast and falls back to an empty id instead of closing the page.
        drawsId = intent?.getStringExtra("drawsId") ?: run {
            showToast("drawsId为空了，数据异常")
            ""
        }

        // 滚动监听，控制标题的显隐
        yxTitle.bottomView.visibility = View.GONE
        // For example, with a threshold of 40 pixels, scrollY 10 hides the title's bottom view and
        // scrollY 60 shows it.
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _, scrollY, _, _ ->
            if (scrollY < scrollThreshold) {
                yxTitle.bottomView.visibility = View.GONE
            } else {
                yxTitle.bottomView.visibility = View.VISIBLE
            }
        }

        // The right-hand 说明 button shows the same deadline text as introductionHtml.
        yxTitle.run {
            rightTitleView.text = "说明"
            rightTitleView.onClick {
                afdDialog(this@LotteryDetailsActivity) {
                    setContentCharSequence(Html.fromHtml(introductionHtml))
                }.show()
            }
        }

        presenter = LotteryDetailsPresenter(this)
        presenter.loadDetails()

        // 轮播图设置适配器
        lotteryDetailsVpPageAdapter = LotteryDetailsVpPageAdapter(covers, this@LotteryDetailsActivity)
        // The adapter reads the same covers list that showDetails refills.
        viewPager.adapter = lotteryDetailsVpPageAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Maps the page position to a dot, for example position 7 with 3 covers gives dot
                // 1.
                val dotIndex = position % covers.size
                llIndicator?.let {
                    it.getChildAt(currentIndicatorPosition)?.let { dot ->
                        dot.isEnabled =
                            false
                    }
                    it.getChildAt(dotIndex)?.let { dot ->
                        dot.isEnabled =
                            true
                    }
                }
                currentIndicatorPosition = dotIndex
            }
        })

        // 点击抽奖
        clNoOpenNoJoinCircle.onClick {
            // Tap handler for the not-drawn, not-joined card.
            presenter.revokeProbability()
        }

        txBtnUnBindWX.onClick {
            bindWechat()
        }

        // 点击继续领限时发奖
        clOpenNoAwardJoinAward.iOpenJoinNoAwardJoinReceive.onClick {
            // Set before the request so getAward reports "Join".
            miniProgramName = "Join"
            presenter.loadVirtualGoodType()
        }

        // 点击去查看下一期
        clOpenNoAward.yxBtnNextAward.onClick {
            // Both lost cards have a next-draw button that calls reloadNextDraw.
            reloadNextDraw()
        }

        clOpenNoAwardJoinAward.yxBtnNextAward.onClick {
            reloadNextDraw()
        }

        // 点击领取
        clOpenAward.yxBtnGoReceiveAward.onClick {
            // With prizeType 1 this opens the virtual goods dialog, reporting "Award" through
            // getAward; otherwise it requests a draw code, and showDrawCode then reloads.
            if (prizeType == 1) {
                miniProgramName = "Award"
                presenter.loadVirtualGoodType()
            } else {
                presenter.loadDrawCode()
            }
        }

        // 点击复制cdkey
        clOpenAward.tAwardReceiveCDKeyCCAction.onClick {
            // The copy is skipped when the service is not a ClipboardManager, but the toast still
            // shows.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.setPrimaryClip(ClipData.newPlainText("drawCode", drawCode))
            showToast("已复制领奖码")
        }

        // 限时领取的跳转
        clOpenAward.yxBtnGoAward.onClick {
            // 1 opens the mini program with the stored id and parameter; 2 opens the web page for
            // a result that triggers a reload; 0 only shows an error toast. Other values do
            // nothing.
            when (receiveProgressType) {
                1 -> {
                    WXUtil.launchMiniProgram(this@LotteryDetailsActivity, miniProgramId, miniProgramParam)
                }
                2 -> {
                    if (TextUtils.isEmpty(jumpUrl)) {
                        showToast("亲~暂无跳转链接")
                        return@onClick
                    }
                    val intent = Intent()
                    intent.setClass(this, WebViewActivity::class.java)
                    intent.putExtra("url", jumpUrl)
                    startActivityForResult(intent, awardRequestCode)
                }
                0 -> {
                    showToast("数据异常，请重试")
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so that no BindEvent reaches this activity after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}

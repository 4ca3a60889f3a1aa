/*
 * Lists what account cancellation removes and, once the user ticks the confirmation box and taps
 * commit, asks the presenter for an eligibility check. A balance handed to showAccountBalance is
 * first sorted by parseAccountBalance into blocking items and small leftover amounts. From that
 * split it takes one of three paths: a dialog refusing cancellation, a dialog asking the user to
 * give up the small leftovers, or going straight to the questionnaire. The questionnaire is
 * started for a result so that this screen also finishes when cancellation succeeds.
 */
package com.allalix.user.set.activity

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.button.YxButton
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.user.R
import com.allalix.user.set.adapter.CancelAccountRvAdapter
import com.allalix.user.set.presenter.AccountContract
import com.allalix.user.set.presenter.CancelAccountPresenter
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.dismissSafely
import com.allalix.yxdnaui.showConfirmDialog
import com.allalix.yxdnaui.showSimpleDialog
import com.allalix.yxrequest.payments.entity.AccountBalance

class CancelAccountActivity : BaseActivity(), AccountContract.CancelAccountView {

    /**
     * Created in onCreate, so it must not be touched before that runs.
     */
    lateinit var presenter: CancelAccountPresenter

    /**
     * These lazy lookups only find views after setContentView, which is why onCreate calls
     * setupRecyclerViews after it.
     */
    val secondRecycler: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycleViewSecond) }
    val endRecycler: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycleViewEnd) }
    val confirmCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.cbConfirmCheck) }
    val commitButton: YxButton by lazy { findViewById<YxButton>(R.id.commitBtn) }

    /**
     * Fixed text rows, one list item each, shown read-only in the two lists.
     */
    private val secondItems: List<String> = listOf(
            "个人信息：头像、呢称、性别、学习阶段、学习情况、订单信息",
            "绑定关系：微信、学生信息",
            "兑换券、代金券、好分数会员权益、AI升学宝会员权益",
            "积分排行榜排名、积分任务状态",
            "feed：点赞、阅读、收藏、历史记录等")

    private val endItems: List<String> = listOf("在好分数家长端存在剩余学币")

    /**
     * Both are set only by parseAccountBalance; reading either before it has run throws
     * UninitializedPropertyAccessException, so showAccountBalance always parses first.
     */
    lateinit var remainingList: ArrayList<String>
    lateinit var balanceMap: HashMap<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_account1)
        setupRecyclerViews()

        presenter = CancelAccountPresenter(this)

        confirmCheckBox.isSelected = false
        // The commit button simply follows the checkbox, so commit is only possible while the box
        // is ticked.
        confirmCheckBox.setOnCheckedChangeListener { _, isChecked ->
            commitButton.isEnabled = isChecked
        }

        commitButton.isEnabled = false
        // Logs an analytics event, then asks the presenter for the eligibility check.
        commitButton.onClick {
            UmengEvent.onEvent(this, "kf_zxzh_Xyb")
            presenter.checkCancelEligibility()
        }
    }

    private fun setupRecyclerViews() {
        val messageAdapter = CancelAccountRvAdapter(secondItems)
        // Vertical scrolling is switched off inside this list.
        secondRecycler.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        secondRecycler.adapter = messageAdapter

        val messageAdapter2 = CancelAccountRvAdapter(endItems)
        endRecycler.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        endRecycler.adapter = messageAdapter2
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * The message is ignored and a fixed failure toast is shown instead.
     */
    override fun showError(msg: String) {
        showToast("操作失败，请稍后重试")
    }

    /**
     * Sorts balances into remainList, which blocks cancellation, and balanceMap, small amounts the
     * user may give up. An amount above 10 blocks, while one from just above 0 up to 10 is offered
     * for giving up. For example parentCoin 5 and remainFee 20 block because of the fee, but
     * parentCoin 5 and remainFee 0 leave one map entry.
     */
    fun parseAccountBalance(accountBalance: AccountBalance) {
        val remainList = ArrayList<String>()
        val balanceMap = HashMap<String, String>()
        // Parent coins are counted only when the app runs as the parent client.
        if (HfsApp.getInstance().isParentClient && accountBalance.parentCoin > 0) {
            if (accountBalance.parentCoin > 10) {
                remainList.add("好分数家长端剩余学币")
            } else {
                balanceMap["好分数家长端剩余学币"] = CommonUtils.formatNumber(accountBalance.parentCoin)
            }
        }
        // Any remaining lesson period blocks cancellation, with no small-amount exception.
        if (accountBalance.remainPeriods > 0) {
            remainList.add("好分数辅导剩余课时")
        }
        if (accountBalance.remainFee > 0) {
            if (accountBalance.remainFee > 10) {
                remainList.add("好分数辅导剩余余额")
            } else {
                balanceMap["好分数辅导剩余余额"] = CommonUtils.formatNumber(accountBalance.remainFee)
            }
        }
        // The qualified this is needed because the locals shadow the fields of the same name.
        this@CancelAccountActivity.balanceMap = balanceMap
        this@CancelAccountActivity.remainingList = remainList
    }

    fun showUnableCancelDialog(remainList: ArrayList<String>) {
        val remainingTextBuilder = StringBuilder()
        // Joins the items with the separator, e.g. ["A","B"] gives "A、B", and the joined text is
        // used twice in the message.
        remainList.forEachIndexed { index, remaining ->
            remainingTextBuilder.append(if (index != 0) "、$remaining" else remaining)
        }
        showConfirmDialog {
            dialogTitle = "账号无法注销"
            content = ("您的账号还存在${remainingTextBuilder}，为避免您的权益被侵犯，请先将${remainingTextBuilder}使用完毕，再进行注销操作，如仍需注销，请联系客服")
            setOkButton("返回", true) {
                UmengEvent.onEvent(this@CancelAccountActivity, "kf_zxzh_wfzx_Fh")
                dismissSafely(this)
                finish()
            }
        }.display()
    }

    fun showGiveUpBalanceDialog() {
        val remainingTextBuilder = StringBuilder()
        val resultTextBuilder = StringBuilder()
        // Builds two texts: one with each key followed by its formatted amount, one with keys
        // only. HashMap order is not defined, so the item order in the message may vary.
        balanceMap.onEachIndexed { index, entry ->
            if (index == 0) {
                resultTextBuilder.append(entry.key).append(entry.value)
                remainingTextBuilder.append(entry.key)
            } else {
                resultTextBuilder.append("、").append(entry.key).append(entry.value)
                remainingTextBuilder.append("、").append(entry.key)
            }
        }
        showSimpleDialog {
            setDialogTitle("确认注销账号吗？")
            setContent("您的账号还存在${resultTextBuilder}，为避免您的权益被侵犯，您可以取消注销，如确认放弃${remainingTextBuilder}，后续不可追回。")
            // The cancel-side button carries the proceed action into the questionnaire, while the
            // OK-side button aborts and closes this screen.
            setCancelButton("确认放弃", true) {
                UmengEvent.onEvent(this@CancelAccountActivity, "kf_zxzh_qrzx_Qrhq")
                CancelQuestionnaireActivity.start(this@CancelAccountActivity)
                dismissSafely(it)
            }
            setOkButton("取消注销", true) {
                UmengEvent.onEvent(this@CancelAccountActivity, "kf_zxzh_qrzx_Qxzx")
                dismissSafely(it)
                finish()
            }
        }.display()
    }

    override fun showAccountBalance(accountBalance: AccountBalance) {
        parseAccountBalance(accountBalance)
        // Blocking items win over small leftovers, and the questionnaire is opened directly only
        // when both are empty.
        if (remainingList.size > 0) {
            showUnableCancelDialog(remainingList)
        } else {
            if (balanceMap.size > 0) {
                showGiveUpBalanceDialog()
            } else {
                // 没有剩余权益，直接跳转到问卷页面
                CancelQuestionnaireActivity.start(this@CancelAccountActivity)
            }
        }
    }

    override fun showCancelSuccess() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The questionnaire passes REQUEST_CODE as its result code on success, so this compares
        // resultCode rather than requestCode.
        if (resultCode == CancelQuestionnaireActivity.REQUEST_CODE) {
            finish()
        }
    }
}
